/*
 * Checks the main screen's two dialogs by seeding their data and reading the dialog's texts in
 * view order. The first test writes one event for today into each of the shamsi, miladi and qamari
 * tables of EventsDbHelper, taps the day number, and checks each calendar's line, its event, the
 * event colour and the year-progress sentence. The other tests save events through
 * DatesDatabaseHelper on days counted from today, launch MainActivity with fromAlarm -1, and read
 * the upcoming-events message. The alarmTime setting widens how many days ahead that message
 * reaches.
 */
package com.torroza.mohasebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.icu.util.Calendar;
import android.icu.util.IslamicCalendar;
import android.icu.util.ULocale;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torroza.utils.DatesDatabaseHelper;
import com.torroza.utils.EventsDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;

/**
 * The main screen's two dialogs: today in three calendars (a tap on the day number), and the
 * upcoming saved events (opened from a reminder with fromAlarm -1).
 */
@RunWith(RobolectricTestRunner.class)
public class MainDialogsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Today, or days later, in the Persian calendar; its clock is the real one, as the app's. */
    private static Calendar persian(int days) {
        // ICU's Persian calendar is set from the real clock, as the app's is, so both work out the
        // same today.
        Calendar persian = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        persian.setTimeInMillis(System.currentTimeMillis());
        persian.add(Calendar.DATE, days);
        return persian;
    }

    private static int eventColor(int layout) {
        // Reads the text colour of the first child of the given event layout in the latest dialog.
        return ((TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(layout)).getChildAt(0)).getCurrentTextColor();
    }

    private static List<String> dialogTexts() {
        return AppRunner.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void theDayNumberShowsTodayInThreeCalendarsWithItsEvents() {
        Calendar persian = persian(0);
        IslamicCalendar islamic = new IslamicCalendar();
        // Uses the civil calculation of the Islamic calendar; the qamari line must match the date
        // computed this way.
        islamic.setCalculationType(IslamicCalendar.CalculationType.ISLAMIC_CIVIL);
        islamic.setTimeInMillis(System.currentTimeMillis());
        java.util.Calendar gregorian = java.util.Calendar.getInstance();
        SQLiteDatabase events = EventsDbHelper.getInstance(app).getWritableDatabase();
        // ICU and java.util months are zero-based, hence the +1. The fourth column is 'true' for
        // the shamsi event, and the shamsi event shows red while the miladi event with 'false'
        // shows dark gray.
        events.execSQL("INSERT INTO shamsi VALUES(?,?,'shamsi event','true')", new Object[]{persian.get(Calendar.MONTH) + 1, persian.get(Calendar.DATE)});
        events.execSQL("INSERT INTO miladi VALUES(?,?,'miladi event','false')", new Object[]{gregorian.get(java.util.Calendar.MONTH) + 1, gregorian.get(java.util.Calendar.DATE)});
        events.execSQL("INSERT INTO qamari VALUES(?,?,'qamari event','false')", new Object[]{islamic.get(Calendar.MONTH) + 1, islamic.get(Calendar.DATE)});

        MainActivity main = AppRunner.start();
        main.getSupportActionBar().getCustomView().findViewById(R.id.today).performClick();
        AppRunner.idle(2000);
        List<String> texts = dialogTexts();
        assertEquals("\u0627\u0645\u0631\u0648\u0632", texts.get(0));
        // Matches any weekday, then the day, a month name without spaces, the month number in
        // brackets, and the year.
        String shamsi = String.format(Locale.US, ".*, %d \\S+\\(%d\\) %d", persian.get(Calendar.DATE), persian.get(Calendar.MONTH) + 1, persian.get(Calendar.YEAR));
        assertTrue(texts.get(1), texts.get(1).matches(shamsi));
        assertEquals("shamsi event", texts.get(2));
        // %te gives the day without a leading zero, and Locale.US fixes the English weekday and
        // month names.
        assertEquals(String.format(Locale.US, "%1$tA, %1$te %1$tB(%2$d) %1$tY", gregorian, gregorian.get(java.util.Calendar.MONTH) + 1), texts.get(3));
        assertEquals("miladi event", texts.get(4));
        String qamari = String.format(Locale.US, ".*, %d \\S+\\(%d\\) %d", islamic.get(Calendar.DATE), islamic.get(Calendar.MONTH) + 1, islamic.get(Calendar.YEAR));
        assertTrue(texts.get(5), texts.get(5).matches(qamari));
        assertEquals("qamari event", texts.get(6));
        assertEquals(Color.RED, eventColor(R.id.today_shamsi_event));
        assertEquals(Color.DKGRAY, eventColor(R.id.today_miladi_event));

        int dayOfYear = persian.get(Calendar.DAY_OF_YEAR);
        int days = persian.getActualMaximum(Calendar.DAY_OF_YEAR);
        // The percentage passed is rounded up. For example, day 100 of a 365-day year gives
        // ceil(27.39) = 28 percent passed, with 265 days and 72 percent left.
        int passed = (int) Math.ceil(dayOfYear * 100.0 / days);
        // The sentence ends with one of two phrases chosen by the year's length: the first for 366
        // days, the second otherwise.
        assertEquals(dayOfYear + " \u0631\u0648\u0632(%" + passed + ") \u0627\u0632 \u0633\u0627\u0644 \u06af\u0630\u0634\u062a\u0647 \u0648 " + (days - dayOfYear)
                + " \u0631\u0648\u0632(%" + (100 - passed) + ") \u0627\u0632 \u0633\u0627\u0644 \u0628\u0627\u0642\u06cc \u0645\u0627\u0646\u062f\u0647 \u0627\u0633\u062a.\n\u0627\u0645\u0633\u0627\u0644 \u060c \u0633\u0627\u0644 \u06a9\u0628\u06cc\u0633\u0647 "
                + (days == 366 ? "\u0627\u0633\u062a" : "\u0646\u06cc\u0633\u062a") + ".", texts.get(7));
    }

    /** Saves an event on the Persian day that is days from today, as the add screen saves one. */
    private void save(String title, int days, int disable) {
        Calendar day = persian(days);
        // Each event is stored at 12:00 with no photo ("no"), an empty description and category 1.
        DatesDatabaseHelper.getInstance(app).insertDate(title, day.get(Calendar.DATE), day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR), 12, 0,
                System.currentTimeMillis(), "no", "", disable, 1);
    }

    private static List<String> upcoming() {
        // The fromAlarm extra of -1 makes the app open the upcoming-events dialog at launch.
        AppRunner.launch(new Intent().putExtra("fromAlarm", -1));
        return dialogTexts();
    }

    @Test
    public void aReminderListsTheEventsFromTodayToAlarmTimeDaysAhead() {
        save("A", 0, 0);
        save("B", 1, 0);
        // With alarmTime unset, events for both today and tomorrow are listed, in one message
        // whose lines are separated by a blank line.
        List<String> texts = upcoming();
        assertEquals("\u0631\u0648\u06cc\u062f\u0627\u062f\u0647\u0627\u06cc \u062c\u062f\u06cc\u062f", texts.get(0));
        assertEquals("\u25c6 \u0627\u0645\u0631\u0648\u0632 A \u0647\u0633\u062a.\n\n\u25c6 \u0641\u0631\u062f\u0627 B \u0647\u0633\u062a.", texts.get(1));
    }

    @Test
    public void aReminderLeavesOutDisabledAndLaterEvents() {
        // C is two days ahead, which is outside the default window, and D is today but saved with
        // the disable flag 1.
        save("C", 2, 0);
        save("D", 0, 1);
        // none from today to tomorrow: an empty message, so the OK button comes after the title
        assertEquals("\u0628\u0627\u0634\u0647", upcoming().get(1));

        app.getSharedPreferences("settings", 0).edit().putInt("alarmTime", 2).apply();
        // With alarmTime set to 2, C falls inside the window, while D stays out.
        assertEquals("\u25c6 \u067e\u0633 \u0641\u0631\u062f\u0627 C \u0647\u0633\u062a.", upcoming().get(1));
    }
}
