/*
 * Callbacks for a native banner ad request: an error message, no ad, no network, or a filled
 * request delivering the ad view and its container.
 */
package ir.tapsell.sdk.nativeads.android;

import android.view.View;
import android.view.ViewGroup;

import ir.tapsell.sdk.NoProguard;

public abstract interface TapsellNativeBannerAdLoadListener extends NoProguard
{
    public abstract void onError(String errorMessage);
    
    public abstract void onNoAdAvailable();
    
    public abstract void onRequestFilled(View view, ViewGroup nativeBannerViewContainer);
    
    public abstract void onNoNetwork();
}
