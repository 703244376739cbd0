/*
 * Holds the app's font settings as a process-wide singleton backed by the "settings"
 * SharedPreferences. getInstance stores those preferences in a static field and reloads the font
 * name and size on each call. The static getRowHeight and isPurchaseRequired read that field, so
 * getInstance must run first. getTypeface caches loaded fonts by asset name. saveRowHeight
 * measures a sample row and stores its height for getRowHeight.
 */
package com.torroza.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.torroza.mohasebe.R;

import java.util.Hashtable;

public final class FontManager {

    private static FontManager instance;
    private final static Hashtable<String, Typeface> typefaceCache = new Hashtable<>();
    /**
     * Static and assigned only in the constructor, so it stays null until the first getInstance
     * call.
     */
    private static SharedPreferences prefs;
    public int fontSize;
    public String fontName;
    private Context context;

    private FontManager(Context application) {
        prefs = application.getSharedPreferences("settings", 0);
        this.context = application;
        fontName = prefs.getString("new_font", "IRANSansMobile.ttf");
        fontSize = prefs.getInt("new_fontsize", 15);
    }

    public static synchronized FontManager getInstance(Context application) {
        if (instance == null) {
            instance = new FontManager(application.getApplicationContext());
        }
        // A font and size saved or restored in the settings apply from the restart that follows.
        instance.fontName = prefs.getString("new_font", "IRANSansMobile.ttf");
        instance.fontSize = prefs.getInt("new_fontsize", 15);
        return instance;
    }

    public static int getRowHeight() {
        return prefs.getInt("rowheight", 150);
    }

    public static boolean isPurchaseRequired() {
        boolean isPurchaseRequired = false;
        // A recorded purchase skips the time check, so the method returns false.
        if (!prefs.getBoolean("isPurchase", false)) {
            long firstLaunch = prefs.getLong("InstalledOn", 0);
            long lastLaunch = prefs.getLong("lastLaunch", 0);
            long delta = lastLaunch - firstLaunch;
            // Purchase is required once a day has passed since installation
            isPurchaseRequired = delta >= 86400000L;
        }
        return isPurchaseRequired;
    }

    public Typeface getTypeface() {
        // get from cache
        Typeface tf = typefaceCache.get(fontName);
        if (tf == null) {
            try {
                // A failed load is not cached and returns null, so the next call tries the asset
                // again.
                tf = Typeface.createFromAsset(context.getAssets(), fontName);
                typefaceCache.put(fontName, tf);
            } catch (Exception e) {
                tf = null;
            }
        }
        return tf;
    }

    /**
     * Builds an off-screen TextView with the saved font, the saved size and the row background. It
     * then measures the view and commits the measured pixel height under "rowheight". commit()
     * writes synchronously, so getRowHeight sees the new value right away; the default of 150
     * applies until this has run.
     */
    public void saveRowHeight() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float deviceScreenWidth = dm.widthPixels;
        TextView tv = new TextView(context);
        tv.setText("22 \u0633\u0627\u0644 \u0648 12 \u0645\u0627\u0647 \n\u0648 39 \u0631\u0648\u0632");
        tv.setTypeface(Typeface.createFromAsset(context.getAssets(),
                prefs.getString("new_font", "IRANSansMobile.ttf")));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, prefs.getInt("new_fontsize", 15));
        tv.setBackgroundResource(R.drawable.row_selector);

        // The measure spec takes pixels, so the row is measured across the screen's pixel width.
        tv.measure(
                View.MeasureSpec.makeMeasureSpec((int) Math.ceil(deviceScreenWidth),
                        View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        prefs.edit().putInt("rowheight", tv.getMeasuredHeight()).commit();
    }

}
