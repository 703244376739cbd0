/*
 * Starts the push SDK in the ways Android does: manifest broadcasts through PusheRunner.broadcast,
 * runtime receivers through send, the task alarm, and the app's own start-up. It then checks the
 * events DeviceDataStore records, what is sent upstream and what is stored. The IMEI consent test
 * runs a request_access message through its dialog activity and service before clicking the
 * dialog's button.
 */
package co.ronash.pushe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Button;

import com.torroza.mohasebe.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.util.TreeMap;

import co.ronash.pushe.activities.RequestAccessDialogActivity;
import co.ronash.pushe.device.DataRecord;
import co.ronash.pushe.device.DeviceDataStore;
import co.ronash.pushe.message.Pack;
import co.ronash.pushe.storage.PreferenceStore;

/** The push SDK started by the app, by system broadcasts and by its task alarm, and its IMEI consent dialog. */
@RunWith(RobolectricTestRunner.class)
public class PusheSystemTest {
    /**
     * Taken when each test's instance is made, so it is that test's application.
     */
    private final Application app = PusheRunner.app();

    @Before
    public void setUp() throws Exception {
        // Clears static SDK state left over from other tests.
        PusheRunner.reset();
    }

    /** Sends the intent to the receivers registered at run time. */
    private void send(Intent intent) {
        // Receivers registered at run time get the broadcast only once the main looper is idled;
        // manifest receivers are reached through PusheRunner.broadcast instead.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The recorded events as "id data" lines. */
    private String events() {
        // Writes one line per record, in the order the store returns them, which the boot test
        // relies on.
        StringBuilder events = new StringBuilder();
        for (DataRecord record : new DeviceDataStore(app).getRecords()) {
            events.append(record.eventId).append(' ').append(record.data).append('\n');
        }
        return events.toString();
    }

    @Test
    public void appBootAndScreenBroadcastsRecordTheirEvents() throws Exception {
        // Package added, package fully removed and boot completed go to manifest receivers. Boot
        // completed also initializes the SDK, and the screen broadcasts that follow reach its
        // runtime receivers through send.
        PusheRunner.broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.getPackageName())));
        PusheRunner.broadcast(new Intent("android.intent.action.PACKAGE_FULLY_REMOVED", Uri.parse("package:com.example.gone")));
        PusheRunner.broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(Pushe.isPusheInitialized(app));
        send(new Intent(Intent.ACTION_SCREEN_ON));
        send(new Intent(Intent.ACTION_SCREEN_OFF));

        String[] events = events().split("\n");
        // Five broadcasts are expected to give four records: t15 with this app's package, t13 with
        // the removed package, t21 for boot, and t24 marked on. The screen-off broadcast adds
        // none.
        assertEquals(4, events.length);
        assertTrue(events[0], events[0].startsWith("t15 ") && events[0].contains("\"package_name\":\"com.torroza.mohasebe\""));
        assertTrue(events[1], events[1].startsWith("t13 ") && events[1].contains("com.example.gone"));
        assertTrue(events[2], events[2].startsWith("t21 "));
        assertTrue(events[3], events[3].startsWith("t24 ") && events[3].contains("\"on\""));
    }

    /** Connects to an LTE network whose extra info is the one given (null for none) and broadcasts the change. */
    private void connectToLte(String extraInfo) {
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        shadowOf(mobile).setExtraInfo(extraInfo);
        // getTypeName and getSubtypeName read these fields, so they report MOBILE and LTE.
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        ReflectionHelpers.setField(mobile, "mSubtypeName", "LTE");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        // EXTRA_NO_CONNECTIVITY set to false marks this broadcast as a connection rather than a
        // loss.
        PusheRunner.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
    }

    @Test
    public void connectivityBroadcastsRecordTheUsageOfTheLastNetwork() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Received bytes go from 1000 at connection to 31000 at the loss, so the t26 record holds
        // rx 30 for the 30000 bytes received on lte.
        ShadowTrafficStats.setTotalRxBytes(1000);
        connectToLte("mcinet");
        assertTrue(Pushe.isPusheInitialized(app));

        shadowOf(connectivity).setActiveNetworkInfo(null);
        ShadowTrafficStats.setTotalRxBytes(31000);
        PusheRunner.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        assertTrue(events(), events().startsWith("t26 ") && events().contains("\"network\":\"lte\"") && events().contains("\"rx\":30"));
    }

    @Test
    public void networkWithoutExtraInfoIsStoredAndStartsTheSdk() {
        connectToLte(null);
        // A network with no extra info is still stored, with its connection time set.
        assertTrue(PreferenceStore.getInstance(app).getLong("pushe_connected_net_time_key", 0) > 0);
        assertTrue(Pushe.isPusheInitialized(app));
    }

    @Test
    public void theStoredNetworkAgainStartsTheSdk() {
        // The stored type and subtype match the LTE network in lower case, and the SDK is still
        // started.
        PreferenceStore.getInstance(app).putString("pushe_connected_net_type_key", "mobile");
        PreferenceStore.getInstance(app).putString("pushe_connected_net_subtype_key", "lte");
        connectToLte("mcinet");
        assertTrue(Pushe.isPusheInitialized(app));
    }

    @Test
    public void taskAlarmRunsTheDueTasks() throws Exception {
        Pushe.initialize(app);
        // The first alarm obtains the token without sending register. The second sends register
        // with that token, after which no task alarm is left.
        PusheRunner.fireTaskAlarm();
        String token = TokenStore.getInstance(app).getToken();
        assertNotNull(token);
        assertTrue(PusheRunner.sent("register").isEmpty());

        PusheRunner.fireTaskAlarm();
        assertEquals(token, PusheRunner.sent("register").get(0).getPack("register").getString("token"));
        assertNull(PusheRunner.taskAlarm());
    }

    @Test
    public void imeiConsentDialogStoresTheAnswer() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With READ_PHONE_STATE granted and an IMEI set, the request_access message starts
        // RequestAccessDialogActivity, whose setup starts a service that run executes.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "356938035643809");
        PusheRunner.receive("type", "request_access", "privacy_title", "Privacy", "privacy_msg", "May we read the IMEI?", "ok_btn", "Yes");
        Robolectric.buildActivity(RequestAccessDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        PusheRunner.run(shadowOf(app).getNextStartedService());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Button ok = (Button) dialog.findViewById(R.id.pusheDialogOkBtn);
        assertEquals("Yes", ok.getText().toString());
        ok.performClick();
        // Clicking the ok button stores 1 under __pushe_use_imei_stat and sends a t27 answer
        // holding accept and the IMEI.
        assertEquals(1, PreferenceStore.getInstance(app).getInt("__pushe_use_imei_stat", -1));
        Pack answer = PusheRunner.sent("t27").get(0).getPack("t27");
        assertEquals("accept", answer.getString("imei_state"));
        assertEquals("356938035643809", answer.getString("imei"));
    }

    @Test
    public void appSubscribesToItsPurchaseTopicAtStartUp() throws Exception {
        // Two alarm firings with the back-off between them let the topic tasks queued by the app's
        // start-up finish.
        AppRunner.start();
        PusheRunner.fireTaskAlarm();
        // A topic task that ran before the registration task is tried again after its back-off.
        Thread.sleep(4000);
        PusheRunner.fireTaskAlarm();

        SharedPreferences topics = app.getSharedPreferences("pushe_topics", 0);
        // Purchased ends marked 1 and notPurchased 0, where 0 marks a subscribed topic as in the
        // topic test. The app's settings also hold the Pushe id as PID.
        assertEquals("{Purchased=1, notPurchased=0}", new TreeMap<>(topics.getAll()).toString());
        assertEquals(Pushe.getPusheId(app), app.getSharedPreferences("settings", 0).getString("PID", null));
    }
}
