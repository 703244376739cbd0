// Stand-in for the Pushe SDK's message counters, kept in the preference store.
package co.ronash.pushe.log;

import android.content.Context;

import co.ronash.pushe.storage.PreferenceStore;

public final class MessageStats {
    private MessageStats() {
    }

    public static int getCount(Context context, String key) {
        return PreferenceStore.getInstance(context).getInt(key, 0);
    }

    public static synchronized void increment(Context context, String key) {
        PreferenceStore.getInstance(context).putInt(key, getCount(context, key) + 1);
    }
}
