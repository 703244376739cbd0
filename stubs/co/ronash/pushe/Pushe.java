// Stand-in for the Pushe SDK's entry point: starts the SDK code (registration, tasks, topics, screen receiver).
package co.ronash.pushe;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import co.ronash.pushe.handler.RegistrationHandler;
import co.ronash.pushe.log.CrashReporter;
import co.ronash.pushe.log.Logger;
import co.ronash.pushe.message.Pack;
import co.ronash.pushe.receiver.BootAndScreenReceiver;
import co.ronash.pushe.storage.PreferenceStore;
import co.ronash.pushe.task.TaskScheduler;
import co.ronash.pushe.task.impl.SubscribeTask;

public class Pushe {
    static Context context;

    public static void initialize(Context c) {
        initialize(c, false);
    }

    /** showDialog would offer to install Play services; the stand-in has none to offer. */
    public static void initialize(Context c, boolean showDialog) {
        Context application = c.getApplicationContext();
        Logger.init(application);
        CrashReporter.init(application);
        if (context != application) {
            context = application;
            // Screen on and off reach a receiver only when it is registered at run time.
            IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_ON);
            screen.addAction(Intent.ACTION_SCREEN_OFF);
            application.registerReceiver(new BootAndScreenReceiver(), screen);
        }
        new RegistrationHandler(application).scheduleInitialTasks();
        PreferenceStore.getInstance(application).putBoolean("initialized", true);
    }

    public static boolean isInitialized() {
        return context != null && isPusheInitialized(context);
    }

    public static boolean isPusheInitialized(Context c) {
        return PreferenceStore.getInstance(c).getBoolean("initialized", false);
    }

    public static void subscribe(Context c, String topic) {
        scheduleTopicTask(c, "subscribe", topic);
    }

    public static void unsubscribe(Context c, String topic) {
        scheduleTopicTask(c, "unsubscribe", topic);
    }

    private static void scheduleTopicTask(Context c, String action, String topic) {
        Pack pack = new Pack();
        pack.put("task_action", action);
        pack.put("topics", topic);
        TaskScheduler.getInstance(c).scheduleTask(SubscribeTask.class, pack, null);
    }

    /** The instance id. */
    public static String getPusheId(Context c) {
        return TokenStore.getInstance(c).getInstanceId();
    }
}
