// Stand-in for FlexibleAdapter's Log helper under its other shrunk name b_2.
package eu.davidea.flexibleadapter.c;

import android.util.Log;

public class b_2 extends b {
    // i: info
    public static void c(String message, Object... args) {
        Log.i(TAG, String.format(message, args));
    }
}
