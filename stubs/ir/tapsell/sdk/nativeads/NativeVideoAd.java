// Stand-in for the Tapsell SDK's native video ad data (the type of NativeVideoController.adData): a video suggestion and its creative, reporting through the suggestion.
package ir.tapsell.sdk.nativeads;

import android.content.Context;

import ir.tapsell.sdk.network.suggestion.model.VideoCreative;
import ir.tapsell.sdk.network.suggestion.model.VideoSuggestion;
import ir.tapsell.sdk.utils.ReportListener;

public class NativeVideoAd {
    public final VideoSuggestion suggestion;
    public final VideoCreative creative;

    public NativeVideoAd(VideoSuggestion suggestion) {
        this.suggestion = suggestion;
        this.creative = suggestion.creative;
    }

    public void reportDoing(Context context) {
        suggestion.reportDoing(context);
    }

    public void reportDone(Context context, ReportListener listener) {
        suggestion.reportDone(context, listener);
    }
}
