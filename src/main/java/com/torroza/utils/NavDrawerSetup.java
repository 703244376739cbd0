/*
 * Holds the objects the drawer listeners reach through their drawerSetup field: the activity, the
 * drawer layout and its list, fragmentManager and actionBar, and the SDK level read once at
 * construction.
 */
package com.torroza.utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

public final class NavDrawerSetup {
    final public Activity activity;
    final android.support.v4.app.i fragmentManager;
    public final android.support.v7.app.a_2 actionBar;
    public final int sdkVersion;
    public DrawerLayout drawerLayout;
    public ListView listView;
    /**
     * The constructor does not set this; it must be assigned before the today dialog opens,
     * because that code reads textSize from it.
     */
    public FontManager textSettings;
    public Typeface typeface;

    public NavDrawerSetup(Activity activity, DrawerLayout drawerLayout, ListView listView, android.support.v4.app.i fragmentManager, android.support.v7.app.a_2 actionBar) {
        this.drawerLayout = drawerLayout;
        this.listView = listView;
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.actionBar = actionBar;
        sdkVersion = Build.VERSION.SDK_INT;
    }
}
