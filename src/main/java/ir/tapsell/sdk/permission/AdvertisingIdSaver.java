/*
 * Runnable that reads advertising info through AdInfoProvider with the stored context. It saves
 * the ID and the limit-tracking flag into PreferenceCache under fixed keys only when an
 * advertising ID is present.
 */
package ir.tapsell.sdk.permission;

import android.content.Context;

import ir.tapsell.sdk.PreferenceCache;
import ir.tapsell.sdk.network.requestmodels.AdInfo;
import ir.tapsell.sdk.network.requestmodels.AdInfoProvider;

public final class AdvertisingIdSaver implements Runnable {
    @Override
    public void run() {
        // Any Throwable from the lookup or the saves is swallowed, so a failed run writes nothing
        // further and reports nothing.
        try {
            AdInfo adInfo = AdInfoProvider.getAdInfo(context);
            if (adInfo.getAdvertisingId() != null) {
                PreferenceCache.getInstance().saveString(context, "advertising-client-id", adInfo.getAdvertisingId());
                PreferenceCache.getInstance().saveBoolean(context, "limit-ad-tracking-enabled", adInfo.getLimitAdTrackingEnabled());
            }
        } catch (Throwable ignored) {
        }
    }

    final Context context;

    public AdvertisingIdSaver(Context context) {
        this.context = context;
    }
}
