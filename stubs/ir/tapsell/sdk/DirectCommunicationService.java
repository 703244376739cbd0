// Stand-in for the Tapsell SDK's direct-ad service: the app registers no direct-ad zone listener, so each event is logged; ads are cached.
package ir.tapsell.sdk;

import android.util.Log;

public class DirectCommunicationService {
    public boolean needsDirectAdCaching() {
        return true;
    }

    public void onDirectAdAvailable(String zoneId, TapsellAd ad) {
        Log.i("Tapsell", "direct ad available in zone " + zoneId);
    }

    public void onDirectAdClosed(String adId, TapsellAd ad) {
        Log.i("Tapsell", "direct ad closed: " + adId);
    }

    public void onDirectAdOpened(String adId, TapsellAd ad) {
        Log.i("Tapsell", "direct ad opened: " + adId);
    }

    public void onDirectAdExpiring(String zoneId, TapsellAd ad) {
        Log.i("Tapsell", "direct ad expiring in zone " + zoneId);
    }

    public void onDirectAdShowFinished(String zoneId, TapsellAd ad, boolean finished) {
        Log.i("Tapsell", "direct ad show finished in zone " + zoneId + ": " + finished);
    }

    public void onDirectError(String zoneId, String error) {
        Log.i("Tapsell", "direct ad error in zone " + zoneId + ": " + error);
    }

    public void onDirectNoAdAvailable(String zoneId) {
        Log.i("Tapsell", "no direct ad available in zone " + zoneId);
    }

    public void onDirectNoNetwork(String zoneId) {
        Log.i("Tapsell", "no network for direct ad in zone " + zoneId);
    }

    public void removeZoneListenerAfterDirectAdShowingWasCalled(String zoneId) {
        Log.i("Tapsell", "zone listener removed: " + zoneId);
    }
}
