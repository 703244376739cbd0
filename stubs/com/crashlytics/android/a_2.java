// Stand-in for Crashlytics under its shrunk name a_2: a(Throwable) is logException.
package com.crashlytics.android;

public class a_2 extends Crashlytics {
    public static void a(Throwable throwable) {
        logException(throwable);
    }
}
