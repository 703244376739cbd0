// Stand-in for the Tapsell SDK's UserExtraInfo: the device facts a VAST request carries, read from the Android APIs.
package ir.tapsell.sdk.network.requestmodels;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.util.Locale;

public final class UserExtraInfo {
    private final Context context;
    private final TelephonyManager telephony;

    private UserExtraInfo(Context context) {
        this.context = context.getApplicationContext();
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static UserExtraInfo getInstance(Context context) {
        return new UserExtraInfo(context);
    }

    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public AdInfo getAdInfo() {
        return AdInfoProvider.getAdInfo(context);
    }

    // Null without the phone-state permission.
    public String getImei() {
        try {
            return telephony.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getAppVersionCode() {
        return packageInfo().versionCode;
    }

    public String getAppVersionName() {
        return packageInfo().versionName;
    }

    public String getCarrier() {
        return telephony.getNetworkOperatorName();
    }

    public boolean getDataAvailability() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    public String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getDeviceManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    // Null without the location permission or a GSM cell.
    private GsmCellLocation cell() {
        try {
            return telephony.getCellLocation() instanceof GsmCellLocation ? (GsmCellLocation) telephony.getCellLocation() : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    public Integer getGmsCid() {
        return cell() == null ? null : cell().getCid();
    }

    public Integer getGmsLac() {
        return cell() == null ? null : cell().getLac();
    }

    public Integer getGmsPsc() {
        return cell() == null ? null : cell().getPsc();
    }

    // The operator code is the 3-digit country code (mcc) followed by the network code (mnc).
    public Integer getMcc() {
        String operator = telephony.getNetworkOperator();
        return operator == null || operator.length() < 4 ? null : Integer.valueOf(operator.substring(0, 3));
    }

    public Integer getMnc() {
        String operator = telephony.getNetworkOperator();
        return operator == null || operator.length() < 4 ? null : Integer.valueOf(operator.substring(3));
    }

    public int getNetworkType() {
        try {
            return telephony.getNetworkType();
        } catch (SecurityException e) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
    }

    public float getScreenDensity() {
        return context.getResources().getDisplayMetrics().density;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public int getScreenOrientation() {
        return context.getResources().getConfiguration().orientation;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
