// Stand-in for the Pushe SDK's network helpers: the wifi connection info.
package co.ronash.pushe.message;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static final class Wifi {
        private Wifi() {
        }

        /** Null when wifi cannot be read (no manager or no permission). */
        public static WifiInfo getConnectionInfo(Context context) {
            try {
                WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                return manager == null ? null : manager.getConnectionInfo();
            } catch (SecurityException e) {
                return null;
            }
        }
    }
}
