/*
 * Click handler for a dialog's cancel button. It runs the closing circular reveal (false) on the
 * dialog's custom view and passes the dialog itself, the reverse of the reveal DialogShowListener
 * plays on show.
 */
package com.torroza.mohasebe;

import android.view.View;

import com.torroza.utils.ViewAnimator;

final class DismissClickListener implements View.OnClickListener {

    final SettingsFragment fragment;

    final View dialogCustomView;

    final android.support.v7.app.AlertDialog dialog;

    DismissClickListener(SettingsFragment fragment, View dialogCustomView, android.support.v7.app.AlertDialog dialog) {
        this.fragment = fragment;
        this.dialogCustomView = dialogCustomView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ViewAnimator.circularReveal(dialogCustomView, false, dialog);
    }
}
