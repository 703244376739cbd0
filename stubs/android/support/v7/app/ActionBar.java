// Stand-in for the support library's ActionBar (shrunk member names), on android.app.ActionBar.
package android.support.v7.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

public class ActionBar {
    final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    // setElevation
    public void a(float elevation) {
        bar.setElevation(elevation);
    }

    // setBackgroundDrawable
    public void a(Drawable background) {
        bar.setBackgroundDrawable(background);
    }

    // setDisplayShowTitleEnabled(false)
    public void b() {
        bar.setDisplayShowTitleEnabled(false);
    }

    // setDisplayShowCustomEnabled(true)
    public void a() {
        bar.setDisplayShowCustomEnabled(true);
    }

    // setCustomView: the shrunk call lost its layout, the app's R.layout.actionbar, filling the bar
    public void c() {
        Context context = bar.getThemedContext();
        int layout = context.getResources().getIdentifier("actionbar", "layout", context.getPackageName());
        bar.setCustomView(LayoutInflater.from(context).inflate(layout, null),
                new android.app.ActionBar.LayoutParams(-1, -1));
    }

    // getCustomView
    public View d() {
        return bar.getCustomView();
    }
}
