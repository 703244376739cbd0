/*
 * Drives the birthday screen of MainActivity under Robolectric, starting it directly by class name
 * with no splash. Each test builds a fresh activity with start(), and page() reads the HTML last
 * loaded into the screen's WebView. The tests check three things: a first start stores only the
 * first-run flag and loads no page; a date picked on the dialog's three wheels is written to the
 * MyPrefs preferences, and its month page is shown, then shown again on a second start that reads
 * those preferences; and the menu's first item opens a dialog naming the author.
 */
package com.ralnetia.mohasebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.torroza.mohasebe.R;
import picker.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * The older birthday screen, started by its explicit intent: the first run, a birth date picked on
 * the wheels, and the About item of its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class BirthdayScreenTest {
    private static MainActivity start() {
        // The intent names MainActivity by class name in the application's own context, so the
        // activity is built as if launched directly. setup() takes it through create, start,
        // resume and visible.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static String page(MainActivity screen) {
        // Returns the data of the last loadDataWithBaseURL call. With no page loaded the shadow
        // returns null and this line throws, so tests call it only after a date is set.
        return shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void firstRunStoresOnlyTheFlag() {
        MainActivity screen = start();
        // Mode 0 is private mode. The map must hold exactly this one entry, so any other key
        // written on a first start fails the test.
        assertEquals(Map.of("firstrun", false), screen.getSharedPreferences("MyPrefs", 0).getAll());
        assertNull(shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL());
    }

    /** 1370 is a leap year, so its Esfand has a 30th day. */
    @Test
    public void pickedDateIsStoredAndItsPageShownAgainOnTheNextStart() {
        MainActivity screen = start();
        screen.findViewById(R.id.button1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The content frame's first child is the dialog's own layout. Its first child holds the
        // three wheels, and its second child holds the buttons, of which the first confirms.
        ViewGroup main = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // Wheel indexes are zero-based. Year index 70 gives the stored sal 1370, month index 11
        // gives mah 12, and day index 29 gives rooz 30, which exists only because 1370 is leap.
        ViewGroup wheels = (ViewGroup) main.getChildAt(0);
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(70);
        ((WheelView) wheels.getChildAt(1)).setCurrentItem(11);
        ((WheelView) wheels.getChildAt(2)).setCurrentItem(29);
        ((ViewGroup) main.getChildAt(1)).getChildAt(0).performClick();

        assertEquals(Map.of("firstrun", false, "setbirth", true, "sal", 1370, "mah", 12, "rooz", 30),
                screen.getSharedPreferences("MyPrefs", 0).getAll());
        // The page must be a whole document, from the doctype to a closing html tag followed by a
        // newline.
        assertTrue(page(screen).startsWith("<!DOCTYPE html>"));
        assertTrue(page(screen).contains("<h3>متولدین اسفند</h3>"));
        assertTrue(page(screen).endsWith("</html>\n"));

        // A second start within the same test sees the same preferences. It must show the stored
        // date as day/month name/year and load the same month page with no new pick.
        MainActivity again = start();
        assertEquals("30/اسفند/1370", ((TextView) again.findViewById(R.id.textView3)).getText().toString());
        assertTrue(page(again).contains("<h3>متولدین اسفند</h3>"));
    }

    @Test
    public void aboutItemShowsTheAuthor() {
        MainActivity screen = start();
        // RoboMenu is an in-memory Menu that the activity fills. Item 0 is taken as the About
        // item.
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onOptionsItemSelected(menu.getItem(0));
        // Passes only when an AlertDialog was shown and its message contains the author label.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("نویسنده"));
    }
}
