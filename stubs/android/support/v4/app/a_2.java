// Stand-in for the support library's ActivityCompat under its shrunk name a_2.
package android.support.v4.app;

import android.app.Activity;

public class a_2 extends ActivityCompat {
    public static boolean a(Activity activity, String permission) {
        return shouldShowRequestPermissionRationale(activity, permission);
    }
}
