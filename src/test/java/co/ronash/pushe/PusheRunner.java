package co.ronash.pushe;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import co.ronash.pushe.message.Pack;
import co.ronash.pushe.sender.UpstreamSender;
import co.ronash.pushe.service.FallbackGcmTaskRunner;
import co.ronash.pushe.service.GcmService;
import co.ronash.pushe.service.IntentTaskRunner;
import co.ronash.pushe.task.scheduler.fallback.TaskManager;

/**
 * Runs the push SDK as Android would for the tests: push messages broadcast or handed to IntentTaskRunner, the
 * services the SDK starts, and TaskManager's alarm.
 */
final class PusheRunner {
    private PusheRunner() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clears what outlives Robolectric's fresh application between tests. */
    static void reset() throws Exception {
        Field instance = TaskManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Pushe.context = null;
        UpstreamSender.sent.clear();
    }

    /** A push message given as keys and values. */
    private static Intent message(String... keysAndValues) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        return intent;
    }

    /** A push message, given as keys and values, arriving as GCM hands it to IntentTaskRunner. */
    static void receive(String... keysAndValues) {
        run(message(keysAndValues).setClass(app(), IntentTaskRunner.class));
    }

    /** Hands the intent to the receivers the manifest names for it, as the system does. */
    static void broadcast(Intent intent) {
        for (ResolveInfo receiver : app().getPackageManager().queryBroadcastReceivers(intent, 0)) {
            try {
                ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app(), intent);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A push message broadcast as GCM sends it, with the app's category, then the services the receivers start. */
    static void broadcast(String... keysAndValues) {
        broadcast(message(keysAndValues).addCategory(app().getPackageName()));
        Intent next = shadowOf(app()).getNextStartedService();
        if (next != null) {
            run(next);
        }
    }

    /** Runs an intent for the SDK's service it names or, naming none, that the manifest resolves it to; then the services it starts. */
    static void run(Intent intent) {
        ResolveInfo resolved = intent.getComponent() != null ? null : app().getPackageManager().resolveService(intent, 0);
        String service = intent.getComponent() != null ? intent.getComponent().getClassName() : resolved == null ? "" : resolved.serviceInfo.name;
        if (service.equals(IntentTaskRunner.class.getName())) {
            Robolectric.buildIntentService(IntentTaskRunner.class, intent).create().handleIntent().destroy();
        } else if (service.equals(FallbackGcmTaskRunner.class.getName())) {
            Robolectric.buildIntentService(FallbackGcmTaskRunner.class, intent).create().handleIntent().destroy();
        } else if (service.equals(GcmService.class.getName())) {
            Robolectric.buildIntentService(GcmService.class, intent).create().handleIntent().destroy();
        }
        Intent next = shadowOf(app()).getNextStartedService();
        if (next != null) {
            run(next);
        }
    }

    /** Fires TaskManager's alarm and runs the tasks it starts; waits first, as TaskManager ignores a check within 500 ms of the last. */
    static void fireTaskAlarm() throws InterruptedException {
        Thread.sleep(600);
        shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).fireAlarm(taskAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app()).getNextStartedService();
        if (next != null) {
            run(next);
        }
    }

    /** TaskManager's alarm, or null when none is set. */
    static ShadowAlarmManager.ScheduledAlarm taskAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if ("co.ronash.pushe.CHECK_TASKS".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    /** The upstream messages that hold key, in the order sent. */
    static List<Pack> sent(String key) {
        List<Pack> messages = new ArrayList<>();
        for (Pack pack : UpstreamSender.sent) {
            if (pack.getString(key) != null) {
                messages.add(pack);
            }
        }
        return messages;
    }
}
