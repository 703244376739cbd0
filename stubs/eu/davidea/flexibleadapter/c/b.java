// Stand-in for FlexibleAdapter's Log helper (shrunk name b): formatted messages to the Android log.
package eu.davidea.flexibleadapter.c;

import android.util.Log;

public class b {
    static final String TAG = "FlexibleAdapter";

    // v: verbose
    public static void a(String message, Object... args) {
        Log.v(TAG, String.format(message, args));
    }
}
