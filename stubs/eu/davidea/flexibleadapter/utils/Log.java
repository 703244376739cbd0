// Stand-in for FlexibleAdapter's Log helper: formatted messages to the Android log.
package eu.davidea.flexibleadapter.utils;

public class Log {
    static final String TAG = "FlexibleAdapter";

    public static void v(String message, Object... args) {
        android.util.Log.v(TAG, String.format(message, args));
    }

    public static void i(String message, Object... args) {
        android.util.Log.i(TAG, String.format(message, args));
    }
}
