/*
 * Runs when the help showcase completes. It scrolls the drawer list back to the top, unlocks the
 * drawer, and stores "help256" as true in "settings", which is the key HelpPreferences checks for
 * id 256.
 */
package com.torroza.utils;

import android.support.v4.widget.DrawerLayout;

import help.showcase.widget.OnCompleteListener;

final class HelpDismissCallback implements OnCompleteListener {
    final DrawerHelper helper;

    HelpDismissCallback(DrawerHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onComplete() {
        helper.listView.smoothScrollToPosition(0);
        helper.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        helper.prefs.edit().putBoolean("help256", true).commit();
        helper.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
