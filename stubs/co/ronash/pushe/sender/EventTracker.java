// Stand-in for the Pushe SDK's event tracker under its sender spelling: sends a pack upstream at once.
package co.ronash.pushe.sender;

import android.content.Context;

import co.ronash.pushe.message.Pack;

public class EventTracker extends co.ronash.pushe.event.EventTracker {
    protected EventTracker(Context context) {
        super(context);
    }

    public static EventTracker getInstance(Context context) {
        return new EventTracker(context);
    }

    public void send(String eventId, Pack data) {
        upload(eventId, data);
    }
}
