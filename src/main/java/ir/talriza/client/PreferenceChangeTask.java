package ir.talriza.client;

final class PreferenceChangeTask implements Runnable {
	final PreferenceChangeListener listener;
	final String key;
	
	PreferenceChangeTask(final PreferenceChangeListener parent, final String prefChanged) {
		listener = parent;
		key = prefChanged;
	}

	@Override
	public final void run() {
		listener.bridge.adView.dispatchJsEvent("onSharedPreferenceChanged", key);
	}
}
