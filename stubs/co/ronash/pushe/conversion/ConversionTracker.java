// Stand-in for the Pushe SDK's conversion tracker: each event type is prepared once and sent upstream once.
package co.ronash.pushe.conversion;

import android.content.Context;

import co.ronash.pushe.message.Pack;
import co.ronash.pushe.sender.UpstreamSender;
import co.ronash.pushe.storage.PreferenceStore;
import co.ronash.pushe.util.IdGenerator;

public final class ConversionTracker {
    private static final ConversionTracker instance = new ConversionTracker();

    private ConversionTracker() {
    }

    public static ConversionTracker getInstance() {
        return instance;
    }

    /** Keeps the time of the type's event unless it was prepared before. */
    public void prepareEvents(Context context, ConversionEventType type) {
        PreferenceStore store = PreferenceStore.getInstance(context);
        if (store.getLong("conversion_" + type, 0L) == 0L) {
            store.putLong("conversion_" + type, System.currentTimeMillis());
        }
    }

    /** Sends a prepared event that was not sent yet. */
    public static void sendEvents(Context context, ConversionEventType type) {
        PreferenceStore store = PreferenceStore.getInstance(context);
        long time = store.getLong("conversion_" + type, 0L);
        if (time != 0L && !store.getBoolean("conversion_sent_" + type, false)) {
            Pack event = new Pack();
            event.put("type", type.name().toLowerCase());
            event.putLong("time", time);
            Pack pack = new Pack();
            pack.put("message_id", IdGenerator.generateId(15));
            pack.put("conversion", event);
            new UpstreamSender(context).sendData(pack);
            store.putBoolean("conversion_sent_" + type, true);
        }
    }
}
