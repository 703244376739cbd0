/*
 * Drives the push SDK through PusheRunner with push messages given as key/value extras, then
 * checks what the device shows and what goes upstream. posted reads the notifications from
 * Robolectric's NotificationManager shadow. tap fires the latest notification's content intent
 * through the SDK's services. statuses turns the notif_status messages into "id=status" pairs.
 * Each test starts from PusheRunner.reset, because some SDK state is static and survives between
 * tests.
 */
package co.ronash.pushe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;
import java.util.List;
import java.util.TreeMap;

import co.ronash.pushe.activities.PopupDialogActivity;
import co.ronash.pushe.activities.WebviewActivity;
import co.ronash.pushe.log.EventReporter;
import co.ronash.pushe.log.Logger;
import co.ronash.pushe.message.Pack;
import co.ronash.pushe.storage.PreferenceStore;

/** Push messages as they arrive at IntentTaskRunner, and what their notifications and dialogs do. */
@RunWith(RobolectricTestRunner.class)
public class PusheMessagesTest {
    @Before
    public void setUp() throws Exception {
        // Clears the TaskManager instance, the Pushe context and the sent-message log, so no test
        // sees another test's tasks or messages.
        PusheRunner.reset();
    }

    private static List<Notification> posted() {
        return shadowOf((NotificationManager) PusheRunner.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps the latest notification and returns the activity its action starts. */
    private static Intent tap() {
        // The content intent goes to run, which executes it if it names one of the SDK's services;
        // the activity started along the way is returned.
        PusheRunner.run(shadowOf(posted().get(posted().size() - 1).contentIntent).getSavedIntent());
        return shadowOf(PusheRunner.app()).getNextStartedActivity();
    }

    private static String statuses() {
        StringBuilder statuses = new StringBuilder();
        // Reads every sent message that carries notif_status, in order. For example, a posted then
        // tapped m1 gives "m1=1 m1=2", and the trailing space is trimmed.
        for (Pack sent : PusheRunner.sent("notif_status")) {
            Pack status = sent.getPack("notif_status");
            statuses.append(status.getString("orig_msg_id")).append('=').append(status.getString("status")).append(' ');
        }
        return statuses.toString().trim();
    }

    @Test
    public void notificationIsPostedAndItsTapOpensTheLink() {
        // Uses broadcast rather than receive, so the manifest's receivers take the message the way
        // GCM delivers it.
        PusheRunner.broadcast("type", "notification", "message_id", "m1", "title", "Hello", "content", "Body",
                "action_type", "url", "url", "https://example.com/offer");

        Notification notification = posted().get(0);
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Body", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opened = tap();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/offer", opened.getDataString());
        // Status 1 is expected when the notification is posted and 2 when it is tapped.
        assertEquals("m1=1 m1=2", statuses());
    }

    @Test
    public void notificationWhoseSoundCannotBeSetIsPostedWithoutIt() {
        // AsyncTasks run inline here, so the attempt to set the sound is over before the
        // notifications are counted.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PusheRunner.receive("type", "notification", "message_id", "m7", "title", "Hello", "sound_url", "https://example.com/ding.mp3");
        assertEquals(1, posted().size());
    }

    @Test
    public void notificationIsHeldBackForAPurchasedUserTheSwitchAndARepeat() {
        SharedPreferences mypushe = PusheRunner.app().getSharedPreferences("mypushe", 0);
        SharedPreferences settings = PusheRunner.app().getSharedPreferences("settings", 0);
        // isPurchase alone does not hold m1 back; m2 is held back once sfp is also false, yet it
        // is still reported with status 1.
        settings.edit().putBoolean("isPurchase", true).apply();
        PusheRunner.receive("type", "notification", "message_id", "m1", "title", "Hello");
        assertEquals(1, posted().size());

        mypushe.edit().putBoolean("sfp", false).apply();
        PusheRunner.receive("type", "notification", "message_id", "m2", "title", "Hello");
        assertEquals(1, posted().size());

        settings.edit().putBoolean("isPurchase", false).apply();
        // notif_off holds m3 back with status 3, while forced overrides it for m4.
        PreferenceStore.getInstance(PusheRunner.app()).putBoolean("notif_off", true);
        PusheRunner.receive("type", "notification", "message_id", "m3", "title", "Hello");
        assertEquals(1, posted().size());
        PusheRunner.receive("type", "notification", "message_id", "m4", "title", "Hello", "forced", "true");
        // The same message id arriving a second time posts nothing and sends no second status.
        PusheRunner.receive("type", "notification", "message_id", "m4", "title", "Hello", "forced", "true");
        assertEquals(2, posted().size());
        assertEquals("m1=1 m2=1 m3=3 m4=1", statuses());
    }

    @Test
    public void dialogMessageShowsButtonsAndInputsAndRecordsTheAnswer() {
        PusheRunner.receive("type", "notification", "message_id", "m5", "title", "Survey", "content", "Your name?",
                "action_type", "dialog", "dialog_in1", "name", "buttons",
                "[{\"label\":\"Send\",\"action_type\":\"url\",\"url\":\"https://example.com/thanks\"},"
                        + "{\"label\":\"More\",\"action_type\":\"dialog\"},{\"label\":\"Later\",\"action_type\":\"dismiss\"}]");
        // The tap starts PopupDialogActivity, and its setup starts a service that is run before
        // the dialog is read.
        Intent open = tap();
        Robolectric.buildActivity(PopupDialogActivity.class, open).setup();
        PusheRunner.run(shadowOf(PusheRunner.app()).getNextStartedService());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Survey", shadowOf(dialog).getTitle().toString());
        // Send sits on the negative button and Later on the positive one; where More is placed is
        // not checked.
        assertEquals("Send", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // find searches the dialog's view tree depth first for the first EditText.
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        input.setText("Sara");
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs what the click queued, and the service it starts is then run
        // so the answer gets sent.
        shadowOf(Looper.getMainLooper()).idle();
        PusheRunner.run(shadowOf(PusheRunner.app()).getNextStartedService());

        // The answer goes upstream as t22, keyed by the input's name and carrying the original
        // message id; Send's url action also opens its link.
        Pack answer = PusheRunner.sent("t22").get(0).getPack("t22");
        assertEquals("Sara", answer.getString("name"));
        assertEquals("m5", answer.getString("orig_msg_id"));
        assertEquals("https://example.com/thanks", shadowOf(PusheRunner.app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void webPageMessageOpensTheWebViewWhichSendsItsResult() throws Exception {
        PusheRunner.receive("type", "notification", "message_id", "m6", "title", "Poll",
                "action_type", "webview", "url", "https://example.com/poll");
        Activity page = Robolectric.buildActivity(WebviewActivity.class, tap()).setup().get();

        WebView webView = (WebView) page.findViewById(R.id.pushe_webview);
        assertEquals("https://example.com/poll", shadowOf(webView).getLastLoadedUrl());
        // The page's JavaScript bridge is registered under "app". sendResult is called by
        // reflection, with setAccessible in case its class is not public.
        Object bridge = shadowOf(webView).getJavascriptInterface("app");
        Method sendResult = bridge.getClass().getMethod("sendResult", String.class);
        sendResult.setAccessible(true);
        sendResult.invoke(bridge, "{\"vote\":\"yes\"}");
        // Each sendResult sends its JSON as a t22 message, the first one with orig_msg_id added.
        Pack result = PusheRunner.sent("t22").get(0).getPack("t22");
        assertEquals("yes", result.getString("vote"));
        assertEquals("m6", result.getString("orig_msg_id"));
        sendResult.invoke(bridge, "{\"at\":\"10:30\"}");
        assertEquals("10:30", PusheRunner.sent("t22").get(1).getPack("t22").getString("at"));
        // After the second result the activity is finishing.
        assertTrue(page.isFinishing());
    }

    @Test
    public void topicMessageSubscribesAndUnsubscribesOnceRegistered() throws Exception {
        SharedPreferences topics = PusheRunner.app().getSharedPreferences("pushe_topics", 0);
        PusheRunner.receive("type", "topic", "subscribe", "news;sport", "unsubscribe", "old");
        // Before the SDK is initialized, the topic message changes nothing.
        assertTrue(topics.getAll().isEmpty());

        Pushe.initialize(PusheRunner.app());
        PusheRunner.fireTaskAlarm();
        // A topic task that ran before the registration task is tried again after its back-off.
        Thread.sleep(4000);
        PusheRunner.fireTaskAlarm();
        // 0 marks a subscribed topic and 1 an unsubscribed one, and one upstream message per topic
        // makes three in total.
        assertEquals("{news=0, old=1, sport=0}", new TreeMap<>(topics.getAll()).toString());
        assertEquals(3, PusheRunner.sent("subscribe").size() + PusheRunner.sent("unsubscribe").size());
    }

    @Test
    public void errorReportSettingsReportALogWithoutDetail() {
        // captured is static, so events from earlier tests are cleared first.
        EventReporter.captured.clear();
        // The error logged while this config has percent 100 is expected in captured, with its
        // text as the message.
        PusheRunner.receive("type", "sentry_config", "dsn", "http://key@127.0.0.1/1", "percent", "100");
        Logger.error("disk full");
        // reporting off again
        PusheRunner.receive("type", "sentry_config", "percent", "0");
        assertTrue(EventReporter.captured.stream().anyMatch(event -> "disk full".equals(event.data.get("message"))));
    }

    @Test
    public void deviceAndReceiverInfoRequestsAreAnsweredUpstream() {
        PusheRunner.receive("type", "device_info");
        PusheRunner.receive("type", "receiver_info");

        Pack device = PusheRunner.sent("t4").get(0).getPackList("t4").getPack(0);
        // Device info comes back as t4, a list whose first pack holds the app's pv_code and
        // installer. Receiver info comes back as t28, with the receivers as a JSON array string.
        assertEquals("10034", device.getString("pv_code"));
        assertEquals("direct", device.getString("installer"));
        Pack receivers = PusheRunner.sent("t28").get(0).getPack("t28");
        assertEquals("[\"com.google.android.gms.gcm.GcmReceiver\"]", receivers.getString("receivers"));
    }

    /**
     * Depth-first search that returns the first view of the given type, the root included, or null
     * when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
