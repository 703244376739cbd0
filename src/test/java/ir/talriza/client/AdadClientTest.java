/*
 * Checks the Adad SDK inside a started app and calls its JsBridge the way the client page would.
 * Each view's bridge is looked up on its WebView under the name "AdadBridge". The master view is
 * found among AdadManager's live views, and lastScript idles and then reads the last script sent
 * to a page. The master view is a static singleton, so newProcess resets it before each test. The
 * interstitial flow has to run in order: prepare, create, show, hide.
 */
package ir.talriza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.torroza.mohasebe.AppRunner;
import com.torroza.mohasebe.MainActivity;
import com.torroza.mohasebe.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Adad client as the app starts it, and its bridge called as the client page calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdadClientTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Records what the SDK tells the app. */
    static class Listener implements InterstitialAdListener {
        /**
         * Holds the callbacks in the order they arrived, so tests can compare whole sequences.
         */
        final List<String> heard = new ArrayList<String>();

        public void onAdLoaded() {
            heard.add("loaded");
        }

        public void onAdFailedToLoad() {
            heard.add("failed");
        }

        public void onMessageReceive(JSONObject message) {
            heard.add(message.toString());
        }

        public void onRemoveAdsRequested() {
            heard.add("remove ads");
        }

        public void onInterstitialAdDisplayed() {
            heard.add("displayed");
        }

        public void onInterstitialClosed() {
            heard.add("closed");
        }
    }

    /** Each test is a new process in the same class loader: the master view starts afresh (AppRunner drops the app's own singletons). */
    @Before
    public void newProcess() throws Exception {
        // Clears the static field through reflection, because a view left over from an earlier
        // test would otherwise be found again.
        Field instance = MasterAdView.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static BannerAdView banner(Activity main) {
        return (BannerAdView) main.findViewById(R.id.banner_ad_view);
    }

    private static MasterAdView master() {
        // Returns the first live MasterAdView, or null if none is live.
        for (AdView view : AdadManager.getInstance().getLiveViews()) {
            if (view instanceof MasterAdView) {
                return (MasterAdView) view;
            }
        }
        return null;
    }

    /** The bridge the view's client page calls. */
    private static JsBridge page(AdView view) {
        return (JsBridge) shadowOf(view.webView).getJavascriptInterface("AdadBridge");
    }

    private static String lastScript(AdView view) {
        // Idling first lets posted scripts run before the last one is read.
        AppRunner.idle(100);
        return shadowOf(view.webView).getLastEvaluatedJavascript();
    }

    @Test
    public void bannerRunsAfterTheDelayUntilTheAppIsPurchased() {
        // Backdates the install by two days so that the banner's start delay has passed.
        app.getSharedPreferences("settings", 0).edit().putLong("InstalledOn", System.currentTimeMillis() - 2 * 86400000L).commit();
        MainActivity main = AppRunner.start();
        // Both SDK holders must keep the application context, not the activity.
        assertSame(app, DeviceInfo.appContext);
        assertSame(app, AdadPreferences.context);
        assertEquals(AdadManager.CLIENT_URL, shadowOf(master().webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, banner(main).getVisibility());
        assertEquals(AdadManager.CLIENT_URL, shadowOf(banner(main).webView).getLastLoadedUrl());

        // as a donation or the activation code leaves it
        app.getSharedPreferences("settings", 0).edit().putBoolean("isPurchase", true).commit();
        // With isPurchase stored, a new start hides its own banner and also hides the banner on
        // the older activity. Both banners load about:blank.
        MainActivity again = AppRunner.start();
        for (BannerAdView banner : Arrays.asList(banner(main), banner(again))) {
            assertEquals(View.GONE, banner.getVisibility());
            assertEquals("about:blank", shadowOf(banner.webView).getLastLoadedUrl());
        }
    }

    @Test
    public void removeAdsOpensTheDonateScreen() {
        MainActivity main = AppRunner.start();
        // A remove-ads request from the banner page opens the donate screen, which shows its
        // price.
        page(banner(main)).onRemoveAdsRequested();
        AppRunner.idle(1000);
        assertTrue(AppRunner.texts(main.findViewById(R.id.frame_container)).contains("۱۵۰۰ تومان"));
    }

    @Test
    public void hostMessageReachesTheListener() {
        MainActivity main = AppRunner.start();
        Listener listener = new Listener();
        // in place of the app's listener, whose onMessageReceive does nothing
        banner(main).setAdListener(listener);
        // A JSON object is passed to the listener and returns true, while plain text returns false
        // and never reaches it.
        assertTrue(page(banner(main)).sendMessageToHost("{\"text\":\"salam\"}"));
        assertFalse(page(banner(main)).sendMessageToHost("salam"));
        AppRunner.idle(100);
        assertEquals(Arrays.asList("{\"text\":\"salam\"}"), listener.heard);
    }

    @Test
    public void preferencesAreKeptAndTheirChangeReachesThePage() {
        BannerAdView banner = banner(AppRunner.start());
        JsBridge page = page(banner);
        // Marks the client ready so that preference changes are dispatched to the page.
        page.onClientReady();
        // A key that was never set returns the caller's default.
        assertEquals(7, page.getIntData("shown", 7));
        assertTrue(page.setIntData("shown", 3));
        assertTrue(page.setLongData("last", 99L));
        assertTrue(page.setBooleanData("clicked", true));
        assertTrue(page.setStringData("zone", "top"));
        assertEquals(3, page.getIntData("shown", 0));
        assertEquals(99L, page.getLongData("last", 0));
        assertTrue(page.getBooleanData("clicked", false));
        assertEquals("top", page.getStringData("zone", null));
        // Every set goes through, but only the last one, zone, is the script seen last.
        assertEquals("Adad.dispatchEvent(\"onSharedPreferenceChanged\",\"zone\")", lastScript(banner));
    }

    @Test
    public void deviceProperties() {
        JsBridge page = page(banner(AppRunner.start()));
        assertEquals("com.torroza.mohasebe", page.getDeviceProperty("PACKAGE_NAME"));
        // The values come from the app build, the SDK and the runtime's API level.
        assertEquals("32", page.getDeviceProperty("VERSION_CODE"));
        assertEquals("3.1", page.getDeviceProperty("ADAD_VERSION"));
        assertEquals("35", page.getDeviceProperty("ANDROID"));
        // Bazaar is not installed
        assertEquals("", page.getDeviceProperty("BAZAAR_VERSION"));
        // An unknown property gives null, and a missing manifest key gives the supplied default.
        assertNull(page.getDeviceProperty("NO_SUCH_PROPERTY"));
        assertEquals("none", page.getManifestProperty("AdadToken", "none", true));
    }

    @Test
    public void advertisingIdIsFetchedWhileNoneIsKnown() {
        assertNull(page(banner(AppRunner.start())).getAdvertisingId());
        // With no advertising-id service the bridge returns null and logs it.
        assertTrue(ShadowLog.getLogsForTag("Adad").stream().anyMatch(log -> log.msg.equals("no advertising id service")));
    }

    @Test
    public void pageLogLineCarriesItsText() {
        BannerAdView banner = banner(AppRunner.start());
        page(banner).log("event onAdLoaded", "debug", "client");
        // Log lines are prefixed with the view's id and the source the page gave.
        String line = "client log: AdView #" + banner.getAdViewId() + ": client: event onAdLoaded";
        assertTrue(ShadowLog.getLogsForTag("Adad").stream().anyMatch(log -> log.msg.equals(line)));
    }

    @Test
    public void orderForSelectedSlavesPassesOverAnIdNoLongerLive() {
        BannerAdView banner = banner(AppRunner.start());
        page(banner).onClientReady();
        // The first id is 100 above the banner's and not live, so it is passed over. The banner
        // still receives the order, wrapped in Slave.takeOrder.
        page(master()).orderSelectedSlaves("{\"slaves\":[" + (banner.getAdViewId() + 100) + "," + banner.getAdViewId() + "]}", "Slave.noAd()");
        assertEquals("Slave.takeOrder(\"Slave.noAd()\")", lastScript(banner));
    }

    @Test
    public void globalQueryReadsTheSdksOwnTableByKey() throws Exception {
        JsBridge page = page(banner(AppRunner.start()));
        // The table starts empty. A row inserted straight into the SDK's "adad" database is then
        // returned as JSON keyed by its value.
        assertEquals("[]", page.executeGlobalQuery("zone"));
        SQLiteDatabase sdk = app.openOrCreateDatabase("adad", 0, null);
        sdk.execSQL("INSERT INTO global VALUES ('zone', 'top')");
        sdk.close();
        assertEquals("top", new JSONArray(page.executeGlobalQuery("zone")).getJSONObject(0).getString("value"));
    }

    @Test
    public void intentsOpenAndTheirResultReachesThePage() {
        BannerAdView banner = banner(AppRunner.start());
        JsBridge page = page(banner);
        page.onClientReady();
        // checkIntent returns false for this link, yet openIntent still starts an ACTION_VIEW for
        // it.
        assertFalse(page.checkIntent("https://example.org/offer"));
        page.openIntent("https://example.org/offer");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.org/offer"), opened.getData());

        // The request goes through AdadActivity, which asks for the link with request code 7.
        // RESULT_OK is -1, so the page receives "7,-1", and the activity finishes once it has the
        // result.
        page.openIntentForResult("https://example.org/pay", 7);
        Activity adad = Robolectric.buildActivity(AdadActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(adad).getNextStartedActivityForResult();
        assertEquals(7, asked.requestCode);
        assertEquals(Uri.parse("https://example.org/pay"), asked.intent.getData());
        shadowOf(adad).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(adad.isFinishing());
        assertEquals("Adad.dispatchEvent(\"onActivityResult\",\"7,-1\")", lastScript(banner));
    }

    @Test
    public void interstitialIsCreatedShownAndHidden() {
        MainActivity main = AppRunner.start();
        Listener listener = new Listener();
        // the host's request, which the app itself never makes
        MasterAdView.prepareInterstitial(listener);
        JsBridge masterPage = page(master());
        // Creating the interstitial on the master page builds a static InterstitialAdView tied to
        // the listener given to prepareInterstitial.
        assertTrue(masterPage.createInterstitial());
        AppRunner.idle(100);
        InterstitialAdView interstitial = MasterAdView.interstitialView;
        assertSame(listener, interstitial.mListener);

        MasterAdView.showInterstitial(main);
        assertTrue(masterPage.showInterstitial());
        // Showing starts AdadActivity, which must be the page's ad activity and hold the
        // interstitial as its only content child.
        ActivityController<AdadActivity> shown = Robolectric.buildActivity(AdadActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertSame(shown.get(), masterPage.getAdActivity());
        assertSame(interstitial, ((ViewGroup) shown.get().findViewById(android.R.id.content)).getChildAt(0));

        JsBridge page = page(interstitial);
        // The interstitial's own page reports the close and then hides, which finishes the
        // activity. Destroying it clears the static view, and the listener hears "displayed" and
        // then "closed".
        page.onInterstitialClosed();
        assertTrue(page.hideInterstitial());
        assertTrue(shown.get().isFinishing());
        shown.destroy();
        assertNull(MasterAdView.interstitialView);
        assertEquals(Arrays.asList("displayed", "closed"), listener.heard);
    }
}
