/*
 * Builds the request URL for fetching a pre-roll VAST ad for one zone. It reads the stored
 * developer key and user id from PreferenceCache and collects device, network and app details from
 * UserExtraInfo. It then merges in RequestHeaders values and encodes everything as a UTF-8 query
 * string. It returns null when no developer key has been stored yet.
 */
package ir.tapsell.sdk.vast;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import ir.tapsell.sdk.NoProguard;
import ir.tapsell.sdk.PreferenceCache;
import ir.tapsell.sdk.logger.CrashReporter;
import ir.tapsell.sdk.network.remote.RequestHeaders;
import ir.tapsell.sdk.network.requestmodels.UserExtraInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TapsellVast implements NoProguard {
    private static final String TARGET_ANDROID = "1";

    /**
     * Sent as the vastVersion query parameter; getVastUrl does not check that the value is one of
     * these constants.
     */
    public static final int VAST_VERSION_2 = 2;
    public static final int VAST_VERSION_3 = 3;

    /**
     * Values passed as prerollType to getVastUrl; only PREROLL_TYPE_BOTH changes the request, by
     * leaving the parameter out.
     */
    public static final int PREROLL_TYPE_SHORT = 1;
    public static final int PREROLL_TYPE_LONG = 2;
    public static final int PREROLL_TYPE_BOTH = -1;

    public static String getVastUrl(final Context context, String zoneId, final int prerollType, int vastVersion) {
        String developerKey = PreferenceCache.getInstance().getString(context, "developer-key");
        // Without a stored key no URL is built, so callers must handle a null result.
        if (developerKey == null) {
            CrashReporter.log("Tapsell must be initialized before requesting ad");
            return null;
        }

        String url = System.getProperty("tapsell.server", "https://api.tapsell.ir") + "/v2/pre-roll/" + zoneId + "/vast";

        final UserExtraInfo extraInfo = UserExtraInfo.getInstance(context);
        final Map<String, String> request = new HashMap<>();
        request.put("secretKey", developerKey);
        request.put("targetPlatform", TARGET_ANDROID);
        request.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        request.put("sdkVersion", "3.0.34");
        request.put("sdkType", "video-sdk");
        request.put("deviceModel", Build.MODEL);
        request.put("osId", extraInfo.getAndroidId());
        // When no advertising info is available, this value and limitAdTrackingEnabled are both
        // sent as empty strings.
        request.put("osAdvertisingId", extraInfo.getAdInfo() != null ? extraInfo.getAdInfo().getAdvertisingId() : "");
        request.put("vastVersion", String.valueOf(vastVersion));
        request.put("imei", extraInfo.getImei() == null ? "" : extraInfo.getImei());
        request.put("limitAdTrackingEnabled",
                extraInfo.getAdInfo() != null ? String.valueOf(extraInfo.getAdInfo().getLimitAdTrackingEnabled()) : "");
        request.put("appVersionCode", String.valueOf(extraInfo.getAppVersionCode()));
        request.put("appVersionName", extraInfo.getAppVersionName());
        request.put("carrier", extraInfo.getCarrier());
        request.put("dataAvailability", String.valueOf(extraInfo.getDataAvailability()));
        request.put("deviceBrand", extraInfo.getDeviceBrand());
        request.put("deviceLanguage", extraInfo.getDeviceLanguage());
        request.put("deviceManufacturer", extraInfo.getDeviceManufacturer());
        // Nullable cell and operator values become empty strings rather than being dropped, so
        // these keys are always present.
        request.put("gmsCid", extraInfo.getGmsCid() == null ? "" : String.valueOf(extraInfo.getGmsCid()));
        request.put("gmsLac", extraInfo.getGmsLac() == null ? "" : String.valueOf(extraInfo.getGmsLac()));
        request.put("gmsPsc", extraInfo.getGmsPsc() == null ? "" :
                String.valueOf(extraInfo.getGmsPsc()));
        request.put("mcc", extraInfo.getMcc() == null ? "" : String.valueOf(extraInfo.getMcc()));
        request.put("mnc", extraInfo.getMnc() == null ? "" : String.valueOf(extraInfo.getMnc()));
        request.put("networkType", String.valueOf(extraInfo.getNetworkType()));
        request.put("screenDensity", String.valueOf(extraInfo.getScreenDensity()));
        request.put("screenHeight", String.valueOf(extraInfo.getScreenHeight()));
        request.put("screenOrientation", String.valueOf(extraInfo.getScreenOrientation()));
        request.put("screenWidth", String.valueOf(extraInfo.getScreenWidth()));

        // With prerollType 2 the query gets prerollType=2; with -1 the server receives no preroll
        // filter.
        if (prerollType != PREROLL_TYPE_BOTH) {
            request.put("prerollType", String.valueOf(prerollType));
        }

        // Put before the header merge, so a same-named entry from buildHeaders replaces these
        // values.
        request.put(RequestHeaders.authorizationKey, "");
        String tapsellUserId = PreferenceCache.getInstance().getString(context, "tapsell-user-id");
        request.put(RequestHeaders.tapsellUserIdKey, tapsellUserId == null ? "" : tapsellUserId);
        request.put(RequestHeaders.customerUserIdKey, "");

        for (Map.Entry<String, String> param :
                RequestHeaders.buildHeaders(context).entrySet()) {
            request.put(param.getKey(), param.getValue());
        }

        try {
            url += "?";
            // HashMap iteration order is unspecified, so parameter order in the URL can vary. The
            // separator is added only while more entries remain, so there is no trailing
            // ampersand.
            for (Iterator<Map.Entry<String, String>> it = request.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> param = it.next();
                url += URLEncoder.encode(param.getKey(), "UTF-8")
                        + "=" +
                        (param.getValue() == null ? param.getValue() : URLEncoder.encode(param.getValue(), "UTF-8"));
                if (it.hasNext())
                    url += "&";
            }
        } catch (Throwable e) {
            Log.getStackTraceString(e);
            CrashReporter.logError();
        }

        return url;
    }
}
