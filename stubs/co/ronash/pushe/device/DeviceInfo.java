// Stand-in for the Pushe SDK's device description: phone or tablet.
package co.ronash.pushe.device;

import android.content.Context;

public class DeviceInfo {
    public enum Media {
        PHONE, TABLET
    }

    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public Media getMedia() {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? Media.TABLET : Media.PHONE;
    }
}
