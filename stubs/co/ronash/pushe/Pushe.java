// Stand-in for the Pushe SDK's entry point: no push server; state, id and topics are kept in SharedPreferences "pushe".
package co.ronash.pushe;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class Pushe {
    static Context context;

    static SharedPreferences prefs(Context c) {
        return c.getApplicationContext().getSharedPreferences("pushe", Context.MODE_PRIVATE);
    }

    public static void initialize(Context c) {
        initialize(c, false);
    }

    public static void initialize(Context c, boolean showDialog) {
        context = c.getApplicationContext();
        prefs(c).edit().putBoolean("initialized", true).apply();
        Log.i("Pushe", "initialized, id " + b(c));
    }

    public static boolean isInitialized() {
        return context != null && isPusheInitialized(context);
    }

    public static boolean isPusheInitialized(Context c) {
        return prefs(c).getBoolean("initialized", false);
    }

    /** The subscribed topics. */
    public static Set<String> topics(Context c) {
        return new HashSet<String>(prefs(c).getStringSet("topics", new HashSet<String>()));
    }

    public static void subscribe(Context c, String topic) {
        Set<String> topics = topics(c);
        topics.add(topic);
        prefs(c).edit().putStringSet("topics", topics).apply();
        Log.i("Pushe", "subscribed to " + topic);
    }

    public static void unsubscribe(Context c, String topic) {
        Set<String> topics = topics(c);
        topics.remove(topic);
        prefs(c).edit().putStringSet("topics", topics).apply();
        Log.i("Pushe", "unsubscribed from " + topic);
    }

    /** getPusheId: made once, then kept. */
    public static String b(Context c) {
        SharedPreferences prefs = prefs(c);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = "pid_" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
