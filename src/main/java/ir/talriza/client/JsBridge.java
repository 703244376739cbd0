/*
 * Object exposed to an ad view's JavaScript, where each @JavascriptInterface method runs on the
 * WebView's bridge thread rather than the UI thread. Calls route to shared preferences, the
 * location and advertising-id fetchers, the MasterAdView static coordinator, AdadManager, and the
 * owning AdView. Creating the bridge registers a preference listener, so that every stored change
 * is posted back to the page as a JS event. dispose must be called to remove that listener, or the
 * stored AdView is still notified of changes.
 */
package ir.talriza.client;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class JsBridge implements ClientInterface {
	AdView adView;
	/**
	 * SharedPreferences holds registered listeners only weakly, so this field is what keeps the
	 * listener alive while the bridge exists.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new PreferenceChangeListener(this);
	private Context context;
	
	public JsBridge(final AdView view) {
		adView = view;
		context = adView.getContext();
		// From here on, any write to the preference file, including writes the page makes through
		// the set*Data methods, comes back to the page as an onSharedPreferenceChanged event.
		AdadPreferences.getPreferences().registerOnSharedPreferenceChangeListener(preferenceListener);
	}

	@Override
	public final void dispose() {
		AdadPreferences.getPreferences().unregisterOnSharedPreferenceChangeListener(preferenceListener);
	}

	@Override
	@JavascriptInterface
	public final int getIntData(final String varName, final int defaultValue) {
		return AdadPreferences.getPreferences().getInt(varName, defaultValue);
	}

	@Override
	@JavascriptInterface
	public final boolean setIntData(final String varName, final int value) {
		return AdadPreferences.getEditor().putInt(varName, value).commit();
	}

	@Override
	@JavascriptInterface
	public final float getFloatData(final String varName, final float defaultValue) {
		return AdadPreferences.getPreferences().getFloat(varName, defaultValue);
	}

	@Override
	@JavascriptInterface
	public final boolean setFloatData(final String varName, final float value) {
		return AdadPreferences.getEditor().putFloat(varName, value).commit();
	}

	@Override
	@JavascriptInterface
	public final String getDeviceLocation() {
		return LocationTracker.getInstance().getLocationString();
	}

	@Override
	@JavascriptInterface
	public final String getDeviceLocationFromBazaar(final String uri) {
		return LocationTracker.getInstance().queryFirstString(uri);
	}

	@Override
	@JavascriptInterface
	public final String getAdvertisingId() {
		final AdIdFetcher adIdFetcher = AdIdFetcher.getInstance();
		// A fetch is started only while no id is known. This call still returns the current field,
		// which can be null if the fetch has not yet filled it.
		if (adIdFetcher.adId == null) {
			adIdFetcher.startAdIdFetch();
		}
		return adIdFetcher.adId;
	}

	@Override
	@JavascriptInterface
	public final boolean hideInterstitial() {
		boolean rv = false;
		// Returns false and does nothing for non-interstitial views. An interstitial closes
		// through its activity when it has one, and otherwise without an activity.
		if (adView instanceof InterstitialAdView) {
			final InterstitialAdView interstitialAdView = (InterstitialAdView)adView;
			if (interstitialAdView.activity != null) {
				interstitialAdView.activity.continueFinish();
			} else {
				interstitialAdView.finishWithoutActivity();
			}
			rv = true;
		}
		return rv;
	}

	@Override
	@JavascriptInterface
	public final void forceUpdateLocation() {
		LocationTracker.getInstance().requestLocationUpdates();
	}


	@Override
	@JavascriptInterface
	public final void forceUpdateUniqueId(final String defaultUid) {
		final AdIdFetcher adIdFetcher = AdIdFetcher.getInstance();
		adIdFetcher.startAdIdFetch();
		adIdFetcher.loadBazaarInfo(defaultUid);
	}
	
	@Override
	@JavascriptInterface
	public final void alert(final String message) {
		// Builds a title-less dialog whose scrollable text view is centred in a layout padded by
		// 30 on each side.
		final Dialog alertDialog = new Dialog(context);
		alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		final RelativeLayout layout = new RelativeLayout(getContext());
		layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setPadding(30, 30, 30, 30);
		final ScrollView scrollView = new ScrollView(getContext());
		
		final TextView messageView = new TextView(getContext());
		final RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(
				ScrollView.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		messageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		messageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		messageView.setLayoutParams(messageParams);
		scrollView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		messageView.setText(message);
		scrollView.addView(messageView);
		layout.addView(scrollView);
		
		alertDialog.setContentView(layout);
		alertDialog.show();
	}

	@Override
	@JavascriptInterface
	public final void begMaster(final String json) {
		MasterAdView.respondToSlaveRequest(json);
	}
	
	@Override
	@JavascriptInterface
	public final boolean checkIntent(final String uri) {
		final PackageManager packageManager = context.getPackageManager();
		// Returns true when at least one installed activity can handle ACTION_VIEW for the parsed
		// URI, and false for an empty or null result.
		final List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(
				new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), 0);
		return queryIntentActivities != null && queryIntentActivities.size() != 0;
	}

	@Override
	@JavascriptInterface
	public final boolean createInterstitial() {
		MasterAdView.postInterstitialTask();
		return true;
	}

	@Override
	@JavascriptInterface
	public final void delay(final long delay) {
		try {
			// Blocks the bridge thread for the given number of milliseconds; an interrupt just
			// ends the wait early.
			Thread.sleep(delay);
		} catch (InterruptedException e) {
		}
	}

	@Override
	@JavascriptInterface
	public final String digest(final String message) {
		return DeviceInfo.hashWithSalt(message);
	}

	@Override
	@JavascriptInterface
	public final String executeGlobalQuery(final String key) {
		// The key is bound to the placeholder rather than spliced into the SQL text.
		return AdadManager.getInstance().runContentQuery("SELECT * FROM global WHERE key = ?", key);
	}

	@Override
	@JavascriptInterface
	public final String getActiveSlaves() {
		// Only the slaves MasterAdView reports as ready, unlike getAvailableSlaves, which
		// serialises every slave.
		return MasterAdView.slavesToJson(MasterAdView.getReadySlaves());
	}

	@Override
	@JavascriptInterface
	public final AdadActivity getAdActivity() {
		return AdadActivity.getInstance();
	}

	@Override
	@JavascriptInterface
	public final AdView getAdView() {
		return adView;
	}

	@Override
	@JavascriptInterface
	public final String getAdViewId() {
		return String.valueOf(adView.getAdViewId());
	}

	@Override
	@JavascriptInterface
	public final String getAvailableSlaves() {
		return MasterAdView.slavesToJson(MasterAdView.getSlaves());
	}

	@Override
	@JavascriptInterface
	public final String getBazaarUid(final String defaultUid) {
		return AdIdFetcher.getInstance().getBazaarUid(defaultUid);
	}
	
	@Override
	@JavascriptInterface
	public final boolean getBooleanData(final String varName, final boolean defaultValue) {
		return AdadPreferences.getBoolean(varName , defaultValue);
	}
	
	@Override
	@JavascriptInterface
	public final String getClientUrl() {
		return AdadManager.getInstance().buildClientUrl();
	}

	@Override
	@JavascriptInterface
	public final Context getContext() {
		return context;
	}

	@Override
	@JavascriptInterface
	public final String getDeviceProperty(final String property) {
		return DeviceInfo.getDeviceProperty(property);
	}

	@Override
	@JavascriptInterface
	public final long getLongData(final String varName, final long defaultValue) {
		return AdadPreferences.getLong(varName, defaultValue);
	}

	@Override
	@JavascriptInterface
	public final String getManifestProperty(final String name, final String defaultValue, final boolean isString) {
		return DeviceInfo.getManifestMetaData(name, defaultValue, isString);
	}

	@Override
	@JavascriptInterface
	public final String getRole() {
		return adView.getRole();
	}

	@Override
	@JavascriptInterface
	public final String getStringData(final String varName, final String defaultValue) {
		return AdadPreferences.getString(varName, defaultValue);
	}

	@Override
	@JavascriptInterface
	public final String getToken() {
		return MasterAdView.getToken();
	}

	@Override
	@JavascriptInterface
	public final boolean isAdViewBeingShown() {
		return adView.isAdBeingShown();
	}

	@Override
	@JavascriptInterface
	public final String isBazaarLoggedIn(final String uri) {
		return DeviceInfo.queryUriFlag(uri);
	}

	@Override
	@JavascriptInterface
	public final boolean isMaster() {
		return (adView instanceof MasterAdView);
	}

	@Override
	@JavascriptInterface
	public final boolean isWindowBeingShown() {
		return adView.isWindowBeingShown();
	}

	@Override
	@JavascriptInterface
	public final void log(final String message, final String level, final String tag) {
		final StringBuilder sb = new StringBuilder();
		// The prefix is "Master" for the master role and "AdView #<id>" otherwise. For example, id
		// 3, tag "net" and message "hi" give "AdView #3: net: hi".
		if (adView.getRole().equals("master"))
			sb.append("Master");
		else
			sb.append("AdView #").append(String.valueOf(adView.getAdViewId()));
		sb.append(": ").append(tag).append(": ").append(message);
		// A level such as "user:warn" marks the entry as coming from the application and is looked
		// up as "warn"; a plain "warn" is not from the application.
		final boolean fromApplication = level.startsWith("user");
		final int logLevel = AdadLogger.levelFromName(level.replace("user:", ""));
		AdadLogger.getInstance().write(logLevel, fromApplication, sb.toString());
	}

	@Override
	@JavascriptInterface
	public final boolean masterStopped() {
		MasterAdView.handleMasterStopped();
		return true;
	}

	@Override
	@JavascriptInterface
	public final void onAdFailedToLoad() {
		adView.notifyAdFailedToLoad();
	}

	@Override
	@JavascriptInterface
	public final void onAdLoaded() {
		adView.notifyAdLoaded();
	}

	@Override
	@JavascriptInterface
	public final void onAdOpened() {
		adView.notifyAdOpened();
	}

	@Override
	@JavascriptInterface
	public final void onClientReady() {
		adView.notifyClientReady();
	}

	@Override
	@JavascriptInterface
	public final void onInterstitialClosed() {
		if (adView instanceof InterstitialAdView)
			((InterstitialAdView)adView).notifyClosed();
	}

	@Override
	@JavascriptInterface
	public final void onRemoveAdsRequested() {
		adView.notifyRemoveAdsRequested();
	}

	@Override
	@JavascriptInterface
	public final void openIntent(String uri, final String queryId) {
		AdadManager.getInstance().openUrl(uri, queryId);
	}

	@Override
	@JavascriptInterface
	public final void openIntent(String uri) {
		// Same as the two-argument form with no query id.
		openIntent(uri, null);
	}


	@Override
	@JavascriptInterface
	public final void openIntentForResult(final String uri, final int requestCode) {
		// The owning ad view and request code go to AdadManager so the result can be routed back
		// to this view.
		AdadManager.getInstance().startAdadActivity(adView, uri, requestCode);
	}

	@Override
	@JavascriptInterface
	public final void orderSelectedSlaves(final String json, final String command) {
		MasterAdView.sendOrderToSlaveIds(json, command);
	}


	@Override
	@JavascriptInterface
	public final void orderSlaves(final String command) {
		MasterAdView.sendOrderToReadySlaves(command);
	}

	@Override
	@JavascriptInterface
	public final void playSoundEffect(final int soundConstant) {
		adView.playSoundEffect(soundConstant);
	}
	
	@Override
	@JavascriptInterface
	public final void redownloadClient() {
		AdadManager.getInstance().downloadClient();
	}

	@Override
	@JavascriptInterface
	public final Singleton reflect() {
		return Singleton.getInstance();
	}
	
	@Override
	@JavascriptInterface
	public final boolean releaseLock(final String lockId) {
		return AdadManager.getInstance().releaseLock(lockId, adView.getAdViewId());
	}
	
	@Override
	@JavascriptInterface
	public final void reload() {
		adView.reload();
	}

	@Override
	@JavascriptInterface
	public final boolean sendMessageToHost(final String message) {
		boolean rv;
		try {
			// Text that is not a JSON object is reported as false with a printed stack trace, and
			// the host is not called.
			final JSONObject jsonMessage = new JSONObject(message);
			adView.handleHostMessage(jsonMessage);
			rv = true;
		} catch (JSONException e) {
			e.printStackTrace();
			rv = false;
		}
		return rv;
	}

	@Override
	@JavascriptInterface
	public final boolean setBooleanData(final String varName, final boolean value) {
		return AdadPreferences.putBoolean(varName, value);
	}

	
	@Override
	@JavascriptInterface
	public final void setDimensions(int width, int height, boolean forContent) {
		// The page's width, height and content flag are forwarded; the leading true is fixed for
		// every call from JavaScript.
		adView.applyDimensions(true, width, height, forContent);
	}

	@Override
	@JavascriptInterface
	public final void setDimensionsFillParent() {
		adView.applyFillParentDimensions();
	}

	@Override
	@JavascriptInterface
	public final void setKeepScreenOn(final boolean keepOn) {
		adView.setKeepScreenOn(keepOn);
	}

	@Override
	@JavascriptInterface
	public final boolean setLayerType(final int layerType) {
		// Layer types do not exist before Honeycomb, so there the call is skipped, yet true is
		// still returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			adView.setLayerType(layerType, null);
		}
		return true;
	}

	@Override
	@JavascriptInterface
	public final boolean setLongData(final String varName, final long value) {
		return AdadPreferences.putLong(varName, value);
	}

	@Override
	@JavascriptInterface
	public final boolean setSlaveVisibility(final String query) {
		adView.applySlaveVisibility(query);
		return true;
	}
	
	@Override
	@JavascriptInterface
	public final boolean setStringData(final String varName, final String value) {
		return AdadPreferences.putString(varName, value);
	}
	
	@Override
	@JavascriptInterface
	public final boolean showInterstitial() {
		// Like createInterstitial, masterStopped and setSlaveVisibility, this reports true without
		// checking the outcome.
		MasterAdView.launchInterstitial();
		return true;
	}

	@Override
	@JavascriptInterface
	public final boolean tryAndAcquireLock(final String lockId) {
		// Locks are tagged with this view's id, so releaseLock must be called through a bridge for
		// the same view.
		return AdadManager.getInstance().tryAcquireLock(lockId, adView.getAdViewId());
	}
}
