/*
 * Click handler for the Ok button of the unsaved-changes dialog that SettingsFragment.intercept
 * builds. It runs the closing reveal on the dialog view, then pops MainActivity's back stack, so
 * the screen is left with none of the pending choices written.
 */
package com.torroza.mohasebe;

import android.view.View;

import com.torroza.utils.ViewAnimator;

final class LeaveConfirmClickListener implements View.OnClickListener {

    final SettingsFragment fragment;

    final View dialogView;

    final android.support.v7.app.AlertDialog dialog;

    LeaveConfirmClickListener(SettingsFragment fragment, View dialogView, android.support.v7.app.AlertDialog dialog) {
        this.fragment = fragment;
        this.dialogView = dialogView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ViewAnimator.circularReveal(dialogView, false, dialog);
        fragment.getActivity();
        MainActivity.popBackStack();
    }
}
