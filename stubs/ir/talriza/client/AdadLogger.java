// Stand-in for the Adad SDK's logger: most callers' messages were stripped, so it logs the level, kind or code it is given; the page's log lines keep their text.
package ir.talriza.client;

import android.util.Log;

final class AdadLogger {
    private static final AdadLogger instance = new AdadLogger();

    static AdadLogger getInstance() {
        return instance;
    }

    void write(int level, boolean fromApplication) {
        Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level)), "Adad", fromApplication ? "application log" : "client log");
    }

    void write(int level, boolean fromApplication, String text) {
        Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level)), "Adad", (fromApplication ? "application log: " : "client log: ") + text);
    }

    static void logAdError(int code) {
        Log.e("Adad", "ad error " + code);
    }

    static void logError() {
        Log.e("Adad", "error");
    }

    static void logConsole() {
        Log.d("Adad", "console message");
    }

    static int levelFromName(String name) {
        switch (name) {
            case "verbose":
                return Log.VERBOSE;
            case "debug":
                return Log.DEBUG;
            case "warn":
            case "warning":
                return Log.WARN;
            case "error":
                return Log.ERROR;
            default:
                return Log.INFO;
        }
    }
}
