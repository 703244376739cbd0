/*
 * Handles the "co.ronash.pushe.CHECK_TASKS" broadcast by asking TaskManager to check its tasks.
 * Logger is initialized before the action is compared. Other actions do nothing, and any exception
 * is passed to CrashReporter instead of escaping the receiver.
 */
package co.ronash.pushe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.ronash.pushe.log.CrashReporter;
import co.ronash.pushe.log.Logger;
import co.ronash.pushe.task.scheduler.fallback.TaskManager;

/**
 * Checks for due tasks when the task check action is received.
 */
public class FallbackGcmNetworkManagerReceiver extends BroadcastReceiver {
    private static final String INTENT_ACTION_PREFIX = "co.ronash.pushe";


    private static final String INTENT_ACTION_PERIODIC_NOW = "CHECK_TASKS";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Logger.init(context);
            // The full action is the prefix, a dot, and the name, which gives
            // "co.ronash.pushe.CHECK_TASKS".
            if ((INTENT_ACTION_PREFIX + "." + INTENT_ACTION_PERIODIC_NOW).equals(intent.getAction())) {
                Logger.debug("Checking for due Gcm Tasks");
                TaskManager.getInstance(context).checkTasks();
            }
        } catch (Exception e) {
            CrashReporter.getInstance(context).report(e, true);
        }
    }
}
