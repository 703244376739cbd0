package co.ronash.pushe;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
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
import co.ronash.pushe.service.IntentTaskRunner;
import co.ronash.pushe.task.scheduler.fallback.TaskManager;

/**
 * Runs the push SDK as Android would for the tests: push messages handed to IntentTaskRunner, the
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

    /** A push message, given as keys and values, arriving as GCM hands it to IntentTaskRunner. */
    static void receive(String... keysAndValues) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app(), IntentTaskRunner.class);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        run(intent);
    }

    /** Runs an intent for IntentTaskRunner or FallbackGcmTaskRunner, then the services it starts. */
    static void run(Intent intent) {
        String service = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
        if (service.equals(IntentTaskRunner.class.getName())) {
            Robolectric.buildIntentService(IntentTaskRunner.class, intent).create().handleIntent().destroy();
        } else if (service.equals(FallbackGcmTaskRunner.class.getName())) {
            Robolectric.buildIntentService(FallbackGcmTaskRunner.class, intent).create().handleIntent().destroy();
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
