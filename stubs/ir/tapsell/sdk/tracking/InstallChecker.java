// Stand-in for the Tapsell SDK's InstallChecker: a minute on, logs which of the watched apps are installed.
package ir.tapsell.sdk.tracking;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ir.tapsell.sdk.PreferenceCache;
import ir.tapsell.sdk.models.AppInstallation;

public final class InstallChecker {
    public static void schedule(final Context context) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            for (AppInstallation installation : PreferenceCache.getAppInstallations(context)) {
                try {
                    context.getPackageManager().getPackageInfo(installation.identifier, 0);
                    Log.i("Tapsell", "installed: " + installation.identifier);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.i("Tapsell", "not installed yet: " + installation.identifier);
                }
            }
        }, 60 * 1000);
    }
}
