// Stand-in for the Adad SDK's banner: the slave ad view that activity_main holds; it runs while banner ads are on.
package ir.talriza.client;

import android.content.Context;
import android.util.AttributeSet;

public class BannerAdView extends SlaveAdView {
    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    @Override
    String getRole() {
        return "banner";
    }

    /** Banner ads on: shown, with the client page loaded; off: hidden and stopped. */
    void applyBannerState(final boolean on) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setVisibility(on ? VISIBLE : GONE);
            }
        });
        if (on) {
            start();
        } else {
            stop();
        }
    }
}
