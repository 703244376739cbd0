/*
 * Exercises the about page and the rating row through the drawer, with AppRunner launching the app
 * and tapping rows. install() registers an app in Robolectric's package manager that answers view
 * and edit intents for one link scheme, so each test decides which apps exist. tap() clicks a
 * button and reports the action, link and target package of the activity it started. With
 * checkActivities on, starting an intent that nothing resolves throws ActivityNotFoundException,
 * so the registered apps decide which links can open.
 */
package com.torroza.mohasebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The about screen (drawer row 9, AboutFragment) and rating the app (drawer row 7).
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Installs an app whose one activity views and edits links of the given scheme.
     */
    private static void install(Activity main, String packageName, String scheme) {
        // The component must exist before a filter can be attached. addActivityIfNotPresent keeps
        // an existing entry, so a second install of the same package reuses it.
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        ComponentName viewer = new ComponentName(packageName, packageName + ".Viewer");
        packages.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addAction(Intent.ACTION_EDIT);
        // Implicit intents passed to startActivity resolve only to activities whose filter has the
        // default category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packages.addIntentFilterForActivity(viewer, filter);
    }

    /**
     * Taps the about screen's button and returns the link it opens and the app it asks for.
     */
    private static String tap(Activity main, int buttonId) {
        main.findViewById(buttonId).performClick();
        // Takes the next started intent off Robolectric's queue, so each tap sees its own intent.
        // A tap that starts nothing yields null, and the next line throws.
        Intent sent = shadowOf(main).getNextStartedActivity();
        // A missing package prints as null, meaning the intent was left to any app that matches.
        return sent.getAction() + " " + sent.getDataString() + " " + sent.getPackage();
    }

    private static MainActivity openAbout() {
        MainActivity main = AppRunner.start();
        AppRunner.openRow(main, 9);
        return main;
    }

    @Test
    public void showsItsTextsAndLinksAndOpensTheWebPagesWithoutTheApps() {
        MainActivity main = openAbout();
        TextView about = (TextView) main.findViewById(R.id.aboutus);
        assertTrue(about.getText().toString().contains("نسخه 3.2"));
        assertTrue(about.getMovementMethod() instanceof LinkMovementMethod);
        // Spans come back in text order, so the mail link is first and the site second.
        URLSpan[] links = ((Spanned) about.getText()).getSpans(0, about.length(), URLSpan.class);
        assertEquals("mailto:developer@sampleapps.example http://www.sampleapps.example", links[0].getURL() + " " + links[1].getURL());
        assertTrue(((TextView) main.findViewById(R.id.matn)).getText().toString().startsWith("سن شرعی"));

        shadowOf(main.getApplication()).checkActivities(true);
        install(main, "web.browser", "http");
        install(main, "web.secure.browser", "https");
        // Only generic browsers are installed, so each button sends a web link with no package
        // set.
        assertEquals("android.intent.action.VIEW https://cafebazaar.ir/developer/sampledevs/ null", tap(main, R.id.button1));
        assertEquals("android.intent.action.VIEW http://instagram.com/sampledevs null", tap(main, R.id.instagram));
        assertEquals("android.intent.action.VIEW https://telegram.me/sampledevs null", tap(main, R.id.telegram));
        assertEquals("android.intent.action.VIEW http://age.sampleapps.example/#survey null", tap(main, R.id.survey));
    }

    @Test
    public void theStoreAndInstagramAppsGetTheirOwnLinks() {
        MainActivity main = openAbout();
        shadowOf(main.getApplication()).checkActivities(true);
        // With the store and photo-sharing packages registered for their schemes, both buttons
        // switch to app links addressed to those packages.
        install(main, "com.farsitel.bazaar", "bazaar");
        install(main, "com.instagram.android", "http");
        assertEquals("android.intent.action.VIEW bazaar://collection?slug=by_author&aid=sampledevs com.farsitel.bazaar",
                tap(main, R.id.button1));
        assertEquals("android.intent.action.VIEW http://instagram.com/_u/sampledevs com.instagram.android",
                tap(main, R.id.instagram));
    }

    /** A pager hints its first page visible before making the page's view. */
    @Test
    public void aVisibilityHintBeforeTheViewIsMadeLeavesTheTitleToTheScreen() {
        MainActivity main = AppRunner.start();
        AboutFragment about = AboutFragment.newInstance();
        // The hint is set while the fragment has no view, the order a pager uses. commitNow
        // attaches it at once, so the view exists before the title is read.
        about.setUserVisibleHint(true);
        main.getFragmentManager().beginTransaction().replace(R.id.frame_container, about).commitNow();
        assertEquals(main.getString(R.string.title_activity_about), ((TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void theSurveyWithoutTheNetworkAsksForIt() {
        MainActivity main = openAbout();
        // A null active network makes the device look offline, so the survey button must show the
        // connect prompt instead of opening a link.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.survey).performClick();
        assertEquals("لطفا ابتدا به اينترنت متصل شويد", AppRunner.toast());
    }

    @Test
    public void ratingOpensTheStoreAndRecordsTheReturn() {
        MainActivity main = AppRunner.start();
        AppRunner.openRow(main, 7);
        // With no store app registered, row 7 only shows a toast asking for the store to be
        // installed.
        assertEquals("لطفا ابتدا کافه بازار را نصب کنید", AppRunner.toast());

        install(main, "com.farsitel.bazaar", "bazaar");
        AppRunner.openRow(main, 7);
        assertEquals("برای محاسبه سن نظر پرستاره بگذارید", AppRunner.toast());
        // With the store registered, the row opens it for a result with request code 546, using an
        // edit intent on the app's details link.
        ShadowActivity.IntentForResult rate = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("android.intent.action.EDIT bazaar://details?id=com.torroza.mohasebe com.farsitel.bazaar 546",
                rate.intent.getAction() + " " + rate.intent.getDataString() + " " + rate.intent.getPackage() + " " + rate.requestCode);
        // Returning RESULT_OK for that intent must set RateClick in the settings preferences.
        shadowOf(main).receiveResult(rate.intent, Activity.RESULT_OK, null);
        assertTrue(main.getSharedPreferences("settings", 0).getBoolean("RateClick", false));
    }
}
