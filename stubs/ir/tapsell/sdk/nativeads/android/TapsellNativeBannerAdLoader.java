// Stand-in for the Tapsell SDK's native banner loader: no ad is served, so every request reports none available.
package ir.tapsell.sdk.nativeads.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

public class TapsellNativeBannerAdLoader {
    public static class Builder {
        int contentViewTemplate;

        public Builder setContentViewTemplate(int layout) {
            contentViewTemplate = layout;
            return this;
        }

        /** Answers on the main thread, as the SDK does once its server has replied. */
        public void loadAd(Context context, final String zoneId, ViewGroup container,
                final TapsellNativeBannerAdLoadListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Log.i("Tapsell", "no ad available for zone " + zoneId);
                    listener.onNoAdAvailable();
                }
            });
        }
    }
}
