// Stand-in for android-job's JobPreconditions.
package com.evernote.android.job.util;

public final class JobPreconditions {
    private JobPreconditions() {
    }

    public static long checkArgumentInRange(long value, long lower, long upper, String name) {
        if (value < lower || value > upper) {
            throw new IllegalArgumentException(name + " is out of range of [" + lower + ", " + upper + "]: " + value);
        }
        return value;
    }
}
