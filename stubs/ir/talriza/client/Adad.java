// Stand-in for the Adad SDK's entry point: it readies the SDK's files for the app and drives the master view's banner state.
package ir.talriza.client;

import android.content.Context;
import android.util.Log;

public class Adad {
    public static void initialize(Context context) {
        DeviceInfo.appContext = context;
        DeviceInfo.bazaarPackageName = "com.farsitel.bazaar";
        AdadPreferences.context = context;
        AdadManager.initialize(context);
        MasterAdView.ensureInstance();
        Log.i("Adad", "initialized");
    }

    public static void enableBannerAds() {
        Log.i("Adad", "banner ads on");
        MasterAdView.enableMaster();
        MasterAdView.updateBannerStatus();
    }

    public static void disableBannerAds() {
        Log.i("Adad", "banner ads off");
        MasterAdView.disableMaster();
        MasterAdView.updateBannerStatus();
    }
}
