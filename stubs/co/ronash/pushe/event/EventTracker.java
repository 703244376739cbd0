// Stand-in for the Pushe SDK's event tracker: tracked events wait in the data store, sent events go upstream at once.
package co.ronash.pushe.event;

import android.content.Context;

import co.ronash.pushe.device.DeviceDataStore;
import co.ronash.pushe.log.Logger;
import co.ronash.pushe.message.ArrayData;
import co.ronash.pushe.message.JsonException;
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

    public void track(String eventId, ArrayData data) {
        store(eventId, data.toString());
    }

    /** Kept until ChunkedSender or FlushDbTask sends the stored records. */
    protected void store(String eventId, String data) {
        new DeviceDataStore(context).insert(eventId, data);
    }

    /** Sent as an upstream message whose key is the event id. */
    public void sendEvent(String eventId, Pack data) {
        Pack pack = new Pack();
        pack.put("message_id", IdGenerator.generateId(15));
        pack.put(eventId, data);
        new UpstreamSender(context).sendData(pack);
    }

    public void sendRawEvent(String eventId, String json) {
        try {
            sendEvent(eventId, Pack.fromJsonString(json));
        } catch (JsonException e) {
            Logger.warning("Event data is not a JSON object", e);
        }
    }
}
