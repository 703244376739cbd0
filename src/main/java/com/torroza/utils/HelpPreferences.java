/*
 * Records which help screens have been shown, as boolean "help<id>" keys in the "settings"
 * preferences. For example, setHelpShown(256) writes "help256", and an id that was never marked
 * reads false, so shouldShowHelp returns true for it.
 */
package com.torroza.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class HelpPreferences {
    private SharedPreferences prefs;

    public HelpPreferences(Activity activity) {
        this.prefs = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public final void setHelpShown(int id) {
        prefs.edit().putBoolean("help" + id, true).commit();
    }

    public final boolean shouldShowHelp(int id) {
        return !prefs.getBoolean("help" + id, false);
    }
}
