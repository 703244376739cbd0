// Stand-in for the Pushe SDK's IMEI reader: IMEIs only after the user's consent (__pushe_use_imei_stat = 1).
package co.ronash.pushe.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import co.ronash.pushe.storage.PreferenceStore;

public class ImeiReader {
    private final Context context;

    public ImeiReader(Context context) {
        this.context = context;
    }

    /** The first IMEI, or the Android id where none may be read. */
    public String getDeviceId() {
        String imei = getFirstImei();
        return imei != null ? imei : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getFirstImei() {
        return imei(0);
    }

    public String getSecondImei() {
        return imei(1);
    }

    private String imei(int slot) {
        if (PreferenceStore.getInstance(context).getInt("__pushe_use_imei_stat", -1) != 1) {
            return null;
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return manager.getImei(slot);
            }
            return slot == 0 ? manager.getDeviceId() : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
