/*
 * Pairs screen-on and screen-off broadcasts into on/off events named "t24", and on boot tracks
 * event "t21" and then initializes Pushe. The screen-on time is kept in the preference store under
 * "t24", so it survives between separate broadcasts.
 */
package co.ronash.pushe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.ronash.pushe.Pushe;
import co.ronash.pushe.storage.PreferenceStore;
import co.ronash.pushe.event.EventTracker;
import co.ronash.pushe.message.Pack;
import co.ronash.pushe.log.LogDetail;
import co.ronash.pushe.log.Logger;

/**
 * This receiver listen and respond to boot and screen events.
 */
public class BootAndScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            Logger.debug("pushe: ACTION_SCREEN_ON");
            // Each screen-on overwrites the saved time, so the next screen-off is paired only with
            // the latest on-time.
            PreferenceStore.getInstance(context).putString("t24", String.valueOf(System.currentTimeMillis()));
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            Logger.debug("pushe: ACTION_SCREEN_OFF");
            // The saved on-time is not cleared after pairing. Another screen-off with no screen-on
            // in between is paired with the same on-time.
            String on = PreferenceStore.getInstance(context).getString("t24", null);
            // Nothing is tracked when no on-time was saved or when the saved text contains a minus
            // sign.
            if(on != null && !on.contains("-")) {
                Pack data = new Pack();
                long time = System.currentTimeMillis();
                if (time >= 0) {
                    data.put("on", on);
                    data.put("off", String.valueOf(time));
                    EventTracker.getInstance(context).track("t24", data);
                    Logger.debug("Inserting screen On/Off time in ScheduledData DB", new LogDetail("data", data.toJson().toString()));
                }
            }
        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            String data = String.valueOf(System.currentTimeMillis());
            EventTracker.getInstance(context).track("t21", data);
            Logger.debug("Inserting boot event time in ScheduledData DB", new LogDetail("data", data));
            Logger.debug("pushe: Boot Complete Received!");
            // Pushe is initialized only after the boot time has been tracked and logged.
            Pushe.initialize(context);
        }
    }
}
