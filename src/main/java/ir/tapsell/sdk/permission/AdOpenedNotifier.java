/*
 * Runnable that reports the ad's id and the ad as opened to the shared notifier's direct service,
 * doing nothing when that service is null.
 */
package ir.tapsell.sdk.permission;

import ir.tapsell.sdk.TapsellAd;

public final class AdOpenedNotifier implements Runnable {
    final TapsellAd ad;
    final DirectAdNotifier notifier;

    public AdOpenedNotifier(DirectAdNotifier notifier, TapsellAd ad) {
        this.notifier = notifier;
        this.ad = ad;
    }

    @Override
    public void run() {
        if (notifier.directService != null) {
            notifier.directService.onDirectAdOpened(ad.getId(), ad);
        }
    }
}
