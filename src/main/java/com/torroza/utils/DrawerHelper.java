package com.torroza.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.torroza.mohasebe.R;

/**
 * Queues help overlays for the drawer's list items. The drawer, list and "settings" preferences
 * are read by HelpDismissCallback through this object.
 */
public final class DrawerHelper {

    final DrawerLayout drawerLayout;
    final b.a.a.d_2 helpQueue;
    ListView listView = null;
    private final Activity activity;
    final SharedPreferences prefs;

    public DrawerHelper(Activity activity, DrawerLayout drawerLayout, ListView listView) {
        this.activity = activity;
        this.prefs = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        this.listView = listView;
        this.drawerLayout = drawerLayout;
        helpQueue = new b.a.a.d_2();
    }


    /**
     * Builds one overlay for item id, showing text with the given gravity, and adds it to
     * helpQueue. Id 2 gets key "categires"; id 9 reuses "drawer_2".
     */
    public final void showHelp(int id, final String text, final int gravity) {
        String key;
        if (id == 2) {
            key = "categires";
        } else if (id == 9) {
            key = "drawer_" + 2;
        } else {
            key = "drawer_" + id;
        }
        b.a.a.e.a_2 helpBuilder = new b.a.a.e.a_2(activity);
        helpBuilder.b_4 = key;
        helpBuilder.f_3 = listView;
        helpBuilder.g = id;
        b.a.a.e.a_2 inflater = helpBuilder.a(new b.a.a.h() {
            @Override
            public final void a(View view) {
                // The layout's helpText view must be a MyTextView, or this cast throws.
                MyTextView helpTextView = (MyTextView) view.findViewById(R.id.helpText);
                helpTextView.setGravity(gravity);
                helpTextView.setText(text);
            }
        }).a();
        inflater.c = true;
        b.a.a.e helpView = inflater.b();
        helpQueue.a(helpView);
    }
}
