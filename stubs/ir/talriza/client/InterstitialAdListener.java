// Stand-in for the Adad SDK's interstitial listener: the banner listener with the interstitial's two calls.
package ir.talriza.client;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialAdDisplayed();

    void onInterstitialClosed();
}
