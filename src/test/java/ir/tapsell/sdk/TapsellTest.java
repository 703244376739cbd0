/*
 * Runs the ad SDK under Robolectric against a local TapsellServer that each test starts fresh, and
 * checks what the SDK did by reading the server's recorded requests, the SDK's preferences, log
 * lines and started intents. Each test drives one path: native banner loading, token renewal, the
 * persistent request queue, the permission dialog, the cached-ad store and native video tracking.
 * Because the SDK works on background threads, results are awaited with await, which pumps the
 * main looper between short sleeps. RequestQueue's static fields outlive a test, so one test
 * clears them by reflection to act like a freshly started process.
 */
package ir.tapsell.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torroza.mohasebe.AppRunner;
import com.torroza.mohasebe.EventDetailTest;
import com.torroza.mohasebe.MainActivity;
import com.torroza.mohasebe.R;

import ir.tapsell.sdk.nativeads.NativeVideoAd;
import ir.tapsell.sdk.nativeads.NativeVideoController;
import ir.tapsell.sdk.nativeads.NativeVideoUtils;
import ir.tapsell.sdk.nativeads.VideoDialogFragment;
import ir.tapsell.sdk.nativeads.android.TapsellNativeBannerAdLoadListener;
import ir.tapsell.sdk.nativeads.android.TapsellNativeBannerAdLoader;
import ir.tapsell.sdk.nativeads.views.videoplayer.TapsellNativeVideoPlayer;
import ir.tapsell.sdk.network.queue.RequestQueue;
import ir.tapsell.sdk.network.remote.RemoteApi;
import ir.tapsell.sdk.network.remote.RemoteFunction;
import ir.tapsell.sdk.network.remote.RemoteResponse;
import ir.tapsell.sdk.network.suggestion.model.VideoSuggestion;
import ir.tapsell.sdk.permission.PermissionCallbackRegistry;
import ir.tapsell.sdk.permission.PermissionDialogFragment;
import ir.tapsell.sdk.server.TapsellServer;
import ir.tapsell.sdk.utils.GsonHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * The ad SDK against its stand-in service on this machine, which the tapsell.server setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public class TapsellTest {
    /**
     * Fixed suggestion and ad id, so request paths such as /v2/suggestions/ID/status/ and the JSON
     * bodies can be built and matched exactly.
     */
    static final String ID = "0b7e2f4c-1f5d-4a8e-9c3b-2d6f8a1e5c70";
    final Application context = RuntimeEnvironment.getApplication();
    /**
     * A new server per test, so the request list each test reads holds only that test's traffic.
     */
    TapsellServer server;

    @Before
    public void startServer() throws Exception {
        server = TapsellServer.start();
        // Set after start because the url is only known once the server runs; the SDK's requests
        // in this test then go to this instance.
        System.setProperty("tapsell.server", server.url);
    }

    @After
    public void stopServer() {
        // Stopped after every test so the next startServer begins with an empty request list.
        server.stop();
    }

    /** Runs the main looper until the condition holds, while the SDK's threads talk to the server. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds, each sleeping 50 ms of real time, so a condition that never holds
        // fails after about 10 seconds of sleep.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            AppRunner.idle(50);
            // The real sleep gives the SDK's worker threads time to reach the server, while idle
            // lets work they post back to the main thread run.
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a condition that turned true on the last round
        // passes and a timeout fails here.
        assertTrue(condition.getAsBoolean());
    }

    /** Clears a singleton, as a new process starts without it. */
    static void clear(Class<?> type, String field) throws Exception {
        // getDeclaredField finds private fields declared on the class itself, and setAccessible is
        // needed to write them.
        java.lang.reflect.Field singleton = type.getDeclaredField(field);
        singleton.setAccessible(true);
        // The null receiver works only for a static field; an instance field would throw
        // NullPointerException here.
        singleton.set(null, null);
    }

    List<String> paths() {
        // The list is copied under its lock because requests may still be arriving from the SDK;
        // each entry reads like "POST /v2/suggestions/".
        synchronized (server.requests) {
            return server.requests.stream().map(request -> request.method + " " + request.path).collect(Collectors.toList());
        }
    }

    /**
     * Each callback appends one word, so a single call shows up as "[no ad]" and a repeated or
     * extra call shows up as a longer list.
     */
    static TapsellNativeBannerAdLoadListener recorder(List<String> heard) {
        return new TapsellNativeBannerAdLoadListener() {
            public void onError(String errorMessage) {
                heard.add("error");
            }

            public void onNoAdAvailable() {
                heard.add("no ad");
            }

            public void onRequestFilled(View view, ViewGroup container) {
                heard.add("filled");
            }

            public void onNoNetwork() {
                heard.add("no network");
            }
        };
    }

    @Test
    public void initializeStoresTheKeyAndConfigurationWhereTheSdkReadsThem() {
        // MyApplication initialized the SDK as the app started, with permission mode 0.
        assertEquals("YOUR_TAPSELL_APP_KEY", PreferenceCache.getString(context, "developer-key"));
        assertEquals(0, PreferenceCache.getHandlePermissionsFlag(context));
    }

    @Test
    public void detailScreenAsksForAnAdWithTheSdkHeadersAndItsAdRowStaysEmpty() throws Exception {
        // Ads show once a day has passed since installation.
        context.getSharedPreferences("settings", 0).edit().putLong("InstalledOn", System.currentTimeMillis() - 2 * 86400000L).commit();
        MainActivity main = AppRunner.start();
        AppRunner.openRow(main, 0);
        main.findViewById(R.id.view).performClick();
        await(() -> ShadowLog.getLogsForTag("Tapsell").stream().anyMatch(log -> log.msg.equals("no ad available for zone YOUR_TAPSELL_ZONE_ID")));
        // findFirst().get() throws if no suggestion request was recorded, which fails the test.
        TapsellServer.Request request = server.requests.stream().filter(sent -> sent.path.equals("/v2/suggestions/")).findFirst().get();
        assertEquals("POST {\"zoneId\":\"YOUR_TAPSELL_ZONE_ID\"}", request.method + " " + request.body);
        // The four header values are joined into one string so a single assertion checks them all.
        assertEquals("3.0.34 YOUR_TAPSELL_APP_KEY video-sdk android", request.headers.getFirst("sdk-version") + " "
                + request.headers.getFirst("developer-key") + " " + request.headers.getFirst("sdk-type") + " " + request.headers.getFirst("device-os"));
        // An unfilled request leaves the ad container without any child view.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.adContainer)).getChildCount());
        // the detail's row thread posts no row into the next test
        EventDetailTest.rowsLoaded(main);
    }

    @Test
    public void withoutNetworkTheListenerHearsNoNetwork() throws Exception {
        // With no active network the SDK must report no network without contacting the server,
        // which the empty request list confirms.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        List<String> heard = new ArrayList<>();
        new TapsellNativeBannerAdLoader.Builder().loadAd(context, "zone", new FrameLayout(context), recorder(heard));
        await(() -> !heard.isEmpty());
        assertEquals("[no network]", heard.toString());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void unauthorizedRequestFetchesATokenAndIsSentOnceMore() throws Exception {
        // The server refuses this stored token, so the first POST is turned away, a token is
        // fetched from /v2/token/ and the POST is sent again; the recorded paths show that order.
        PreferenceCache.saveString(context, "authorization", "expired");
        List<String> heard = new ArrayList<>();
        new TapsellNativeBannerAdLoader.Builder().loadAd(context, "zone", new FrameLayout(context), recorder(heard));
        await(() -> !heard.isEmpty());
        assertEquals("[no ad]", heard.toString());
        assertEquals("[POST /v2/suggestions/, GET /v2/token/, POST /v2/suggestions/]", paths().toString());
        // The first request still carries the old token, with the "bearer " prefix in front.
        assertEquals("bearer expired", server.requests.get(0).headers.getFirst("authorization"));
        // The new token was saved under the same preference key, and the third request must carry
        // it.
        String token = PreferenceCache.getString(context, "authorization");
        assertFalse(token.equals("expired"));
        assertEquals("bearer " + token, server.requests.get(2).headers.getFirst("authorization"));
    }

    @Test
    public void failedStateReportIsQueuedInItsFileAndSentOnTheNextRun() throws Exception {
        // Both singletons and the pending list are dropped so RequestQueue starts as in a new
        // process and loads its state from the queue file.
        clear(RequestQueue.class, "instance");
        clear(RequestQueue.class, "queueFile");
        RequestQueue.pendingRequests = null;
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Offline, the state report cannot be sent and is written to the queue file instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        GsonHelper.getCustomGson().fromJson("{\"suggestionId\": \"" + ID + "\"}", VideoSuggestion.class).reportFilled(context);
        // context.getDir adds the app_ prefix, so the file lies in app_Requests under the app's
        // data directory.
        File queue = new File(context.getDir("Requests", 0), "QueuedRequests.sr");
        String queued = new String(Files.readAllBytes(queue.toPath()));
        // The file content is the assertion message, so a failure shows what was queued.
        assertTrue(queued, queued.contains("\"url\":\"" + server.url + "/v2/suggestions/" + ID + "/status/\""));
        assertTrue(queued, queued.contains("\"body\":{\"newState\":5}"));

        // This run's worker tries once more offline and waits a minute; the next run starts without the queue.
        Thread.sleep(500);
        // The singleton is dropped again but the file is kept, as it would be across a restart.
        clear(RequestQueue.class, "instance");
        RequestQueue.pendingRequests = null;
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Initializing with the network back is what leads the queued report to be replayed.
        Tapsell.initialize(context, new TapsellConfiguration(), "YOUR_TAPSELL_APP_KEY");
        // The file disappearing marks the queue as drained; the server must then hold the report
        // with an authorization header and the same body.
        await(() -> !queue.exists());
        assertTrue(server.requests.stream().anyMatch(sent -> sent.path.equals("/v2/suggestions/" + ID + "/status/")
                && sent.headers.containsKey("authorization") && sent.body.equals("{\"newState\":5}")));
    }

    @Test
    public void permissionDialogRequestsExplainsOnDenialAndOffersTheSettingsPage() throws Exception {
        TapsellConfiguration configuration = new TapsellConfiguration();
        configuration.setPermissionHandlerMode(2);
        // Mode 2 lets the SDK itself ask for permissions once an activity comes up.
        Tapsell.initialize(context, configuration, "YOUR_TAPSELL_APP_KEY");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppRunner.idle(100);
        // Robolectric records requestPermissions as a started intent whose extra lists the
        // requested permissions.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);

        PermissionDialogFragment fragment = (PermissionDialogFragment) activity.getFragmentManager().findFragmentByTag("TapsellPermissionFragment");
        // The denial is delivered by hand, as no system permission screen answers under
        // Robolectric.
        fragment.onRequestPermissionsResult(123, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("برای فعال‌سازی باید به بخش تنظیمات اپلیکیشن در گوشی خود بروید."));
        // The positive button should open this app's details page in Settings, with a package: uri
        // as data.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idle(100);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.torroza.mohasebe", settings.getAction() + " " + settings.getData());
        assertTrue(ShadowLog.getLogsForTag("Tapsell").stream().anyMatch(log -> log.msg.equals("permissions denied")));
    }

    @Test
    public void permissionCallbackUnderALargeCodeOutlivesAGarbageCollection() {
        // Nothing else references the PermissionStarter, so the denial after System.gc must still
        // reach it for the log line to appear; System.gc is only a request to collect.
        PermissionCallbackRegistry.getInstance().register(1000, new Tapsell.PermissionStarter());
        System.gc();
        PermissionCallbackRegistry.getInstance().notifyDenied(1000);
        assertTrue(ShadowLog.getLogsForTag("Tapsell").stream().anyMatch(log -> log.msg.equals("permissions denied")));
    }

    @Test
    public void removingCachedAdsPassesOverAnAdWithoutAnId() {
        // The empty ad object leaves this ad without an id.
        TapsellAd unnamed = GsonHelper.getCustomGson().fromJson("{\"ad\": {}}", TapsellAd.class);
        TapsellAd served = GsonHelper.getCustomGson().fromJson("{\"ad\": {\"id\": \"" + ID + "\"}}", TapsellAd.class);
        PreferenceCache.addCachedAd(context, unnamed);
        PreferenceCache.addCachedAd(context, served);
        PreferenceCache.removeCachedAds(context, new TapsellAd[]{served});
        // Nothing may remain afterwards, so the id-less ad neither stays behind nor stops the
        // served ad's removal.
        assertEquals(0, PreferenceCache.getCachedAds(context).length);
    }

    @Test
    public void waitingRequestWithACallbackHearsOnceWhenItsTokenIsRenewed() {
        PreferenceCache.saveString(context, "authorization", "expired");
        List<String> heard = new ArrayList<>();
        // executeRequest returns the final response, so the assertions below need no await.
        RemoteResponse response = RemoteApi.executeRequest(context, server.url + "/v2/suggestions/" + ID + "/status/", null, Map.of("newState", 5),
                RemoteFunction.RequestMode.POST_JSON, String.class, new RemoteApi.ResultCallback<String>() {
                    public void onResult(String result) {
                        heard.add("result");
                    }

                    public void onFailure(int errorCode, Throwable errorCause) {
                        heard.add("failure");
                    }

                    public void onFinish() {
                        heard.add("finish");
                    }
                }, true, true);
        assertEquals(Integer.valueOf(200), response.statusCode);
        // Exactly one entry: onResult once, and neither onFailure nor onFinish by the time the
        // call returns, despite the renewal in between.
        assertEquals("[result]", heard.toString());
    }

    @Test
    public void nativeVideoPlaysFiresItsTrackersAndOpensFullScreenOnTap() throws Exception {
        String video = server.url + "/video.mp4";
        // ShadowMediaPlayer must know the data source before it can prepare it; MediaInfo gives
        // 20000 ms of duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(20000, 0));
        // The progress entry has a set to 00:00:01 and b to its tracker url, so it should fire
        // once playback passes one second.
        VideoSuggestion suggestion = GsonHelper.getCustomGson().fromJson("{\"suggestionId\": \"" + ID + "\", \"creative\": {\"videoUrl\": \"" + video
                + "\", \"vastTrackingData\": {\"startTrackerUrls\": [\"" + server.url + "/start\"], \"firstQuartileTrackerUrls\": [\"" + server.url + "/firstQuartile\"], "
                + "\"fullscreenTrackerUrls\": [\"" + server.url + "/fullscreen\"], \"progressTrackingUrls\": [{\"a\": \"00:00:01\", \"b\": \"" + server.url + "/second\"}]}}}",
                VideoSuggestion.class);
        NativeVideoController controller = new NativeVideoController(new NativeVideoAd(suggestion));
        // With fullScreen set, a tap on the playing video opens the full-screen dialog instead of
        // only pausing.
        controller.fullScreen = true;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TapsellNativeVideoPlayer player = new TapsellNativeVideoPlayer(activity, video, new NativeVideoUtils.TrackingPlayerCallback(controller, activity));
        activity.setContentView(player);
        AppRunner.idle(100);

        player.performClick();
        // Six seconds of play pass the one-second mark and the first quartile, which for 20000 ms
        // falls at 20000 / 4 = 5000 ms.
        AppRunner.idle(6000);
        await(() -> paths().containsAll(List.of("GET /start", "GET /second", "GET /firstQuartile", "POST /v2/suggestions/" + ID + "/status/")));
        // This status report carries newState 2, unlike the queued report's 5.
        assertTrue(server.requests.stream().anyMatch(request -> request.body.equals("{\"newState\":2}")));

        // The second tap pauses the inline player and moves playback into the dialog, which fires
        // the fullscreen tracker.
        player.performClick();
        AppRunner.idle(100);
        assertFalse(player.isPlaying());
        assertTrue(activity.getFragmentManager().findFragmentByTag("fullScreenVideoDialog") instanceof VideoDialogFragment);
        await(() -> paths().contains("GET /fullscreen"));
    }
}
