// Stand-in for the Tapsell SDK's AdCache: the direct ads held in memory until shown or expired.
package ir.tapsell.sdk;

import java.util.ArrayList;
import java.util.List;

public final class AdCache {
    static final List<TapsellAd> ads = new ArrayList<>();

    public static synchronized void add(TapsellAd ad) {
        ads.add(ad);
    }

    public static synchronized void remove(TapsellAd ad) {
        ads.remove(ad);
    }
}
