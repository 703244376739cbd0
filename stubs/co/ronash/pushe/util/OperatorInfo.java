// Stand-in for the Pushe SDK's SIM operator reader: the carrier name in SIM slot 1 or 2.
package co.ronash.pushe.util;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

public final class OperatorInfo {
    private OperatorInfo() {
    }

    /** Null when the slot is empty or cannot be read. */
    public static String getOperatorName(Context context, int slot) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return null;
        }
        try {
            SubscriptionManager manager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            SubscriptionInfo info = manager == null ? null : manager.getActiveSubscriptionInfoForSimSlotIndex(slot - 1);
            return info == null || info.getCarrierName() == null ? null : info.getCarrierName().toString();
        } catch (SecurityException e) {
            return null;
        }
    }
}
