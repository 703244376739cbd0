// Stand-in for the Tapsell SDK's BandwidthMonitor: the measured bandwidth; the ad downloads that measure it are not in this build, so it stays 0.
package ir.tapsell.sdk.core;

public final class BandwidthMonitor {
    private static final BandwidthMonitor instance = new BandwidthMonitor();
    public long bandwidth;

    public static BandwidthMonitor getInstance() {
        return instance;
    }
}
