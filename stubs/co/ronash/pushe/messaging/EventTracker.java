// Stand-in for the Pushe SDK's event tracker under its messaging spelling: tracks a list of packs.
package co.ronash.pushe.messaging;

import android.content.Context;

import co.ronash.pushe.message.ArrayData;

public class EventTracker extends co.ronash.pushe.event.EventTracker {
    protected EventTracker(Context context) {
        super(context);
    }

    public static EventTracker getInstance(Context context) {
        return new EventTracker(context);
    }

    public void track(String eventId, ArrayData data) {
        store(eventId, data.toString());
    }
}
