// Stand-in for the Tapsell SDK's ad-id provider: no advertising-id service is here, so there is no id and tracking counts as limited.
package ir.tapsell.sdk.network.requestmodels;

import android.content.Context;

public final class AdInfoProvider {
    public static AdInfo getAdInfo(Context context) {
        return new AdInfo(null, true);
    }
}
