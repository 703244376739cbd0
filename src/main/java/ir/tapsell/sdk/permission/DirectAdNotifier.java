package ir.tapsell.sdk.permission;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ir.tapsell.sdk.DirectCommunicationService;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellInjector;

import java.util.concurrent.Semaphore;

/**
 * Forwards direct ad events to the direct communication service on the main thread.
 */
public final class DirectAdNotifier {

    private static DirectAdNotifier instance;
    private static final Semaphore lock = new Semaphore(1);

    /**
     * Lazy initialize the instance of DirectAdNotifier.
     *
     * @return Returns the instance of DirectAdNotifier
     */
    public static DirectAdNotifier getInstance() {
        if (instance == null) {
            try {
                lock.acquire();
            } catch (Throwable e) {
                Log.getStackTraceString(e);
                ir.tapsell.sdk.report.CrashReporter.reportError();
            }

            if (instance == null) {
                instance = new DirectAdNotifier();
            }

            lock.release();
        }
        return instance;
    }

    /**
     * Every notification is posted here, so the direct service runs on the main thread whatever
     * the caller's thread. The notify methods return before the service is told.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * May be null. Each posted task checks it and then does nothing.
     */
    public final DirectCommunicationService directService = new TapsellInjector().getDirectCommunicationService();

    private DirectAdNotifier() {
    }

    /**
     * Notifies the direct service that the given ad is expiring
     *
     * @param ad notifying {@link TapsellAd}
     */
    public void notifyAdExpiring(final TapsellAd ad) {
        // When the service caches direct ads, the ad leaves AdCache before the service hears it is
        // expiring.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (directService != null) {
                    if (directService.needsDirectAdCaching()) {
                        ir.tapsell.sdk.AdCache.remove(ad);
                    }
                    directService.onDirectAdExpiring(ad.getZoneId(), ad);
                }
            }
        });
    }

    /**
     * Notifies the direct service that showing the given ad has finished
     *
     * @param ad {@link TapsellAd} whose show has finished
     * @param isShowFinished passed on to the direct service
     */
    public void notifyAdShowFinished(final TapsellAd ad, final boolean isShowFinished) {
        // Logged on the caller's thread, before the post.
        ir.tapsell.sdk.report.CrashReporter.log("notifyOnAdShowFinished");

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (directService != null) {
                    if (directService.needsDirectAdCaching()) {
                        ir.tapsell.sdk.AdCache.remove(ad);
                    }
                    directService.onDirectAdShowFinished(ad.getZoneId(), ad, isShowFinished);
                }
            }
        });
    }

    /**
     * Notifies the direct service that there is no network for the given zone
     *
     * @param zoneId zone id of the failed request
     */
    public void notifyNoNetwork(final String zoneId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (directService != null) {
                    directService.onDirectNoNetwork(zoneId);
                }
            }
        });
    }

    /**
     * Sends some event to notify the ad is ready to be shown
     *
     * @param zoneId zone id that has ad
     */
    public void notifyAdAvailable(final String zoneId, final TapsellAd ad) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (directService != null) {
                    // The ad is cached before onDirectAdAvailable, so the service can find it in
                    // the cache when notified.
                    if (directService.needsDirectAdCaching()) {
                        ir.tapsell.sdk.AdCache.add(ad);
                    }
                    directService.onDirectAdAvailable(zoneId, ad);
                }
            }
        });
    }

    /**
     *  reports error for desired zoneID and errorString
     *
     * @param zoneID zone id that has error
     * @param errorString error string to be reported
     */
    public void notifyError(final String zoneID, final String errorString) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (directService != null) {
                    directService.onDirectError(zoneID, errorString);
                }
            }
        });
    }
}
