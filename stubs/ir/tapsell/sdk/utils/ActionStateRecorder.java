// Stand-in for the Tapsell SDK's ActionStateRecorder: records (logs) the state a call-to-action ad reached.
package ir.tapsell.sdk.utils;

import android.content.Context;
import android.util.Log;

public final class ActionStateRecorder {
    public static void record(Context context, int state) {
        Log.i("Tapsell", "call-to-action state " + state);
    }
}
