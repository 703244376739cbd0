/*
 * Drives the main screen as a user would and checks what it shows and which settings it writes.
 * Most tests start through startSeen, which marks both one-time help overlays as seen so that taps
 * reach the action bar and drawer. The help test starts fresh instead and steps through each
 * ShowcaseView overlay with synthetic touches. Screens are found in frame_container through the
 * support fragment manager. The permission tests call onRequestPermissionsResult directly and
 * inspect the toast and any started activity.
 */
package com.torroza.mohasebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.icu.util.ULocale;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import help.showcase.widget.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

/**
 * The main screen: its action bar, the drawer and its rows, the one-time help on both, the back
 * key, and a denied storage permission.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * This is the same "settings" file the app reads, so values written here are seen by the app
     * under test.
     */
    private final SharedPreferences settings = app.getSharedPreferences("settings", Context.MODE_PRIVATE);

    /** Starts with both one-time helps seen, so no overlay takes the taps. */
    private MainActivity startSeen() {
        // Both flags must be true before start; if either is missing, an overlay covers the screen
        // and takes the taps.
        settings.edit().putBoolean("help256", true).apply();
        app.getSharedPreferences("PrefShowCaseView", 0).edit().putBoolean("nav_draw", true).apply();
        return AppRunner.start();
    }

    private static ShowcaseView overlay(Activity main) {
        // An overlay, when shown, is the decor view's last child. Any other last child means there
        // is no overlay, and null is returned.
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        View top = decor.getChildAt(decor.getChildCount() - 1);
        return top instanceof ShowcaseView ? (ShowcaseView) top : null;
    }

    private static void touch(View view) {
        // A single ACTION_UP at (10, 10) with no ACTION_DOWN is enough to move the overlay on.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        AppRunner.idle(1000);
    }

    private static void tapDrawerButton(MainActivity main) {
        main.getSupportActionBar().getCustomView().findViewById(R.id.navDraw).performClick();
        AppRunner.idle(1000);
    }

    private static Object screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void theActionBarAndEachDrawerRowOpenTheirScreens() {
        MainActivity main = startSeen();
        android.icu.util.Calendar persian = android.icu.util.Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        persian.setTimeInMillis(System.currentTimeMillis());
        View bar = main.getSupportActionBar().getCustomView();
        // The bar shows the list's title and today's Persian day of month as two digits, for
        // example "05".
        assertEquals(Arrays.asList(main.getString(R.string.title_activity_list), String.format(Locale.US, "%02d", persian.get(android.icu.util.Calendar.DAY_OF_MONTH))), AppRunner.texts(bar));
        tapDrawerButton(main);
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.END));

        ListView rows = (ListView) main.findViewById(R.id.navigationDrawer_listView);
        assertEquals(10, rows.getAdapter().getCount());
        // Each entry is the screen expected for that drawer row. Row 7 is null because it opens
        // Bazaar, not a screen; that is tested separately.
        Class<?>[] screens = {AddBirthFragment.class, RecordListFragment.class, CategoryFragment.class, TabdilFragment.class, BeynFragment.class, PeymayeshFragment.class, SettingsFragment.class, null, DonateFragment.class, AboutFragment.class};
        for (int row = 0; row < screens.length; row++) {
            if (screens[row] != null) {
                AppRunner.openRow(main, row);
                assertEquals(screens[row], screen(main).getClass());
            }
        }
        // Opening each row also closes the drawer.
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.END));
    }

    /** A pager hints its first page visible before the page is made; the screens' titles wait for their start. */
    @Test
    public void aVisibilityHintBeforeAScreenIsMadeIsHarmless() {
        for (android.support.v4.app.Fragment page : new android.support.v4.app.Fragment[]{BeynFragment.newInstance(), BirthShowFragment.newInstance(),
                CategoryFragment.newInstance(), PeymayeshFragment.newInstance(), RecordListFragment.newInstance(), TabdilFragment.newInstance()}) {
            // Setting the hint on fragments whose views were never made must not throw.
            page.setUserVisibleHint(true);
        }
    }

    @Test
    public void theRowOfTheShownScreenOnlyClosesTheDrawer() {
        MainActivity main = startSeen();
        Object list = screen(main);
        tapDrawerButton(main);
        AppRunner.openRow(main, 1);
        // Tapping the row of the screen already shown keeps the same fragment instance, adds no
        // back-stack entry, and only closes the drawer.
        assertSame(list, screen(main));
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.END));
    }

    @Test
    public void theRateRowOpensBazaarOnlyWhenInstalled() {
        MainActivity main = startSeen();
        AppRunner.openRow(main, 7);
        // Without Bazaar installed, the row shows a toast and starts no activity.
        assertEquals("\u0644\u0637\u0641\u0627 \u0627\u0628\u062a\u062f\u0627 \u06a9\u0627\u0641\u0647 \u0628\u0627\u0632\u0627\u0631 \u0631\u0627 \u0646\u0635\u0628 \u06a9\u0646\u06cc\u062f", AppRunner.texts(ShadowToast.getLatestToast().getView()).get(0));
        assertNull(shadowOf(main).getNextStartedActivity());

        PackageInfo bazaar = new PackageInfo();
        bazaar.packageName = "com.farsitel.bazaar";
        shadowOf(app.getPackageManager()).installPackage(bazaar);
        AppRunner.openRow(main, 7);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse("bazaar://details?id=com.torroza.mohasebe"), rate.getData());
        // Even a cancelled result sets RateClick.
        shadowOf(main).receiveResult(rate, Activity.RESULT_CANCELED, null);
        assertTrue(settings.getBoolean("RateClick", false));
    }

    @Test
    public void theHelpOnTheDrawerButtonAndTheDrawerTourShowOnce() {
        MainActivity main = AppRunner.start();
        // On a fresh start the first overlay sits on the drawer button. Touching it sets help1 and
        // opens the drawer for the tour.
        touch(overlay(main));
        assertTrue(settings.getBoolean("help1", false));
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.END));
        for (int row = 0; row < 10; row++) {
            // Lock mode 2 is DrawerLayout's LOCK_MODE_LOCKED_OPEN, which keeps the drawer open
            // through the tour. Each touch moves one step, over the 10 rows.
            assertEquals(2, main.drawerLayout.getDrawerLockMode(0));
            touch(overlay(main));
        }
        assertNull(overlay(main));
        assertTrue(settings.getBoolean("help256", false));
        // After the last step, help256 is set and the drawer is unlocked again (mode 0).
        assertEquals(0, main.drawerLayout.getDrawerLockMode(0));

        main = AppRunner.start();
        // Once both flags are stored, neither a restart nor a tap on the drawer button shows an
        // overlay.
        assertNull(overlay(main));
        tapDrawerButton(main);
        assertNull(overlay(main));
        assertEquals(0, main.drawerLayout.getDrawerLockMode(0));
    }

    @Test
    public void backClosesTheDrawerPopsAScreenAndAsksBeforeLeaving() {
        MainActivity main = startSeen();
        tapDrawerButton(main);
        AppRunner.openRow(main, 3);
        tapDrawerButton(main);
        // Back presses are handled in order: the first closes the drawer but keeps the screen, the
        // second pops back to the list, and the third asks before leaving.
        main.onBackPressed();
        AppRunner.idle(1000);
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.END));
        assertEquals(TabdilFragment.class, screen(main).getClass());
        main.onBackPressed();
        AppRunner.idle(1000);
        assertEquals(RecordListFragment.class, screen(main).getClass());

        main.onBackPressed();
        AppRunner.idle(1000);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.texts(ask.getWindow().getDecorView()).contains("\u0622\u06cc\u0627 \u0645\u06cc\u062e\u0648\u0627\u0647\u06cc\u062f \u0627\u0632 \u0628\u0631\u0646\u0627\u0645\u0647 \u062e\u0627\u0631\u062c \u0634\u0648\u06cc\u062f\u061f!"));
        // Cancel closes the question and keeps the activity; only ok finishes it.
        ask.findViewById(R.id.cancel).performClick();
        AppRunner.idle(1000);
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        AppRunner.idle(1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backHidesAVisibleHelpOnEverySecondPress() {
        MainActivity main = AppRunner.start();
        // With help showing, the first back press leaves the overlay in place. The second removes
        // it and sets help1 without opening the drawer.
        main.onBackPressed();
        assertTrue(overlay(main) != null);
        main.onBackPressed();
        assertNull(overlay(main));
        assertTrue(settings.getBoolean("help1", false));
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.END));
    }

    @Test
    public void aDeniedStoragePermissionToastsAndOpensTheAppSettingsPage() {
        MainActivity main = startSeen();
        AppRunner.openRow(main, 0);
        // Without the storage permission, the photo tap asks for it with request code 1425 and
        // does not open the gallery.
        main.findViewById(R.id.roundedImageView1).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(1425, asked.requestCode);
        // A denial while the rationale flag is off shows a toast and opens the app's settings
        // page.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        String toast = "\u062c\u0647\u062a \u0627\u062c\u0631\u0627\u06cc \u0635\u062d\u06cc\u062d \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u062c\u0627\u0632\u0647 \u0644\u0627\u0632\u0645 \u0627\u0633\u062a.";
        assertEquals(toast, AppRunner.texts(ShadowToast.getLatestToast().getView()).get(0));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals(Uri.fromParts("package", main.getPackageName(), null), page.getData());
        // Takes any further started activity off the queue, so the null check below sees only what
        // the second denial starts.
        shadowOf(main).getNextStartedActivity();

        ShadowToast.reset();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // With the rationale flag on, a denial shows the same toast but opens no settings page.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(toast, AppRunner.texts(ShadowToast.getLatestToast().getView()).get(0));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anInterruptedPermissionRequestIsLeftAlone() {
        MainActivity main = startSeen();
        ShadowToast.reset();
        // Empty permission and result arrays, as delivered for an interrupted request, must
        // produce no toast and start no activity.
        main.onRequestPermissionsResult(1425, new String[0], new int[0]);
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
