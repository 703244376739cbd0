// Stand-in for the Adad SDK's advertising-id and Bazaar user-id reader; Google Play services and Bazaar are not on this machine.
package ir.talriza.client;

import android.util.Log;

final class AdIdFetcher {
    private static final AdIdFetcher instance = new AdIdFetcher();

    /** Google's advertising id; null while none is known. */
    String adId;
    private String bazaarUid;

    static AdIdFetcher getInstance() {
        return instance;
    }

    /** The id comes from Google Play services, which this machine lacks: it stays unknown. */
    void startAdIdFetch() {
        Log.i("Adad", "no advertising id service");
    }

    /** Bazaar's user id comes from Bazaar; without it the page's default is kept. */
    void loadBazaarInfo(String defaultUid) {
        if (bazaarUid == null) {
            bazaarUid = defaultUid;
        }
    }

    String getBazaarUid(String defaultUid) {
        return bazaarUid == null ? defaultUid : bazaarUid;
    }
}
