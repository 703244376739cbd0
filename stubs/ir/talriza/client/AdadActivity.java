// Stand-in for the Adad SDK's activity: it shows an interstitial ad view full screen (rule 0) or opens an intent for a page's result (rule 1).
package ir.talriza.client;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

public class AdadActivity extends Activity {
    private static AdadActivity instance;

    private AdView adView;

    static AdadActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long adId = getIntent().getLongExtra("adId", 0);
        for (AdView view : AdadManager.getInstance().getLiveViews()) {
            if (view.getAdViewId() == adId) {
                adView = view;
            }
        }
        if (adView == null) {
            finish();
        } else if (getIntent().getIntExtra("activityRule", 0) == 0) {
            instance = this;
            ((InterstitialAdView) adView).activity = this;
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            setContentView(adView);
            adView.start();
            adView.notifyDisplayed();
        } else {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("uri"))),
                    getIntent().getIntExtra("requestCode", 0));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        adView.dispatchJsEvent("onActivityResult", requestCode + "," + resultCode);
        finish();
    }

    /** The page has closed the interstitial. */
    public void continueFinish() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
            ((InterstitialAdView) adView).activity = null;
            adView.dispose();
        }
    }
}
