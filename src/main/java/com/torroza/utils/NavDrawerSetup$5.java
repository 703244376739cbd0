/*
 * When the today dialog appears, this runs circularReveal on its view with true and no dialog, the
 * opposite of the OK listener, which passes false and the dialog.
 */
package com.torroza.utils;

import android.content.DialogInterface;
import android.view.View;

final class NavDrawerSetup$5 implements DialogInterface.OnShowListener {
    final NavDrawerSetup drawerSetup;
    final View dialogView;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        ViewAnimator.circularReveal(dialogView, true, null);
    }

    NavDrawerSetup$5(NavDrawerSetup drawerSetup, View dialogView) {
        this.drawerSetup = drawerSetup;
        this.dialogView = dialogView;
    }
}
