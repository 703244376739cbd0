/*
 * Runnable that reports "no ad available" for its zone to the notifier's direct service, doing
 * nothing when that service is null.
 */
package ir.tapsell.sdk.permission;

public final class NoAdAvailableNotifier implements Runnable {
    final DirectAdNotifier notifier;
    final String zoneId;

    public NoAdAvailableNotifier(DirectAdNotifier notifier, String zoneId) {
        this.notifier = notifier;
        this.zoneId = zoneId;
    }

    @Override
    public void run() {
        if (notifier.directService != null) {
            notifier.directService.onDirectNoAdAvailable(zoneId);
        }
    }
}
