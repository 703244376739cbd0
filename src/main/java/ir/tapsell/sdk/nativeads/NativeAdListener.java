/*
 * Callbacks for a native video ad's lifecycle: loaded with its VideoSuggestion, shown, clicked, or
 * failed with an error message.
 */
package ir.tapsell.sdk.nativeads;

import ir.tapsell.sdk.network.suggestion.model.VideoSuggestion;

public abstract interface NativeAdListener
{
  public abstract void onAdShown();

  public abstract void onAdFailed(String errorMessage);

  public abstract void onAdClicked();

  public abstract void onAdLoaded(VideoSuggestion suggestion);
}
