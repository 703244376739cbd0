/*
 * Show callback for a dialog: once the dialog appears on screen, it runs the opening circular
 * reveal (true, no dialog) on the custom view this listener was built with.
 */
package com.torroza.mohasebe;

import android.content.DialogInterface;
import android.view.View;

import com.torroza.utils.ViewAnimator;

final class DialogShowListener implements DialogInterface.OnShowListener {

    final SettingsFragment fragment;

    final View dialogCustomView;

    DialogShowListener(SettingsFragment fragment, View dialogCustomView) {
        this.fragment = fragment;
        this.dialogCustomView = dialogCustomView;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        ViewAnimator.circularReveal(dialogCustomView, true, null);
    }

}
