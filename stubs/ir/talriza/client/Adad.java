// Stand-in for the Adad SDK's entry point: no ad is served; banners are switched on and off on every live AdView.
package ir.talriza.client;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class Adad {
    static Context context;
    static final Set<AdView> views = Collections.newSetFromMap(new WeakHashMap<AdView, Boolean>());

    public static void initialize(Context appContext) {
        context = appContext;
        Log.i("Adad", "initialized");
    }

    public static void enableBannerAds() {
        applyBannerState(true);
    }

    public static void disableBannerAds() {
        applyBannerState(false);
    }

    private static void applyBannerState(boolean enabled) {
        Log.i("Adad", "banner ads " + (enabled ? "on" : "off"));
        for (AdView view : new ArrayList<AdView>(views)) {
            view.applyBannerState(enabled);
        }
    }
}
