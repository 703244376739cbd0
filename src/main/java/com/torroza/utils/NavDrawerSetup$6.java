/*
 * OK-button handler for the today dialog: it never dismisses the dialog itself but passes it, with
 * false, to circularReveal, so closing depends on that call.
 */
package com.torroza.utils;

import android.view.View;

final class NavDrawerSetup$6 implements View.OnClickListener {
    final NavDrawerSetup drawerSetup;
    final View dialogView;
    final android.support.v7.app.b_2 dialog;

    @Override
    public final void onClick(View view) {
        ViewAnimator.circularReveal(dialogView, false, dialog);
    }

    NavDrawerSetup$6(NavDrawerSetup drawerSetup, View dialogView, android.support.v7.app.b_2 dialog) {
        this.drawerSetup = drawerSetup;
        this.dialogView = dialogView;
        this.dialog = dialog;
    }
}
