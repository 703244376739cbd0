/*
 * Drives the categories screen of a Robolectric-started MainActivity and checks each change in up
 * to four places: the toast, the rows the screen lists, the names the database helper returns in
 * stored order, and sometimes the grouped event list on drawer row 1. Static helpers open the
 * screen, read its rows, type and save a name, tap a row for its dialog, and drag a row by its
 * handle. Tests that need extra categories or events insert them through the helper before
 * AppRunner.start, so the screen loads them. In every assertion here, the uncategorised category
 * is listed first.
 */
package com.torroza.mohasebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.torroza.utils.Category;
import com.torroza.utils.DatesDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Categories from the drawer: add, rename, delete, hide and show, and reorder by dragging.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {
    /** Background work of the app's AsyncTasks runs as soon as it is started, so each step sees it done. */
    @Before
    public void runAsyncTasksInline() {
        // Runnable::run executes each AsyncTask body on the thread that starts it, so the database
        // work behind a click has finished before the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Opens the categories screen from the drawer and returns its view. */
    static View categories(MainActivity main) {
        AppRunner.openRow(main, 2);
        return EventsTest.page(main).getView();
    }

    /**
     * The recycler's first child holds the row views, so each child of the returned group is one
     * category row. It is looked up again on every call, so callers see rows added or reordered
     * since.
     */
    static ViewGroup rows(View screen) {
        return (ViewGroup) ((ViewGroup) screen.findViewById(R.id.recycler_view)).getChildAt(0);
    }

    /** The category names the screen lists, top to bottom. */
    static List<String> shown(View screen) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(screen).getChildCount(); i++) {
            // Children are read in index order, which the assertions treat as the on-screen order
            // from top to bottom.
            names.add(((TextView) rows(screen).getChildAt(i).findViewById(R.id.myTextView1)).getText().toString());
        }
        return names;
    }

    /** The category names stored, in their stored order. */
    static List<String> stored(MainActivity main) {
        List<String> names = new ArrayList<>();
        // Reads from the database helper rather than the screen, so it checks what was saved,
        // independently of what is drawn.
        for (Category category : DatesDatabaseHelper.getInstance(main).getCategories(true)) {
            names.add(category.name);
        }
        return names;
    }

    /**
     * Types the name into the screen's name field and taps save. The text goes in exactly as
     * given, spaces included, so any trimming or refusal is left to the screen.
     */
    static void add(View screen, String name) {
        ((EditText) screen.findViewById(R.id.name)).setText(name);
        screen.findViewById(R.id.save).performClick();
    }

    /** Taps a category row and returns the dialog it opens. */
    static View open(View screen, int row) {
        rows(screen).getChildAt(row).performClick();
        // Waits before reading the latest dialog, so the one returned is the dialog this tap
        // opened.
        AppRunner.idle(1000);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void addAppendsTheCategory() {
        MainActivity main = AppRunner.start();
        View screen = categories(main);
        // The name is typed with spaces around it, but the toast and both lists expect "Friends",
        // so the saved name is trimmed.
        add(screen, " Friends ");
        assertEquals("Friends افزوده شد.", EventsTest.toast());
        AppRunner.idle(1000);
        // The new category follows the uncategorised one, so it is appended at the end.
        assertEquals(Arrays.asList("دسته بندی نشده", "Friends"), shown(screen));
        assertEquals(Arrays.asList("دسته بندی نشده", "Friends"), stored(main));
        // On drawer row 1 each category heading is followed by a row; both show the same
        // placeholder because neither category holds an event.
        AppRunner.openRow(main, 1);
        assertEquals(Arrays.asList("دسته بندی نشده", "خالی", "Friends", "خالی"), EventsTest.listed(main));
    }

    @Test
    public void addRefusesAnEmptyOrExistingName() {
        MainActivity main = AppRunner.start();
        View screen = categories(main);
        // There are two refused cases: a name of one space, and the name of the category already
        // present. Each is paired with the toast it must raise.
        String[][] refused = {{" ", "جهت ذخیره عنوان دسته بندی را وارد کنید."}, {"دسته بندی نشده", "این دسته بندی موجود است."}};
        for (String[] name : refused) {
            add(screen, name[0]);
            assertEquals(name[1], EventsTest.toast());
            // A refusal starts an animation on the name field. Clearing it before the next case
            // means the next assertNotNull proves a fresh animation was started.
            assertNotNull(screen.findViewById(R.id.name).getAnimation());
            screen.findViewById(R.id.name).clearAnimation();
        }
        // Neither refused name reached the store.
        assertEquals(Arrays.asList("دسته بندی نشده"), stored(main));
    }

    @Test
    public void renameStoresTheNewNameAndRefusesAnExistingOne() {
        // Inserted before the app starts, so the screen lists Friends as row 1, below the
        // uncategorised category.
        EventsTest.stored().insertCategory("Friends", "", 2);
        MainActivity main = AppRunner.start();
        View screen = categories(main);
        View dialog = open(screen, 1);
        ((EditText) dialog.findViewById(R.id.name)).setText("دسته بندی نشده");
        // Renaming to an existing name is refused with a toast and the dialog stays open. That is
        // why the same dialog view is reused for the second try.
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("این دسته بندی موجود است.", EventsTest.toast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) dialog.findViewById(R.id.name)).setText("Pals");
        // The second name is free, so the change is stored and both the screen and the store show
        // it in the same place.
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("تغییرات انجام شد.", EventsTest.toast());
        AppRunner.idle(1000);
        assertEquals(Arrays.asList("دسته بندی نشده", "Pals"), shown(screen));
        assertEquals(Arrays.asList("دسته بندی نشده", "Pals"), stored(main));
    }

    @Test
    public void deleteMovesItsEventsToTheUncategorisedOneWhichStays() {
        DatesDatabaseHelper db = EventsTest.stored();
        // The event Bita is put in Friends through the id that insertCategory returns.
        db.insertDate("Bita", 5, 3, 1370, 10, 0, 0L, "no", "", 0, db.insertCategory("Friends", "", 2).id);
        MainActivity main = AppRunner.start();
        View screen = categories(main);
        // Row 1, Friends, is deleted first, then row 0, the uncategorised one. In each dialog the
        // checkbox is ticked before OK.
        for (int row : new int[]{1, 0}) {
            View dialog = open(screen, row);
            ((CheckBox) dialog.findViewById(R.id.checkBox)).setChecked(true);
            dialog.findViewById(R.id.ok).performClick();
            AppRunner.idle(1000);
        }
        // Only the uncategorised category remains, so deleting it had no effect.
        assertEquals(Arrays.asList("دسته بندی نشده"), stored(main));
        // The event stored as date 1 now has category id 1, and the list shows it under the
        // uncategorised heading.
        assertEquals(1, db.getDate(1).categoryId);
        AppRunner.openRow(main, 1);
        assertEquals(Arrays.asList("دسته بندی نشده", "Bita"), EventsTest.listed(main));
    }

    @Test
    public void hiddenCategoriesLeaveTheEventListUntilShownAgain() {
        DatesDatabaseHelper db = EventsTest.stored();
        db.insertDate("Bita", 5, 3, 1370, 10, 0, 0L, "no", "", 0, db.insertCategory("Friends", "", 2).id);
        MainActivity main = AppRunner.start();
        // Each entry holds the toast of one visibility tap, followed by the event list expected
        // after it. The first tap hides Friends, leaving only the uncategorised heading and its
        // placeholder; the second tap shows it again, with Bita back under it.
        String[][] toasts = {{"پنهان شد", "دسته بندی نشده", "خالی"}, {"آشکار شد", "دسته بندی نشده", "خالی", "Friends", "Bita"}};
        for (String[] expected : toasts) {
            // The categories screen is reopened on each pass, because openRow(main, 1) left it for
            // the event list.
            rows(categories(main)).getChildAt(1).findViewById(R.id.visibile).performClick();
            assertEquals(expected[0], EventsTest.toast());
            AppRunner.openRow(main, 1);
            assertEquals(Arrays.asList(expected).subList(1, expected.length), EventsTest.listed(main));
        }
    }

    /** Drags the row by its handle the given number of rows down (up when negative), a row at a time, and lets go. */
    static void drag(View screen, int row, int by) {
        // The touch events go to the row's drag view, not to the row itself.
        View handle = rows(screen).getChildAt(row).findViewById(R.id.drag);
        // The row's laid-out height is the step. For example, by = -1 with height h gives DOWN at
        // y 500, one MOVE at 500 - h and UP at 500 - h; by = 2 gives MOVEs at 500 + h and 500 + 2h
        // and UP at 500 + 2h.
        float height = rows(screen).getChildAt(row).getHeight();
        // Every event shares one timestamp as both its down time and its event time.
        long time = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 500, 0));
        // One MOVE per row crossed, so the list sees the row pass each neighbour in turn rather
        // than jump.
        for (int step = 1; step <= Math.abs(by); step++) {
            handle.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10, 500 + Integer.signum(by) * step * height, 0));
        }
        // The finger is lifted at the final offset, which ends the drag there.
        handle.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, 500 + by * height, 0));
    }

    @Test
    public void draggingACategoryStoresTheOrderTheListFollows() {
        DatesDatabaseHelper db = EventsTest.stored();
        db.insertCategory("Friends", "", 2);
        db.insertCategory("Family", "", 3);
        MainActivity main = AppRunner.start();
        View screen = categories(main);
        // Row 2, Family, is dragged up one row, above Friends.
        drag(screen, 2, -1);
        assertEquals("تغییر چیدمان انجام شد.", EventsTest.toast());
        AppRunner.idle(1000);
        List<String> reordered = Arrays.asList("دسته بندی نشده", "Family", "Friends");
        assertEquals(reordered, shown(screen));
        assertEquals(reordered, stored(main));
        AppRunner.openRow(main, 1);
        // The event list on drawer row 1 follows the new stored order.
        assertEquals(Arrays.asList("دسته بندی نشده", "خالی", "Family", "خالی", "Friends", "خالی"), EventsTest.listed(main));
    }

    @Test
    public void aDragPastSeveralRowsStoresTheWholeOrder() {
        DatesDatabaseHelper db = EventsTest.stored();
        db.insertCategory("Friends", "", 2);
        db.insertCategory("Family", "", 3);
        db.insertCategory("Work", "", 4);
        MainActivity main = AppRunner.start();
        View screen = categories(main);
        // Friends, at row 1, is dragged down past Family and Work and ends last. The stored list
        // checks every position, not just one swapped pair.
        drag(screen, 1, 2);
        AppRunner.idle(1000);
        List<String> reordered = Arrays.asList("دسته بندی نشده", "Family", "Work", "Friends");
        assertEquals(reordered, shown(screen));
        assertEquals(reordered, stored(main));
    }
}
