/*
 * Queues help overlays that point at rows of the navigation drawer's list. showHelp builds a
 * ShowcaseView aimed at one list position, with a given text and gravity, and adds it to
 * helpQueue. HelpDismissCallback works with the same drawer, list and "settings" preferences when
 * the help sequence completes.
 */
package com.torroza.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.torroza.mohasebe.R;

import help.showcase.widget.ShowcaseContentListener;
import help.showcase.widget.ShowcaseQueue;
import help.showcase.widget.ShowcaseView;

public final class DrawerHelper {

    final DrawerLayout drawerLayout;
    final ShowcaseQueue helpQueue;
    ListView listView = null;
    private final Activity activity;
    /**
     * The same "settings" file that HelpPreferences reads and HelpDismissCallback writes.
     */
    final SharedPreferences prefs;

    public DrawerHelper(Activity activity, DrawerLayout drawerLayout, ListView listView) {
        this.activity = activity;
        this.prefs = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        this.listView = listView;
        this.drawerLayout = drawerLayout;
        helpQueue = new ShowcaseQueue();
    }


    /**
     * id is both the targeted list position and the source of the showcase key. For example, id 5
     * targets position 5 with key "drawer_5", id 2 uses key "categires", and id 9 targets position
     * 9 but uses key "drawer_2".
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
        ShowcaseView.Builder helpBuilder = new ShowcaseView.Builder(activity);
        helpBuilder.showcaseId = key;
        helpBuilder.targetList = listView;
        helpBuilder.targetPosition = id;
        ShowcaseView.Builder builder = helpBuilder.setContentListener(new ShowcaseContentListener() {
            @Override
            public final void onContentCreated(View view) {
                // The text and gravity are applied in the content callback, once the help view has
                // been created.
                MyTextView helpTextView = (MyTextView) view.findViewById(R.id.helpText);
                helpTextView.setGravity(gravity);
                helpTextView.setText(text);
            }
        }).withDefaults();
        builder.dismissOnTouch = true;
        ShowcaseView helpView = builder.build();
        helpQueue.add(helpView);
    }
}
