// Stand-in for the Tapsell SDK's debug logger: the shrunk callers pass no message, so it logs where it was called.
package ir.tapsell.sdk.log;

import android.util.Log;

public final class DebugLogger {
    public static void log() {
        Log.d("Tapsell", "debug log", new Throwable("logged here"));
    }
}
