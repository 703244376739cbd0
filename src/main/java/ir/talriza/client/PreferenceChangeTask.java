/*
 * Runs on the ad view's thread and raises the "onSharedPreferenceChanged" JavaScript event with
 * the changed key as its argument.
 */
package ir.talriza.client;

final class PreferenceChangeTask implements Runnable {
	final PreferenceChangeListener listener;
	final String key;
	
	PreferenceChangeTask(final PreferenceChangeListener listener, final String key) {
		this.listener = listener;
		this.key = key;
	}

	@Override
	public final void run() {
		listener.bridge.adView.dispatchJsEvent("onSharedPreferenceChanged", key);
	}
}
