// Stand-in for the base of Answers' predefined events: their validator and attribute map, as callers use them.
package com.crashlytics.android.answers;

import android.util.Log;

import java.math.BigDecimal;

public abstract class PredefinedEvent<T extends PredefinedEvent<T>> extends AnswersEvent<T> {
    /** Prices are given in millionths of the currency unit. */
    public static final BigDecimal MICRO_CONSTANT = BigDecimal.valueOf(1000000);
    public final AnswersEventValidator validator = new AnswersEventValidator();
    public final AnswersAttributes predefinedAttributes = new AnswersAttributes();

    PredefinedEvent(String type) {
        super(type);
    }

    public static final class AnswersEventValidator {
        /** True (and a warning) when value is null, so that it is not stored. */
        public boolean isNull(Object value, String key) {
            if (value == null) {
                Log.w("Answers", key + " must not be null");
            }
            return value == null;
        }
    }

    public final class AnswersAttributes {
        public void put(String key, Object value) {
            PredefinedEvent.this.put(key, value);
        }
    }
}
