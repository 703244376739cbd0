// Stand-in for the Adad SDK's banner view: an empty frame that no ad ever fills (not a WebView; see the SDK's MasterAdView).
package ir.talriza.client;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    AdListener mListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Adad.views.add(this);
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /** Banner ads switched on or off: shown or hidden, and when on, the failed request is reported. */
    void applyBannerState(boolean enabled) {
        setVisibility(enabled ? VISIBLE : GONE);
        if (enabled && mListener != null) {
            mListener.onAdFailedToLoad();
        }
    }
}
