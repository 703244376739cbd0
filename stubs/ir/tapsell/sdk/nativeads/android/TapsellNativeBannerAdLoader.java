// Stand-in for the Tapsell SDK's native banner loader: asks the SDK's RemoteApi for an ad and tells the listener on the main thread; no banner is drawn in this build.
package ir.tapsell.sdk.nativeads.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import ir.tapsell.sdk.network.remote.RemoteApi;
import ir.tapsell.sdk.network.suggestion.SuggestionResponse;

import java.util.Collections;

public class TapsellNativeBannerAdLoader {
    public static class Builder {
        int contentViewTemplate;

        public Builder setContentViewTemplate(int layout) {
            contentViewTemplate = layout;
            return this;
        }

        public void loadAd(Context context, final String zoneId, ViewGroup container,
                final TapsellNativeBannerAdLoadListener listener) {
            final Handler main = new Handler(Looper.getMainLooper());
            RemoteApi.postSuggestion(context, Collections.singletonMap("zoneId", zoneId), new RemoteApi.ResultCallback<SuggestionResponse>() {
                // The ad service here answers an empty list: whatever it answers ends as no ad.
                @Override
                public void onResult(SuggestionResponse result) {
                    main.post(() -> {
                        Log.i("Tapsell", "no ad available for zone " + zoneId);
                        listener.onNoAdAvailable();
                    });
                }

                @Override
                public void onFailure(int errorCode, Throwable errorCause) {
                    main.post(() -> listener.onError(errorCode + " " + errorCause));
                }

                // The client calls onFinish alone when there is no network.
                @Override
                public void onFinish() {
                    main.post(listener::onNoNetwork);
                }
            });
        }
    }
}
