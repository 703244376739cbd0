/*
 * Covers launcher start-up using the application's own "settings" preferences, read directly
 * through the fields. AppRunner.start runs the splash into MainActivity, so a second start must
 * keep the first-launch values while the launch counter rises. lockedSplash stores a pattern
 * before launching. draw then completes the lock screen the splash requested and returns its
 * result, after which the splash either starts MainActivity or finishes.
 */
package com.torroza.mohasebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import co.ronash.pushe.Pushe;

import com.torroza.utils.FontManager;

import haibison.android.lockpattern.LockPatternActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;


/**
 * Start-up from the launcher: the splash's first and later launches, and the pattern lock it asks
 * for first when one is set.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * This is the same preferences file the app writes, so values put here before a launch are
     * what the splash reads.
     */
    private final SharedPreferences settings = app.getSharedPreferences("settings", Context.MODE_PRIVATE);

    @Test
    public void firstLaunchRecordsTheInstallAndOpensTheMainScreen() {
        Activity main = AppRunner.start();
        assertTrue(main instanceof MainActivity);
        long installedOn = settings.getLong("InstalledOn", 0);
        // The default "null" lets the next assertion tell whether a user id was written at all.
        String userId = settings.getString("userID", "null");
        assertTrue(installedOn > 0);
        assertNotEquals("null", userId);
        // launchTime counts starts: 1 here and 2 after the second start.
        assertEquals(1, settings.getInt("launchTime", 0));
        SharedPreferences mypushe = app.getSharedPreferences("mypushe", 0);
        assertTrue(mypushe.getBoolean("isinitv5", false));
        assertEquals(26, mypushe.getInt("pelikan", 0));
        assertTrue(app.getDatabasePath("dates").exists());
        // The Adad client must have logged under its tag during start-up.
        assertTrue(ShadowLog.getLogsForTag("Adad").size() > 0);
        assertTrue(Pushe.isPusheInitialized(app));
        // The stored PID must equal the id that Pushe reports.
        assertEquals(Pushe.getPusheId(app), settings.getString("PID", null));

        AppRunner.start();
        // A second start must leave InstalledOn and userID as the first launch wrote them.
        assertEquals(installedOn, settings.getLong("InstalledOn", 0));
        assertEquals(userId, settings.getString("userID", "null"));
        assertEquals(2, settings.getInt("launchTime", 0));
    }

    /** The first launch measures the rows' height across the screen: the same lines at any density. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstLaunchMeasuresTheRowHeightAcrossTheScreen() {
        AppRunner.start();
        // The baseline is taken at the default density.
        int baseline = FontManager.getRowHeight();
        RuntimeEnvironment.setQualifiers("xxxhdpi");
        // Removing isInit11 makes the next start measure again, this time at xxxhdpi. That density
        // is four times the default, so the height is expected to be 4 × baseline within 8 pixels.
        settings.edit().remove("isInit11").commit();
        AppRunner.start();
        assertEquals(4 * baseline, FontManager.getRowHeight(), 8);
    }

    @Test
    public void leavingTheSplashBeforeItMovesOnMovesOnOnReturn() {
        AppRunner.newProcess();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        AppRunner.idle(1000);
        // The splash is stopped one second in. Five more seconds pass while it stays stopped, and
        // it must not start anything during that time.
        splash.pause().stop();
        AppRunner.idle(5000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        // Once it is back in the foreground, it goes on to MainActivity.
        splash.restart().resume();
        AppRunner.idle(5000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Launches with a pattern set, and returns the splash with the lock screen it asked for. */
    private Activity lockedSplash() {
        settings.edit().putBoolean("setPass", true).putString("pattern", "1235").apply();
        Activity splash = AppRunner.launch(null);
        assertTrue(splash instanceof SplashActivity);
        return splash;
    }

    /** Draws the dots on the lock screen the splash asked for, confirms, and hands its answer back. */
    private Activity draw(Activity splash, String dots, int tries) {
        // Peeks rather than takes, so the request stays queued.
        ShadowActivity.IntentForResult asked = shadowOf(splash).peekNextStartedActivityForResult();
        assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, asked.intent.getAction());
        Activity lock = Robolectric.buildActivity(LockPatternActivity.class, asked.intent).setup().get();
        // In the lock layout, content child 0 is the root, and the root's child 1 is the dot grid
        // and child 2 is the action row. Dot '1' is grid child 0, and action child 1 is the button
        // that confirms.
        ViewGroup root = (ViewGroup) ((ViewGroup) lock.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup grid = (ViewGroup) root.getChildAt(1);
        ViewGroup actions = (ViewGroup) root.getChildAt(2);
        for (int i = 0; i < tries; i++) {
            for (char dot : dots.toCharArray()) {
                grid.getChildAt(dot - '1').performClick();
            }
            actions.getChildAt(1).performClick();
        }
        // With no tries, Back cancels the lock screen, so the splash gets a cancelled result.
        if (tries == 0) {
            lock.onBackPressed();
        }
        shadowOf(splash).receiveResult(asked.intent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        AppRunner.idle(2000);
        return splash;
    }

    @Test
    public void theRightPatternOpensTheMainScreen() {
        Activity splash = draw(lockedSplash(), "1235", 1);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aWrongOrCancelledPatternFinishes() {
        // Five tries with a pattern that was never stored must start nothing and finish the
        // splash.
        Activity wrong = draw(lockedSplash(), "9876", 5);
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertTrue(wrong.isFinishing());

        // Cancelling without drawing must also finish the splash without starting anything.
        Activity cancelled = draw(lockedSplash(), "", 0);
        assertNull(shadowOf(cancelled).getNextStartedActivity());
        assertTrue(cancelled.isFinishing());
    }
}
