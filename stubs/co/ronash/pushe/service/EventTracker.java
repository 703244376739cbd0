// Stand-in for the Pushe SDK's event tracker under its service spelling: sends a pack, or its JSON text, upstream at once.
package co.ronash.pushe.service;

import android.content.Context;

import co.ronash.pushe.log.Logger;
import co.ronash.pushe.message.JsonException;
import co.ronash.pushe.message.Pack;

public class EventTracker extends co.ronash.pushe.event.EventTracker {
    protected EventTracker(Context context) {
        super(context);
    }

    public static EventTracker getInstance(Context context) {
        return new EventTracker(context);
    }

    public void sendEvent(String eventId, Pack data) {
        upload(eventId, data);
    }

    public void sendRawEvent(String eventId, String json) {
        try {
            upload(eventId, Pack.fromJsonString(json));
        } catch (JsonException e) {
            Logger.warning("Event data is not a JSON object", e);
        }
    }
}
