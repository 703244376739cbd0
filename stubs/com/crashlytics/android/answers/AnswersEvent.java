// Stand-in for the base of Answers events: an event type and the attributes it is given.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent<T extends AnswersEvent<T>> {
    public final String type;
    public final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

    AnswersEvent(String type) {
        this.type = type;
    }

    public T putCustomAttribute(String key, String value) {
        return put(key, value);
    }

    @SuppressWarnings("unchecked")
    T put(String key, Object value) {
        attributes.put(key, value);
        return (T) this;
    }

    @Override
    public String toString() {
        return type + attributes;
    }
}
