/*
 * Applies the font and size from FontManager to a TextView while it is being constructed;
 * MyEditText uses the same static applyFont.
 */
package com.torroza.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView in the font and size chosen in the settings (FontManager).
 */
public class MyTextView extends TextView {
    public MyTextView(Context context) {
        super(context);
        applyFont(this);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this);
    }

    static void applyFont(TextView view) {
        FontManager fontManager = FontManager.getInstance(view.getContext());
        Typeface typeface = fontManager.getTypeface();
        // A null typeface leaves the view's own font, while the size is always set, in sp.
        if (typeface != null) {
            view.setTypeface(typeface);
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontManager.fontSize);
    }
}
