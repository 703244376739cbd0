/*
 * Both methods build a Toast whose view is the mytoast layout inflated for the given activity,
 * then put text into its MyTextView and show it. showToast shows any string, while showErrorToast
 * shows the crop__pick_error string resource.
 */
package com.torroza.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torroza.mohasebe.R;

/**
 * Shows toasts built from the mytoast layout, centred vertically. DURATION_SHORT and DURATION_LONG
 * are Toast.LENGTH_SHORT and LENGTH_LONG.
 */
public final class ToastHelper {
    public static int DURATION_LONG = Toast.LENGTH_LONG;
    /**
     * Passed as the duration argument, which goes straight to Toast.setDuration.
     */
    public static int DURATION_SHORT = Toast.LENGTH_SHORT;

    public static void showToast(Activity activity, String text, int duration) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // toast_layout_root is looked up in the activity's view tree and passed as the root for
        // inflation.
        View layout = inflater.inflate(R.layout.mytoast, (ViewGroup) activity.findViewById(R.id.toast_layout_root));
        ((MyTextView) layout.findViewById(R.id.text)).setText(text);
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    public static void showErrorToast(Activity activity, int duration) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.mytoast, (ViewGroup) activity.findViewById(R.id.toast_layout_root));
        ((MyTextView) layout.findViewById(R.id.text)).setText(R.string.crop__pick_error);
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }
}
