// Stand-in for android-job's JobPreconditions (shrunk name e): a(...) is checkArgumentInRange.
package com.evernote.android.job.a;

public final class e {
    private e() {
    }

    public static long a(long value, long lower, long upper, String name) {
        if (value < lower || value > upper) {
            throw new IllegalArgumentException(name + " is out of range of [" + lower + ", " + upper + "]: " + value);
        }
        return value;
    }
}
