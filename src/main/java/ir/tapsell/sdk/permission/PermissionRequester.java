/*
 * Entry point for asking permissions with a callback, given a non-null activity and request code;
 * otherwise it does nothing and the callback is never called. When no callbacks are pending under
 * that code, it registers the callback and shows a PermissionDialogFragment with fixed message
 * strings. When a request is already pending, it only adds the callback, which then fires with
 * that request's outcome.
 */
package ir.tapsell.sdk.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;

@SuppressWarnings("WeakerAccess")
@SuppressLint("NewApi")
public final class PermissionRequester {
    public static void requestPermissions(Activity activity, String[] permissions, Integer requestCode, PermissionCallback callback) {
        if (activity != null && requestCode != null) {
            PermissionCallbackRegistry registry = PermissionCallbackRegistry.getInstance();
            // a request with callbacks already registered under this code is still pending
            boolean isRequestDuplicate = registry.callbacks != null && registry.callbacks.containsKey(requestCode) && registry.callbacks.get(requestCode) != null && registry.callbacks.get(requestCode).size() > 0;
            if (!isRequestDuplicate) {
                PermissionCallbackRegistry.getInstance().register(requestCode, callback);
                FragmentManager fragmentManager = activity.getFragmentManager();
                // The fixed strings fill, in order, the title, positive, negative, settings-prompt
                // message and settings button text.
                PermissionDialogFragment permissionDialogFragment = PermissionDialogFragment.newInstance(
                        permissions,
                        requestCode,
                        "\u062c\u0647\u062a \u0646\u0645\u0627\u06cc\u0634 \u062a\u0628\u0644\u06cc\u063a\u0627\u062a \u0628\u0627\u06cc\u062f \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u0634\u0646\u0627\u0633\u0647 \u0648 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u06af\u0648\u0634\u06cc \u0634\u0645\u0627 \u0641\u0639\u0627\u0644 \u0628\u0627\u0634\u062f",
                        "\u0628\u0627\u0634\u0647",
                        "\u0628\u06cc\u062e\u06cc\u0627\u0644",
                        "\u062c\u0647\u062a \u0646\u0645\u0627\u06cc\u0634 \u062a\u0628\u0644\u06cc\u063a\u0627\u062a \u0628\u0627\u06cc\u062f \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u0634\u0646\u0627\u0633\u0647 \u0648 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u06af\u0648\u0634\u06cc \u0634\u0645\u0627 \u0641\u0639\u0627\u0644 \u0628\u0627\u0634\u062f. \u0628\u0631\u0627\u06cc \u0641\u0639\u0627\u0644\u200c\u0633\u0627\u0632\u06cc \u0628\u0627\u06cc\u062f \u0628\u0647 \u0628\u062e\u0634 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u062f\u0631 \u06af\u0648\u0634\u06cc \u062e\u0648\u062f \u0628\u0631\u0648\u06cc\u062f.",
                        "\u0628\u0631\u0648 \u0628\u0647 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a"
                );
                // The fragment is added under a fixed tag through the activity's framework
                // FragmentManager.
                permissionDialogFragment.show(fragmentManager, "TapsellPermissionFragment");
            } else {
                // Example: two calls with code 5 before the first finishes show one dialog, and
                // both callbacks fire on its outcome.
                PermissionCallbackRegistry.getInstance().register(requestCode, callback);
            }
        }
    }
}
