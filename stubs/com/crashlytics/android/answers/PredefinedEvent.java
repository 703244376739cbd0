// Stand-in for the base of Answers' predefined events: validator b and attribute map d, as callers use them.
package com.crashlytics.android.answers;

import android.util.Log;

import java.math.BigDecimal;

public abstract class PredefinedEvent<T extends PredefinedEvent<T>> extends AnswersEvent<T> {
    /** Prices are given in millionths of the currency unit. */
    public static final BigDecimal a = BigDecimal.valueOf(1000000);
    public final Validator b = new Validator();
    public final Attributes d = new Attributes();

    PredefinedEvent(String type) {
        super(type);
    }

    public static final class Validator {
        /** True (and a warning) when value is null, so that it is not stored. */
        public boolean a(Object value, String key) {
            if (value == null) {
                Log.w("Answers", key + " must not be null");
            }
            return value == null;
        }
    }

    public final class Attributes {
        public void a(String key, Object value) {
            put(key, value);
        }
    }
}
