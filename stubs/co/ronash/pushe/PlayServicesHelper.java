// Stand-in for the Pushe SDK's Play services helper: the installed Play services version.
package co.ronash.pushe;

import android.content.Context;
import android.content.pm.PackageManager;

public class PlayServicesHelper {
    /** Null when Play services is not installed. */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
