/*
 * Replaces the master's interstitial view: it disposes any existing one, builds a new one on the
 * manager's context and attaches the stored listener. It runs through the master handler.
 */
package ir.talriza.client;

final class InterstitialInitTask implements Runnable {
	@Override
	public final void run() {
		if (MasterAdView.interstitialView != null)
			MasterAdView.interstitialView.dispose();
		MasterAdView.interstitialView = new InterstitialAdView(AdadManager.getInstance().getContext());
		MasterAdView.interstitialView.setAdListener(MasterAdView.adListener);
	}
}
