/*
 * Vibrates for 10 ms through the given context, and does nothing when the context or the vibrator
 * service is null.
 */
package com.torroza.utils;

import android.content.Context;
import android.os.Vibrator;

public final class VibratorHelper {
    public static void vibrate(Context context) {
        if (context != null) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(10);
            }
        }
    }
}
