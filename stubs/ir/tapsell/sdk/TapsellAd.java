// Stand-in for the Tapsell SDK's TapsellAd: an ad served for a zone, as the preference cache stores it and the direct-ad notifier passes it on.
package ir.tapsell.sdk;

import java.util.UUID;

public class TapsellAd {
    private String id;
    private String zoneId;
    private Ad ad;

    public String getId() {
        return id;
    }

    public String getZoneId() {
        return zoneId;
    }

    public Ad getAd() {
        return ad;
    }

    // The served ad itself; callers compare it by id.
    public static class Ad {
        public UUID id;
    }
}
