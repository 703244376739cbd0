// Stand-in for the Tapsell SDK's crash reporter (package report): logs messages, and where an error was reported.
package ir.tapsell.sdk.report;

import android.util.Log;

public final class CrashReporter {
    public static void reportError() {
        ir.tapsell.sdk.log.CrashReporter.report(new Throwable("reported here"));
    }

    public static void log(String message) {
        Log.i("Tapsell", message);
    }
}
