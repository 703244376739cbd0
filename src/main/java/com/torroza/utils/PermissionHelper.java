/*
 * Checks and requests runtime permissions through the context it was given, which must be an
 * Activity for requests to work. requestPermission either shows an explanation dialog whose Okay
 * button asks again through PermissionRationaleListener, or asks directly. Both paths use request
 * code 1425, so the activity's result handler sees the same code either way.
 */
package com.torroza.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public final class PermissionHelper {
    Context context;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    /**
     * Below API 23 permissions are granted at install, so this is always true there.
     */
    public final boolean hasPermission(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only permissions[0] decides whether the explanation dialog appears, but the whole array is
     * requested either way.
     */
    public final void requestPermission(String explanation, String[] permissions) {
        // Explain the request first when the user has already declined it once
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions[0])) {
            android.support.v7.app.AlertDialog.Builder permissionBuilder = new android.support.v7.app.AlertDialog.Builder(context).setTitle("اجازه به اجرای صحیح");
            permissionBuilder.setMessage(explanation);
            PermissionRationaleListener listener = new PermissionRationaleListener(this, permissions);
            permissionBuilder.setPositiveButton("Okay", listener);
            permissionBuilder.create().show();
            return;
        }
        // The result arrives in the activity's permission callback with request code 1425.
        ActivityCompat.requestPermissions((Activity) context, permissions, 1425);
    }
}
