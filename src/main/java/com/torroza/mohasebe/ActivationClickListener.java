/*
 * Handles the confirm button of the activation dialog: it compares the typed number with a code
 * the caller computed, and on a match stores true under isPurchase in the given preferences and
 * closes the dialog; on a mismatch it shows a toast and leaves the dialog open for another try.
 */
package com.torroza.mohasebe;

import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.torroza.utils.ToastHelper;

final class ActivationClickListener implements View.OnClickListener {

    private final EditText input;
    private final int expectedCode;
    private final SharedPreferences preferences;
    private final AlertDialog dialog;
    private final AddBirthFragment fragment;

    ActivationClickListener(AddBirthFragment fragment, EditText input, int expectedCode, SharedPreferences preferences,
                            AlertDialog dialog) {
        this.fragment = fragment;
        this.input = input;
        this.expectedCode = expectedCode;
        this.preferences = preferences;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        final String attempt = input.getText().toString().trim();
        // An empty entry is mapped to -999 so parseInt never sees an empty string; that value then
        // goes through the same comparison as any typed number.
        final String inputString = attempt.equals("") ? "-999" : attempt;
        final int code = Integer.parseInt(inputString);
        if (code == expectedCode) {
            preferences.edit().putBoolean("isPurchase", true).apply();
            ToastHelper.showToast(fragment.h(), "با موفقیت فعال شد", ToastHelper.DURATION_SHORT);
            dialog.dismiss();
        } else {
            ToastHelper.showToast(fragment.h(), "شناسه نرم افزار اشتباه است", ToastHelper.DURATION_SHORT);
        }
    }
}
