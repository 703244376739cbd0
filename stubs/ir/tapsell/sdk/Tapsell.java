// Stand-in for the Tapsell SDK's entry point: stores the key and settings in the SDK's PreferenceCache, starts its request queue and, when asked, its permission flow.
package ir.tapsell.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import ir.tapsell.sdk.network.queue.RequestQueue;
import ir.tapsell.sdk.permission.PermissionCallback;
import ir.tapsell.sdk.permission.PermissionRequester;

public class Tapsell {
    public static void initialize(Context context, TapsellConfiguration configuration, String appKey) {
        PreferenceCache.saveString(context, "developer-key", appKey);
        PreferenceCache.saveInt(context, "handle-permissions-key", configuration.permissionHandlerMode);
        // Loads the requests an earlier run queued and sends them.
        RequestQueue.getInstance(context.getApplicationContext());
        // Mode 0 leaves the permissions to the app; otherwise the first activity shown asks for them.
        if (configuration.permissionHandlerMode != 0) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new PermissionStarter());
        }
        if (configuration.debugMode) {
            Log.d("Tapsell", "initialized with key " + appKey);
        }
    }

    static class PermissionStarter implements Application.ActivityLifecycleCallbacks, PermissionCallback {
        @Override
        public void onActivityResumed(Activity activity) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            PermissionRequester.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 1, this);
        }

        @Override
        public void onGranted() {
            Log.i("Tapsell", "permissions granted");
        }

        @Override
        public void onDenied() {
            Log.i("Tapsell", "permissions denied");
        }

        @Override
        public void onUnavailable() {
            Log.i("Tapsell", "permissions unavailable");
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
