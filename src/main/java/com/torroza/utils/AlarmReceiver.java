package com.torroza.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the daily reminder alarm that the settings schedule, and shows the reminder.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.torroza.mohasebe.ALARM".equals(intent.getAction())) {
            AlarmScheduler.getInstance(context).setEnabled(true);
        }
    }
}
