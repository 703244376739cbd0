// Stand-in for the Tapsell SDK's logger (package logger): logs messages, and where an error was reported.
package ir.tapsell.sdk.logger;

import android.util.Log;

public final class CrashReporter {
    public static void logError() {
        ir.tapsell.sdk.log.CrashReporter.report(new Throwable("reported here"));
    }

    public static void log(String message) {
        Log.i("Tapsell", message);
    }
}
