/*
 * Toggle for the end-edge drawer: after a vibration it calls a() when drawerLayout.b() is true;
 * otherwise it looks up the drawer view at Gravity.END and passes it to e().
 */
package com.torroza.utils;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

public final class NavDrawerSetup$3 implements View.OnClickListener {
    final NavDrawerSetup drawerSetup;

    @Override
    public final void onClick(View view) {
        VibratorHelper.vibrate(drawerSetup.activity);
        if (drawerSetup.drawerLayout.b()) {
            drawerSetup.drawerLayout.a();
        } else {
            DrawerLayout drawerLayout = drawerSetup.drawerLayout;
            View drawerView = drawerLayout.b(Gravity.END);
            // A layout with no drawer at the end edge makes the click throw instead of doing
            // nothing.
            if (drawerView == null) {
                throw new IllegalArgumentException("No drawer view found with gravity " + DrawerLayout.c(Gravity.END));
            }
            drawerLayout.e(drawerView);
        }

    }

    public NavDrawerSetup$3(NavDrawerSetup drawerSetup) {
        this.drawerSetup = drawerSetup;
    }
}
