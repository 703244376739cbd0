// Stand-in for the support library's ActionBar, on android.app.ActionBar.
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

    public void setElevation(float elevation) {
        bar.setElevation(elevation);
    }

    public void setBackgroundDrawable(Drawable background) {
        bar.setBackgroundDrawable(background);
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        bar.setDisplayShowTitleEnabled(showTitle);
    }

    public void setDisplayShowCustomEnabled(boolean showCustom) {
        bar.setDisplayShowCustomEnabled(showCustom);
    }

    // The layout fills the bar.
    public void setCustomView(int resId) {
        // In this stub the layout is inflated with no parent, so its root's layout_width and
        // layout_height are dropped and it is sized to fill the bar; the support library inflates
        // it against the bar and keeps them.
        Context context = bar.getThemedContext();
        bar.setCustomView(LayoutInflater.from(context).inflate(resId, null),
                new android.app.ActionBar.LayoutParams(-1, -1));
    }

    public View getCustomView() {
        return bar.getCustomView();
    }
}
