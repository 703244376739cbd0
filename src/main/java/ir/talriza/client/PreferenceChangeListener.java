/*
 * Listens for changes to the preference file on behalf of one JsBridge and posts a
 * PreferenceChangeTask for the changed key onto that bridge's ad view message queue.
 */
package ir.talriza.client;

import android.content.SharedPreferences;

final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final JsBridge bridge;
	
	PreferenceChangeListener(final JsBridge bridge) {
		this.bridge = bridge;
	}
	
	@Override
	public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
		bridge.adView.post(new PreferenceChangeTask(this, key));
	}
}
