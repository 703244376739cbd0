/*
 * Builds the SDK header map: device identity, developer key, device model and OS, app package,
 * client time, network type, bandwidth and cache capacity. The auth token and user IDs are added
 * only when they are stored. The map is rebuilt on every call from the device, the preferences and
 * the bandwidth and cache monitors.
 */
package ir.tapsell.sdk.network.remote;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Pair;

import ir.tapsell.sdk.PreferenceCache;
import ir.tapsell.sdk.core.BandwidthMonitor;
import ir.tapsell.sdk.core.NetworkCacheInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class RequestHeaders {

    /**
     * Header names used as the map keys. They are public and not final.
     */
    public static String sdkVersionKey = "sdk-version";
    public static String sdkTypeKey = "sdk-type";
    public static String platformKey = "dev-platform";
    public static String developerKeyName = "developer-key";
    public static String deviceModelKey = "device-model";
    public static String deviceImeiKey = "device-imei";
    public static String deviceOsKey = "device-os";
    public static String deviceOsVersionKey = "device-os-version";
    public static String appPackageNameKey = "app-package-name";
    public static String deviceClientDateKey = "device-client-date";

    public static String authorizationKey = "authorization";
    public static String secretTokenKey = "secret-token";
    public static String customerUserIdKey = "customer-user-id";

    public static String networkTypeKey = "t-network-type";
    public static String networkBandwidthKey = "t-network-bandwidth";
    public static String networkCacheCapacityKey = "t-network-cache-capacity";
    public static String tapsellUserIdKey = "t-user-id";
    public static String androidPlatform = "android";

    /**
     * The device ID falls back in order: telephony device ID, where any failure is swallowed, then
     * the stored advertising ID, then ANDROID_ID. A null or empty value moves on to the next
     * source.
     */
    public static Map<String, String> buildHeaders(Context context) {
        String imei = "";
        try {
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Throwable e) {
        }
        if (imei == null || "".equalsIgnoreCase(imei)) {
            PreferenceCache.getInstance();
            imei = PreferenceCache.getString(context, "advertising-client-id");
            if (imei == null || "".equalsIgnoreCase(imei)) {
                imei = android.provider.Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        }
        PreferenceCache.getInstance();
        String developerKey = PreferenceCache.getString(context, "developer-key");
        String packageName = context.getPackageName();

        Map<String, String> headers = new HashMap<>();
        headers.put(sdkVersionKey, "3.0.34");
        headers.put(developerKeyName, developerKey);
        {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // Example: manufacturer maker with model M2 gives Maker M2. A model already starting
            // with maker, such as maker M2, is only capitalized and gives Maker M2.
            if (model.startsWith(manufacturer)) {
                model = capitalize(model);
            } else {
                model = capitalize(manufacturer) + " " + model;
            }
            headers.put(deviceModelKey, model);
        }

        // Concatenates the device ID, the package name, the key-derived number and a fixed suffix
        // with no separators. For example, ID a1 and package com.app give a1com.app, then the
        // number, then direct.
        headers.put(deviceImeiKey, imei + packageName + seedFrom(developerKey) + "direct");
        headers.put(deviceOsKey, androidPlatform);
        headers.put(deviceOsVersionKey, String.valueOf(Build.VERSION.SDK_INT));
        headers.put(appPackageNameKey, packageName);
        // Client time as epoch milliseconds.
        headers.put(deviceClientDateKey, String.valueOf(System.currentTimeMillis()));
        headers.put(secretTokenKey, "YOUR_SECRET_TOKEN");
        PreferenceCache.getInstance();
        // Read here but added near the end, only when non-null, with a bearer prefix.
        String token = PreferenceCache.getString(context, "authorization");

        headers.put(sdkTypeKey, "video-sdk");

        String networkType = "none";
        NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Only the mobile variants map to data and only Wi-Fi maps to wifi. Ethernet, Bluetooth,
        // WiMAX, other types and no active connection all give none.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            switch (activeNetwork.getType()) {
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    networkType = "data";
                    break;
                case ConnectivityManager.TYPE_BLUETOOTH:
                    networkType = "none";
                    break;
                case ConnectivityManager.TYPE_DUMMY:
                    networkType = "none";
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    networkType = "none";
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    networkType = "wifi";
                    break;
                case ConnectivityManager.TYPE_WIMAX:
                    networkType = "none";
                    break;
                default:
                    networkType = "none";
            }
        }
        headers.put(networkTypeKey, networkType);

        long bandwidth = BandwidthMonitor.getInstance().bandwidth;
        headers.put(networkBandwidthKey, String.valueOf(bandwidth));

        // With no cache info the value stays 100 and is not clamped. Otherwise mode 0 gives 100,
        // mode 2 takes the stored value, and mode 1 gives min(stored, bandwidth)*100/bandwidth, so
        // 300 against a bandwidth of 1200 gives 25. Any other mode gives -1, which the clamp
        // raises to 10. The clamp keeps the result between 10 and 100.
        long bandwidthCapacity = 100;
        Pair<Integer, Long> networkCacheInfoPair = NetworkCacheInfo.getCacheInfo(context);
        if (networkCacheInfoPair != null) {
            if (networkCacheInfoPair.first == 0) {
                bandwidthCapacity = 100;
            } else if (networkCacheInfoPair.first == 2) {
                bandwidthCapacity = networkCacheInfoPair.second;
            } else if (networkCacheInfoPair.first == 1) {
                long netBandwidth = networkCacheInfoPair.second > bandwidth ? bandwidth : networkCacheInfoPair.second;
                bandwidthCapacity = netBandwidth * 100 / bandwidth;
            } else {
                bandwidthCapacity = -1;
            }
            if (bandwidthCapacity < 10) {
                bandwidthCapacity = 10;
            } else if (bandwidthCapacity > 100) {
                bandwidthCapacity = 100;
            }

        }
        headers.put(networkCacheCapacityKey, String.valueOf(bandwidthCapacity));

        // Sent in addition to device-os, with a different capitalization.
        headers.put(platformKey, "Android");

        if (token != null) {
            headers.put(authorizationKey, "bearer " + token);
        }

        PreferenceCache.getInstance();
        String tapsellUserId = PreferenceCache.getString(context, "tapsell-user-id");
        // User IDs are sent only when a value is stored.
        if (tapsellUserId != null)
            headers.put(tapsellUserIdKey, tapsellUserId);

        PreferenceCache.getInstance();
        String appUserId = PreferenceCache.getString(context, "app-user-id-key");
        if (appUserId != null)
            headers.put(customerUserIdKey, appUserId);
        return headers;
    }

    /**
     * Upper-cases only the first character. Null or empty input gives an empty string.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (!Character.isUpperCase(first)) {
            return "" + Character.toUpperCase(first) + s.substring(1);
        } else {
            return s;
        }
    }

    // Derives a number from the sum of the key's characters
    private static int seedFrom(String devKey) {
        int seed = 0;
        if (devKey != null)
            for (int i = 0; i < devKey.length(); i++)
                seed += devKey.charAt(i);
        // java.util.Random is deterministic for a given seed, so the same key always yields the
        // same int across runs, and a null key uses seed 0.
        Random r = new Random(seed);
        return r.nextInt();
    }

}
