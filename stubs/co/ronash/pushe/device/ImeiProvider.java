// Stand-in for the Pushe SDK's IMEI provider; its callers only construct it, the reading is ImeiReader's.
package co.ronash.pushe.device;

import android.content.Context;

public class ImeiProvider {
    public ImeiProvider(Context context) {
    }
}
