/*
 * Runnable that asks the notifier's direct service to drop the zone's listener after direct ad
 * showing, doing nothing when that service is null.
 */
package ir.tapsell.sdk.permission;

public final class ZoneListenerRemover implements Runnable {
    final String zoneId;
    final DirectAdNotifier notifier;

    public ZoneListenerRemover(DirectAdNotifier notifier, String zoneId) {
        this.notifier = notifier;
        this.zoneId = zoneId;
    }

    @Override
    public void run() {
        if (notifier.directService != null) {
            notifier.directService.removeZoneListenerAfterDirectAdShowingWasCalled(zoneId);
        }
    }
}
