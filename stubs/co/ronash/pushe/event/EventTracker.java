// Stand-in for the Pushe SDK's event tracker: tracked events wait in the data store, sent events go upstream at once.
package co.ronash.pushe.event;

import android.content.Context;

import co.ronash.pushe.device.DeviceDataStore;
import co.ronash.pushe.message.Pack;
import co.ronash.pushe.sender.UpstreamSender;
import co.ronash.pushe.util.IdGenerator;

public class EventTracker {
    protected final Context context;

    protected EventTracker(Context context) {
        this.context = context;
    }

    public static EventTracker getInstance(Context context) {
        return new EventTracker(context);
    }

    public void track(String eventId, Pack data) {
        store(eventId, data.toJson().toString());
    }

    public void track(String eventId, String data) {
        store(eventId, data);
    }

    /** Kept until ChunkedSender or FlushDbTask sends the stored records. */
    protected void store(String eventId, String data) {
        new DeviceDataStore(context).insert(eventId, data);
    }

    /** Sent as an upstream message whose key is the event id. */
    protected void upload(String eventId, Pack data) {
        Pack pack = new Pack();
        pack.put("message_id", IdGenerator.generateId(15));
        pack.put(eventId, data);
        new UpstreamSender(context).sendData(pack);
    }
}
