package com.torroza.mohasebe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torroza.date.PersianCalendar;
import com.torroza.utils.DatesDatabaseHelper;

import com.torroza.utils.AlarmScheduler;
import com.torroza.utils.DatesDatabaseHelper;
import com.torroza.utils.EventsDbHelper;
import com.torroza.utils.FontManager;
import com.torroza.utils.SalroozDbHelper;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import picker.wheel.widget.WheelView;

/**
 * Runs the app from its own start for the tests: the launcher's intent into SplashActivity, then
 * the intent it starts into MainActivity, and the drawer's rows as a person taps them.
 */
public final class AppRunner {
    private AppRunner() {
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A launch starts a new process: the app's singletons, which a test's sandbox keeps from the
     * test before, are made again from this test's application.
     */
    static void newProcess() {
        for (Class<?> type : new Class<?>[]{DatesDatabaseHelper.class, SalroozDbHelper.class, FontManager.class,
                EventsDbHelper.class, AlarmScheduler.class}) {
            try {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                if (instance.get(null) instanceof SQLiteOpenHelper) {
                    ((SQLiteOpenHelper) instance.get(null)).close();
                }
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Launches the splash with the given extras (none for a plain launch) and returns the
     * activity it opens, or null when it opens none.
     */
    public static Activity launch(Intent extras) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (extras != null) {
            launcher.putExtras(extras);
        }
        newProcess();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        idle(5000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            return splash;
        }
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(5000);
        return main;
    }

    public static MainActivity start() {
        return (MainActivity) launch(null);
    }

    /**
     * Taps row position of the drawer, as the drawer's list hands a tap to its listener.
     */
    public static void openRow(Activity main, int position) {
        ListView list = (ListView) main.findViewById(R.id.navigationDrawer_listView);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle(3000);
    }

    /**
     * The texts of the visible TextViews under root, in layout order.
     */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * The text of the last toast, as ToastHelper shows it, or null when none was shown.
     */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    /**
     * Taps the date row (which shows y/m/d), turns the year, month and day wheels of the dialog
     * it opens, whose year wheel has the shown year at index 200, and taps the dialog's OK.
     */
    public static void pickDate(Activity main, int rowId, int year, int month, int day) {
        int shownYear = 0;
        for (String text : texts(main.findViewById(rowId))) {
            if (text.matches("\\d+/\\d+/\\d+")) {
                shownYear = Integer.parseInt(text.split("/")[0]);
            }
        }
        main.findViewById(rowId).performClick();
        idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup box = (ViewGroup) dialog.findViewById(R.id.mainview);
        List<WheelView> wheels = new ArrayList<>();
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof WheelView) {
                wheels.add((WheelView) box.getChildAt(i));
            }
        }
        wheels.get(0).setCurrentItem(200 + year - shownYear);
        wheels.get(1).setCurrentItem(month - 1);
        wheels.get(2).setCurrentItem(day - 1);
        dialog.findViewById(R.id.ok).performClick();
        idle(1000);
    }

    /**
     * Taps the time row and sets the time picker dialog it opens.
     */
    public static void pickTime(Activity main, int rowId, int hour, int minute) {
        main.findViewById(rowId).performClick();
        idle(1000);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1000);
    }

    /**
     * Taps the result view, then the share button of the dialog it opens; taps it again, then the
     * copy button. Returns the action and text sent, the text copied and the toast.
     */
    public static String[] shareAndCopy(Activity main, int resultId) {
        main.findViewById(resultId).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Intent sent = Shadows.shadowOf(main).getNextStartedActivity();
        main.findViewById(resultId).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        return new String[] {sent.getAction(), sent.getStringExtra(Intent.EXTRA_TEXT),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString(), toast()};
    }

    /**
     * Adds an event on the Persian date daysAhead days from today, its reminder on or off.
     */
    public static void addEvent(MainActivity main, String title, int daysAhead, boolean remind) {
        PersianCalendar date = new PersianCalendar();
        date.add(Calendar.DAY_OF_MONTH, daysAhead);
        DatesDatabaseHelper.getInstance(main).insertDate(title, date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.YEAR), 9, 0, date.getTimeInMillis(), "no", "", remind ? 0 : 1, 1);
    }
}
