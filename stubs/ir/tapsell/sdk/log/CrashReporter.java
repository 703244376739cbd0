// Stand-in for the Tapsell SDK's crash reporters (every spelling calls here): they log the error to logcat.
package ir.tapsell.sdk.log;

import android.util.Log;

public final class CrashReporter {
    public static void report(Throwable error) {
        Log.e("Tapsell", "error reported", error);
    }
}
