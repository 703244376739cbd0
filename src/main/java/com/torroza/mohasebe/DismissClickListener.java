package com.torroza.mohasebe;

import android.view.View;

import com.torroza.utils.ViewAnimator;

final class DismissClickListener implements View.OnClickListener {

    final SettingsFragment fragment;

    final View dialogCustomView;

    final android.support.v7.app.b_2 dialog2;

    DismissClickListener(SettingsFragment fragment, View customDialog, android.support.v7.app.b_2 dialog2) {
        this.fragment = fragment;
        this.dialogCustomView = customDialog;
        this.dialog2 = dialog2;
    }

    @Override
    public void onClick(View view) {
        ViewAnimator.circularReveal(dialogCustomView, false, dialog2);
    }
}
