// Stand-in for the Tapsell SDK's entry point: stores the app key and settings where the SDK's PreferenceCache reads them.
package ir.tapsell.sdk;

import android.content.Context;
import android.util.Log;

public class Tapsell {
    public static void initialize(Context context, TapsellConfiguration configuration, String appKey) {
        context.getApplicationContext().getSharedPreferences("TapseelPreferences", Context.MODE_PRIVATE).edit()
                .putString("developer-key", appKey)
                .putInt("handle-permissions-key", configuration.permissionHandlerMode)
                .commit();
        if (configuration.debugMode) {
            Log.d("Tapsell", "initialized with key " + appKey);
        }
    }
}
