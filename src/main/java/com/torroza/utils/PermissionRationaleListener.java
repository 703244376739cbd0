/*
 * Positive-button handler for the explanation dialog built by PermissionHelper. On click it
 * requests the stored permissions through the helper's context, cast to Activity, with the same
 * code 1425 that a direct request uses.
 */
package com.torroza.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRationaleListener implements DialogInterface.OnClickListener {
    final PermissionHelper helper;
    final String[] permissions;
    final int requestCode;

    PermissionRationaleListener(PermissionHelper helper, String[] permissions) {
        this.helper = helper;
        this.permissions = permissions;
        this.requestCode = 1425;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        ActivityCompat.requestPermissions((Activity) this.helper.context, this.permissions, this.requestCode);
    }
}
