package com.torroza.mohasebe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torroza.utils.AlarmScheduler;
import com.torroza.utils.DatesDatabaseHelper;
import com.torroza.utils.EventsDbHelper;
import com.torroza.utils.FontManager;
import com.torroza.utils.SalroozDbHelper;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
}
