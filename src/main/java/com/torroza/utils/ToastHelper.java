package com.torroza.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torroza.mohasebe.R;

/**
 * Shows toasts built from the mytoast layout. Gravity 16 is Gravity.CENTER_VERTICAL.
 * DURATION_SHORT (0) and DURATION_LONG (1) match Toast.LENGTH_SHORT and LENGTH_LONG.
 */
public final class ToastHelper {
    public static int DURATION_LONG = 1;
    public static int DURATION_SHORT = 0;

    public static void showToast(Activity activity, String text, int duration) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.mytoast, (ViewGroup) activity.findViewById(R.id.toast_layout_root));
        ((MyTextView) layout.findViewById(ir.tapsell.sdk.R.id.text)).setText(text);
        Toast toast = new Toast(activity);
        toast.setGravity(16, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Same centred custom toast, always showing the crop__pick_error string.
     */
    public static void showErrorToast(Activity activity, int duration) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.mytoast, (ViewGroup) activity.findViewById(R.id.toast_layout_root));
        ((MyTextView) layout.findViewById(ir.tapsell.sdk.R.id.text)).setText(R.string.crop__pick_error);
        Toast toast = new Toast(activity);
        toast.setGravity(16, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }
}
