/*
 * The single "master" ad view that coordinates slave views. It drives its own script with Master.*
 * calls and sends Slave.takeOrder calls to slaves chosen from the manager's live views. Static
 * state holds the instance, banner flag, token, overridden client URL and the interstitial view,
 * listener and pending context. Those interstitial steps run in order: prepareInterstitial stores
 * the listener and posts the view rebuild, showInterstitial stores the context, and
 * launchInterstitial consumes it. Most static calls dereference instance, so ensureInstance must
 * have run first.
 */
package ir.talriza.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MasterAdView extends AdView {
	
	/**
	 * Set by showInterstitial and consumed, then cleared, by launchInterstitial.
	 */
	static Context pendingContext = null;

	private static MasterAdView instance = null;
	/**
	 * Attached to each new interstitial view by InterstitialInitTask.
	 */
	static InterstitialAdListener adListener = null;
	private static boolean bannerEnabled = true;
	/**
	 * Starts true and is only ever set false by stop, so any start after a stop runs
	 * Master.stopMaster() instead of starting.
	 */
	private static boolean initialized = true;
	private static String overriddenClientUrl = null;

	private static String token = null;

	private MasterAdView(Context context) {
		super(context);
		// A second construction is logged, but the static instance is still overwritten with the
		// new view.
		if (instance != null)
			AdadLogger.getInstance().write(AdError.MASTER_ALREADY_CREATED, false);
		instance = this;
		
		// Token from the AdadToken manifest entry, empty when absent; command key "57x" can
		// replace it later.
		token = DeviceInfo.getManifestMetaData("AdadToken", "", false);
	}

	/**
	 * One slave produces
	 * {"count":1,"slaves":[{"uiPath":..,"id":..,"adType":..,"clientState":..}]}; key order is not
	 * fixed because HashMaps are used.
	 */
	static String slavesToJson(ArrayList<SlaveAdView> slaves) {
		ArrayList<Map<String, Object>> output = new ArrayList<Map<String, Object>>();
		for (SlaveAdView s : slaves) {
			Map<String, Object> slaveObj = new HashMap<String, Object>();
			slaveObj.put("uiPath", s.getUiPath());
			slaveObj.put("id", s.getAdViewId());
			slaveObj.put("adType", s.getRole());
			slaveObj.put("clientState", s.getClientState().toString());
			output.add(slaveObj);
		}
		Map<String, Object> obj = new HashMap<String, Object>();
		obj.put("count", output.size());
		obj.put("slaves", output);
		return JsonUtil.toJsonValue(obj).toString();
	}

	static public void reload() {
		instance.refresh(false);
	}

	static void showInterstitial(Context context) {
		pendingContext = context;
		instance.executeScript("Master.showInterstitial()");
	}
	/**
	 * The master script is told first; then the listener is stored and the view rebuild is posted.
	 */
	static void prepareInterstitial(InterstitialAdListener listener) {
		instance.executeScript("Master.prepareInterstitial()");
		adListener = listener;
		postInterstitialTask();
	}

	// takes list of slaves to be reached by order
	private static void sendOrderToSlaves(ArrayList<SlaveAdView> slaves, String orderReceiverLine) {
		for (SlaveAdView slave : slaves)
			slave.executeScript("Slave.takeOrder(" + JSONObject.quote(orderReceiverLine) + ")");
	}
	// parses json list of slave ids
	static void sendOrderToSlaveIds(String idListJson, String orderReceiverLine) {
		HashMap<Long, SlaveAdView> slavesById = new HashMap<Long, SlaveAdView>();
		for (SlaveAdView slave : getSlaves())
			slavesById.put(slave.getAdViewId(), slave);
		ArrayList<SlaveAdView> selected = new ArrayList<SlaveAdView>();
		try {
			JSONArray ids = new JSONObject(idListJson).getJSONArray("slaves");
			for (int i=0; i < ids.length(); i++)
				if (slavesById.containsKey(ids.getLong(i)))
					selected.add(slavesById.get(ids.getLong(i)));
		} catch (JSONException e) { e.printStackTrace(); }
		sendOrderToSlaves(selected, orderReceiverLine);
	}
	
	/**
	 * Only the first matching key is acted on, in this order. A command with none of these keys is
	 * forwarded to the master view, or dropped when there is no instance.
	 */
	static void handleCommand(JSONObject command) {
		if (command.has("56x"))
			try { bannerEnabled = command.getBoolean("56x"); }
			catch (JSONException e) { e.printStackTrace(); }
		else if (command.has("57x"))
			try { token = command.getString("57x"); }
			catch (JSONException e) { e.printStackTrace(); }
		else if (command.has("redownloadClient"))
			AdadManager.getInstance().downloadClient();
		else if (command.has("DemoOverriddenClientUrl"))
			try { overriddenClientUrl = command.getString("DemoOverriddenClientUrl"); }
			catch (JSONException e) { e.printStackTrace(); }
		else if (instance != null)
			instance.sendUserCommand(command);
	}
	
	static void sendOrderToReadySlaves(String orderReceiverLine) {
		sendOrderToSlaves(getReadySlaves(), orderReceiverLine);
	}

	static void respondToSlaveRequest(String receiverLine) {
		instance.executeScript("Master.respondToSlaveRequest(" + JSONObject.quote(receiverLine) + ")");
	}

	static 
	ArrayList<SlaveAdView> getSlaves() {
		ArrayList<SlaveAdView> slaves = new ArrayList<SlaveAdView>();
		for (AdView view : AdadManager.getInstance().getLiveViews()) {
			if (view instanceof SlaveAdView)
				slaves.add((SlaveAdView)view);
		}
		return slaves;
	}
	
	static 
	ArrayList<SlaveAdView> getReadySlaves() {
		ArrayList<SlaveAdView> slaves = new ArrayList<SlaveAdView>();
		for (SlaveAdView slave : getSlaves()) {
			if (slave.isReady())
				slaves.add(slave);
		}
		return slaves;
	}

	static void ensureInstance() {
		if (instance == null)
			instance = new MasterAdView(AdadManager.getInstance().getContext());
	}
	
	// recreates the interstitial view through the master's handler
	static 
	void postInterstitialTask() {
		// The task runs on the master handler's thread, so the view is replaced there rather than
		// on the caller's thread.
		instance.mHandler.post(new InterstitialInitTask());
	}

	static 
	void launchInterstitial() {
		// Needs showInterstitial to have set the context and InterstitialInitTask to have built
		// the view; clearing afterwards stops a stale context being reused.
		interstitialView.launchActivity(pendingContext);
		pendingContext = null;
	}

	@Override
	final void start() {
		if (initialized)
			super.start();
		else
			evaluateScript("Master.stopMaster()", false);
	}

	@Override
	final synchronized void stop() {
		super.stop();
		initialized = false;
	}

	static
	void updateBannerStatus() {
		if (instance != null)
			instance.executeScript("Master.updateBannerStatus()");
	}

	static
	void clearInterstitialView() {
		// Called from InterstitialAdView.onDisposed.
		interstitialView = null;
	}

	static
	void enableMaster() {
		AdadManager.getInstance().setBannerRunning(true);
	}
	static
	void disableMaster() {
		AdadManager.getInstance().setBannerRunning(false);
	}
	
	static 
	boolean isBannerEnabled() {
		return bannerEnabled;
	}
	
	static 
	String getOverriddenClientUrl() {
		return overriddenClientUrl;
	}

	static InterstitialAdView interstitialView = null;
	
	@Override
	final String getRole() {
		return "master";
	}
	
	static String getToken() {
		return token;
	}
}
