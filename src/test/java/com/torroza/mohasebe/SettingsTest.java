/*
 * Drives the settings screen through a Robolectric-run app and checks what survives a save.
 * saveAndRestart presses Save, which finishes MainActivity and starts the splash, and then
 * launches a fresh MainActivity. Each test must therefore swap its activity reference and reopen
 * the screen before reading widgets again. Reminder tests find the app's alarm among all scheduled
 * alarms by its intent action, and fire the receiver by hand. drawPattern completes the lock
 * screen the activity asked for and hands its result back, so the caller sees what the lock screen
 * returned.
 */
package com.torroza.mohasebe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.torroza.utils.AlarmReceiver;

import haibison.android.lockpattern.LockPatternActivity;
import help.showcase.widget.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The settings screen (drawer row 6, SettingsFragment): font and size, reminders, leaving with
 * unsaved changes and the pattern lock.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The fragment lives in frame_container, so callers look its widgets up from the returned
     * view. After every restart this has to be called again, because the old view belongs to the
     * finished activity.
     */
    private static View openSettings(MainActivity main) {
        AppRunner.openRow(main, 6);
        return main.findViewById(R.id.frame_container);
    }

    /**
     * Presses the screen's Save button and follows the restart through the splash.
     */
    private static MainActivity saveAndRestart(MainActivity main, View screen) {
        // The Persian toast reads as a success message. The test only goes on once the old
        // activity is finishing and its next started activity is SplashActivity.
        screen.findViewById(R.id.save).performClick();
        assertEquals("با موفقیت ذخیره شد", AppRunner.toast());
        assertTrue(main.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Launching with a null intent goes through the splash again and yields the new
        // MainActivity. Callers must use it from here on.
        return (MainActivity) AppRunner.launch(null);
    }

    @Test
    public void savedFontAndSizeAreUsedAfterTheRestart() {
        MainActivity main = AppRunner.start();
        View screen = openSettings(main);
        Spinner font = (Spinner) screen.findViewById(R.id.font);
        SpinnerAdapter fonts = font.getAdapter();
        String[] files = new String[fonts.getCount()];
        for (int i = 0; i < files.length; i++) {
            // Each drop-down row carries its font file name as its tag, so the array lists the
            // files in adapter order.
            files[i] = (String) fonts.getDropDownView(i, null, font).getTag();
        }
        assertArrayEquals(new String[] {"traffic.ttf", "BElham.TTF", "BHoma.TTF", "BYekan.ttf", "QuadonSoltanBold.ttf",
                "IRANSansMobile.ttf"}, files);
        // Index 3 in the list checked above is BYekan.ttf, which is the value expected later under
        // new_font.
        font.setSelection(3);
        ((SeekBar) screen.findViewById(R.id.fontSize)).setProgress(10);
        // Gives the spinner and seek-bar listeners time to restyle the sample text.
        AppRunner.idle(500);
        TextView sample = (TextView) screen.findViewById(R.id.sampleText);
        float density = main.getResources().getDisplayMetrics().scaledDensity;
        // A progress of 10 must give a 20 sp sample, so the seek-bar value is not the font size
        // itself. Multiplying by scaledDensity turns sp into the pixels that getTextSize reports.
        assertEquals(20 * density, sample.getTextSize(), 0.01);

        main = saveAndRestart(main, screen);
        // The app keeps its settings in the private preferences file named "settings", and mode 0
        // is MODE_PRIVATE.
        SharedPreferences settings = main.getSharedPreferences("settings", 0);
        assertEquals("BYekan.ttf", settings.getString("new_font", null));
        assertEquals(20, settings.getInt("new_fontsize", 0));
        screen = openSettings(main);
        // After the restart the spinner is restored from the saved font, back at position 3.
        assertEquals(3, ((Spinner) screen.findViewById(R.id.font)).getSelectedItemPosition());
        assertEquals(20 * density, ((TextView) screen.findViewById(R.id.sampleText)).getTextSize(), 0.01);
    }

    @Test
    public void savedReminderSchedulesTheDailyAlarmAndOffCancelsIt() {
        MainActivity main = AppRunner.start();
        View screen = openSettings(main);
        // Sets 07:45 through the time dialog opened from the startTime view.
        AppRunner.pickTime(main, R.id.startTime, 7, 45);
        ((Spinner) screen.findViewById(R.id.alarmTime)).setSelection(2);
        ((Spinner) screen.findViewById(R.id.priority)).setSelection(1);
        AppRunner.idle(500);
        main = saveAndRestart(main, screen);
        SharedPreferences settings = main.getSharedPreferences("settings", 0);
        // Joins the four stored ints into one string so that a single assertion reports them all.
        // Hour 7, minute 45, alarmTime 2 and priority 1 must match the choices made above.
        assertEquals("7:45 2 1", settings.getInt("startHour", 0) + ":" + settings.getInt("startMinute", 0) + " "
                + settings.getInt("alarmTime", 0) + " " + settings.getInt("priority", 0));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = reminder(alarms);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // Reading the trigger in local time shows the chosen hour and minute, and the interval
        // must be exactly one day.
        assertEquals("07:45 daily", String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE))
                + (alarm.interval == AlarmManager.INTERVAL_DAY ? " daily" : ""));
        // The first trigger must be the next 07:45: later than now and no more than one day ahead.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() && alarm.triggerAtTime <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        Intent fires = shadowOf(alarm.operation).getSavedIntent();
        // The pending intent must carry the app's alarm action and be aimed at AlarmReceiver.
        assertEquals("com.torroza.mohasebe.ALARM " + AlarmReceiver.class.getName(), fires.getAction() + " " + fires.getComponent().getClassName());

        // Reopens the screen on the new activity, since the old screen view is gone.
        screen = openSettings(main);
        ((Spinner) screen.findViewById(R.id.alarmTime)).setSelection(5);
        AppRunner.idle(500);
        main = saveAndRestart(main, screen);
        // The spinner's position 5 is stored as 99, and after that save no alarm with the app's
        // action is left.
        assertEquals(99, main.getSharedPreferences("settings", 0).getInt("alarmTime", 0));
        assertNull(reminder(alarms));
    }

    /** The app's daily reminder among the scheduled alarms (the push SDK schedules its own), or null. */
    private static ShadowAlarmManager.ScheduledAlarm reminder(ShadowAlarmManager alarms) {
        // Checks every scheduled alarm and returns the first whose saved intent has the app's
        // action. It returns null when there is none, and the test above relies on that null.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("com.torroza.mohasebe.ALARM".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    private static Notification alarmFires(MainActivity main) {
        // Sends the same explicit broadcast the alarm's pending intent would deliver.
        main.sendBroadcast(new Intent("com.torroza.mohasebe.ALARM").setClass(main, AlarmReceiver.class));
        AppRunner.idle(500);
        // Reads the notification posted under id 4785, or null if none has been posted.
        return shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4785);
    }

    @Test
    public void theAlarmNotifiesOfTheComingEventsWithTheirReminderOn() {
        MainActivity main = AppRunner.start();
        // Adds dentist (3, reminder on) and party (0, reminder off). Neither of them leads to a
        // notification.
        AppRunner.addEvent(main, "dentist", 3, true);
        AppRunner.addEvent(main, "party", 0, false);
        assertNull(alarmFires(main));

        // Adds birthday (0) and exam (1), both with the reminder on. Both appear in the text, in
        // the order they were added, joined by the Persian comma.
        AppRunner.addEvent(main, "birthday", 0, true);
        AppRunner.addEvent(main, "exam", 1, true);
        Notification notification = alarmFires(main);
        assertEquals("birthday، exam", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        // Tapping the notification opens the splash with the fromAlarm extra set to -1.
        assertEquals(SplashActivity.class.getName() + " -1", opens.getComponent().getClassName() + " " + opens.getIntExtra("fromAlarm", 0));
    }

    @Test
    public void leavingWithAChangedValueAsksFirst() {
        MainActivity main = AppRunner.start();
        View screen = openSettings(main);
        // Hides each showcase overlay in turn until none is left.
        while (ShowcaseView.isVisible(main)) {
            ShowcaseView.hideCurrent(main);
        }
        ((SeekBar) screen.findViewById(R.id.fontSize)).setProgress(12);
        // A changed font size followed by Back must bring up a dialog whose message warns that the
        // changes were not saved.
        main.onBackPressed();
        AppRunner.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("ذخیره نکرده اید"));
        // Cancel keeps the user on SettingsFragment.
        dialog.findViewById(R.id.cancel).performClick();
        AppRunner.idle(500);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof SettingsFragment);

        main.onBackPressed();
        AppRunner.idle(500);
        // OK leaves without saving and shows the record list.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        AppRunner.idle(500);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof RecordListFragment);
    }

    /**
     * Runs the lock-pattern stand-in that activity started for a result: taps the numbered dots
     * and then each of the buttons named, and hands its result back.
     */
    private static void drawPattern(Activity activity, String dots, String... presses) {
        // Takes the intent the activity started for a result and builds the lock activity from it,
        // so it runs with the same extras.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Activity lock = Robolectric.buildActivity(LockPatternActivity.class, started.intent).setup().get();
        List<Button> buttons = new ArrayList<>();
        // Buttons are collected depth-first in layout order, and the dots are taken to come first.
        // Dot '1' is therefore index 0 and dot '5' is index 4.
        collectButtons((ViewGroup) lock.getWindow().getDecorView(), buttons);
        for (String press : presses) {
            // For each named press the dots are drawn again and then every button with that label
            // is clicked. "1235" with two "ادامه" presses draws and continues twice.
            for (char dot : dots.toCharArray()) {
                buttons.get(dot - '1').performClick();
            }
            for (Button button : buttons) {
                if (button.getText().toString().equals(press)) {
                    button.performClick();
                }
            }
        }
        // Passes the lock's result code and data to the waiting activity, then idles while it acts
        // on them.
        shadowOf(activity).receiveResult(started.intent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        AppRunner.idle(2000);
    }

    /**
     * Descends only into ViewGroups and adds Buttons in child order, which fixes the indexes
     * drawPattern relies on.
     */
    private static void collectButtons(ViewGroup group, List<Button> buttons) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof Button) {
                buttons.add((Button) group.getChildAt(i));
            } else if (group.getChildAt(i) instanceof ViewGroup) {
                collectButtons((ViewGroup) group.getChildAt(i), buttons);
            }
        }
    }

    @Test
    public void tickingTheLockStoresAPatternThatTheSplashAsksFor() {
        MainActivity main = AppRunner.start();
        ((CheckBox) openSettings(main).findViewById(R.id.security)).performClick();
        // Ticking the box asks for a new pattern. Drawing "1235" and continuing twice stores it
        // and finishes main.
        drawPattern(main, "1235", "ادامه", "ادامه");
        SharedPreferences settings = main.getSharedPreferences("settings", 0);
        // The pattern is stored as the dot string itself, together with setPass set to true.
        assertEquals("1235 true", settings.getString("pattern", null) + " " + settings.getBoolean("setPass", false));
        assertTrue(main.isFinishing());

        Activity splash = AppRunner.launch(null);
        assertTrue(splash instanceof SplashActivity);
        // The next launch stops at the splash, which asks for the stored pattern. Drawing it and
        // confirming lets the splash move on.
        drawPattern(splash, "1235", "تأیید");
        // Builds MainActivity from the intent the splash started, then waits for its start-up
        // work.
        main = (MainActivity) Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        AppRunner.idle(3000);
        CheckBox lock = (CheckBox) openSettings(main).findViewById(R.id.security);
        assertTrue(lock.isChecked());
        // Unticking turns the lock off with a toast and removes both keys. The settings object
        // read earlier sees these changes.
        lock.performClick();
        assertEquals("رمز عبور غیرفعال شد", AppRunner.toast());
        assertFalse(settings.getBoolean("setPass", true) || settings.contains("pattern"));
    }
}
