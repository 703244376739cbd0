/*
 * Checks the donation screen on drawer row 8 through MainActivity's billingHelper. openDonate
 * backdates the install in the settings preferences so that the banner ad shows, and asserts it
 * does. An unpaid answer leaves isPurchase unset and the banner on. For the paid case,
 * billingHelper.service is replaced and onActivityResult is then called with request code 23; that
 * sets isPurchase and the pack's flag, adds a particle view to the decor and hides the banner.
 */
package com.torroza.mohasebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Donation packs (drawer row 8, DonateFragment) bought through MainActivity.purchaseItem and the
 * billing helper.
 */
@RunWith(RobolectricTestRunner.class)
public class DonateTest {

    /**
     * Starts two days after the install, when banner ads are on, and opens the donation screen.
     */
    private static MainActivity openDonate() {
        // InstalledOn is written with commit before the start, so the activity reads an install
        // 172,800,000 ms, or two days, old.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putLong("InstalledOn", System.currentTimeMillis() - 2 * 86400000L).commit();
        MainActivity main = AppRunner.start();
        AppRunner.openRow(main, 8);
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner_ad_view).getVisibility());
        return main;
    }

    private static void tapPack(MainActivity main, int pack) {
        // The frame container's first child holds the packs, and each of its children is one pack.
        ViewGroup packs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.frame_container)).getChildAt(0);
        packs.getChildAt(pack).performClick();
        AppRunner.idle(500);
    }

    @Test
    public void theUnpaidStoreAnswerShowsTheFailureAndMarksNothing() {
        MainActivity main = openDonate();
        // With billingHelper.service left as it is, tapping pack 0 ends in the failure toast and
        // nothing is saved.
        tapPack(main, 0);
        assertEquals("متاسفانه خريد بسته حمایتی موفقيت آميز نبود!", AppRunner.toast());
        assertFalse(main.getSharedPreferences("settings", 0).getBoolean("isPurchase", false));
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner_ad_view).getVisibility());
    }

    /**
     * The store's side of a paid purchase, made here in the tests alone: the billing service
     * hands out a buy intent, and the store's answer comes back to the activity.
     */
    @Test
    public void aPaidPackThanksAndMarksThePurchase() {
        MainActivity main = openDonate();
        Context context = main;
        // The lambda answers every buy request with RESPONSE_CODE 0 and an immutable PendingIntent
        // as BUY_INTENT.
        main.billingHelper.service = (version, packageName, sku, type, payload) -> {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, new Intent("store.BUY"), PendingIntent.FLAG_IMMUTABLE));
            return answer;
        };
        tapPack(main, 1);
        // The activity started that intent sender for result with request code 23, and the test
        // then delivers the store's answer through onActivityResult with the same code.
        assertEquals(23, shadowOf(main).getLastIntentSenderRequest().requestCode);
        main.onActivityResult(23, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"donate2500\"}"));

        assertEquals("از حمايت صمیمانه شما بسيار بسيار سپاسگذارم", AppRunner.toast());
        SharedPreferences settings = main.getSharedPreferences("settings", 0);
        // The productId donate2500 in the purchase data sets a flag of that name, beside
        // isPurchase.
        assertTrue(settings.getBoolean("isPurchase", false) && settings.getBoolean("donate2500", false));
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The last child of the decor view is the particle effect added with the thanks.
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof com.plattysoft.leonids.ParticleField);
        // The banner is checked again after a short wait, and is now gone.
        AppRunner.idle(100);
        assertEquals(View.GONE, main.findViewById(R.id.banner_ad_view).getVisibility());
    }
}
