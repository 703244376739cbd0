/*
 * An ad view with the "interstitial" role that runs its ad in a separate AdadActivity, started
 * with this view's id as an extra. Display and close events are forwarded to the listener, cast to
 * InterstitialAdListener. Disposing the view clears the master's static interstitial reference.
 */
package ir.talriza.client;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

final class InterstitialAdView extends SlaveAdView {

	AdadActivity activity = null;
	
	public InterstitialAdView(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	final
	String getRole() {
		return "interstitial";
	}

	@Override
	final
	void notifyDisplayed() {
		super.notifyDisplayed();
		if (mListener != null)
			((InterstitialAdListener)mListener).onInterstitialAdDisplayed();
	}

	final void notifyClosed() {
		if (mListener != null)
			((InterstitialAdListener)mListener).onInterstitialClosed();
	}

	/**
	 * The activity receives this view's id under "adId" and the value 0 under "activityRule".
	 */
	public final void launchActivity(Context context) {
		Intent intent = new Intent(context, AdadActivity.class);
		
		// pass ad ID
		intent.putExtra("adId", mAdViewId);
		
		// FLAG_ACTIVITY_NEW_TASK lets the start succeed when the given context is not an Activity,
		// such as an application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("activityRule", 0);
		
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// An activity missing from the manifest is logged as ACTIVITY_NOT_FOUND instead of
			// being thrown to the caller.
			AdadLogger.logAdError(AdError.ACTIVITY_NOT_FOUND);
		}
	}
	
	@Override
	protected final
	void onDisposed() {
		super.onDisposed();
		// Without this the master would keep pointing at a disposed view.
		MasterAdView.clearInterstitialView();
	}
}
