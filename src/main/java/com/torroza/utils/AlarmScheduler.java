/*
 * Builds the reminder notification for saved events that fall within the next alarmTime days, or
 * cancels it. AlarmReceiver calls setEnabled(true) when its alarm fires, and setAlarmMode(2) calls
 * setEnabled(false). Both go through the one lazily made instance, which reads the "settings"
 * preferences and the dates database.
 */
package com.torroza.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import com.torroza.date.DateConverter;
import com.torroza.date.GregorianDate;
import com.torroza.date.PersianDate;
import com.torroza.mohasebe.SplashActivity;

import java.util.Calendar;
import java.util.List;

/**
 * The daily reminder of saved events: the notification that AlarmReceiver asks for, listing the
 * events from today to alarmTime days ahead. It opens the app with fromAlarm -1.
 */
public final class AlarmScheduler {
    /**
     * Serves as both the notification id and the PendingIntent request code, so each new reminder
     * replaces the last one and its open intent.
     */
    private static final int NOTIFICATION_ID = 4785;
    private static AlarmScheduler instance;
    public final Context context;
    public final SharedPreferences prefs;
    public final Handler handler = new Handler(Looper.getMainLooper());

    private AlarmScheduler(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static synchronized AlarmScheduler getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no Activity alive.
            instance = new AlarmScheduler(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Mode 2 turns the reminder off, so any reminder on display goes too.
     */
    public void setAlarmMode(int mode) {
        if (mode == 2) {
            setEnabled(false);
        }
    }

    /**
     * Shows the reminder of the coming events (none when nothing is due or reminders are off),
     * or removes it once the app has been opened.
     */
    public void setEnabled(boolean enabled) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int days = prefs.getInt("alarmTime", 1);
        StringBuilder titles = new StringBuilder();
        // Runs for day offsets 0 through days inclusive, so the default alarmTime of 1 covers
        // today and tomorrow. A false enabled or an alarmTime of 99 skips the loop and leaves
        // titles empty.
        for (int i = 0; enabled && days != 99 && i <= days; i++) {
            Calendar calendar = Calendar.getInstance();
            // Adds whole days in milliseconds to now, then converts the result to the Persian
            // calendar. Only day and month are queried, so an event matches in every year.
            calendar.setTimeInMillis(calendar.getTimeInMillis() + i * DateUtils.DAY_IN_MILLIS);
            PersianDate date = DateConverter.toPersianDate(new GregorianDate(calendar));
            List<HistoryEntry> dates = DatesDatabaseHelper.getInstance(context).getDatesByDayAndMonth(date.day, date.month);
            for (HistoryEntry entry : dates) {
                // Entries with id 0 are left out of the list.
                if (entry.id != 0) {
                    // The separator goes before each title except the first.
                    titles.append(titles.length() == 0 ? "" : "، ").append(entry.title);
                }
            }
        }
        // When nothing is due or reminders are off, any reminder on display is removed and no time
        // is stored.
        if (titles.length() == 0) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        // commit writes synchronously, so the time is saved before the notification goes up.
        prefs.edit().putLong("LastAlarmReceived", System.currentTimeMillis()).commit();
        Intent open = new Intent(context, SplashActivity.class).putExtra("fromAlarm", -1).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("reminder", "یادآوری", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "reminder");
        } else {
            // Before Android O the priority comes from the setting: a stored 1 (the default) gives
            // 0, a stored 0 gives 1, and a stored 2 gives -1.
            builder = new Notification.Builder(context).setPriority(1 - prefs.getInt("priority", 1));
        }
        builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle("رویدادهای جدید")
                .setContentText(titles)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
