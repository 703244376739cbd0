// Stand-in for FlexibleAdapter's FlexibleUtils: names classes and marks search matches in a row's text.
package eu.davidea.flexibleadapter.utils;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

public class FlexibleUtils {
    public static String getClassName(Object object) {
        return object == null ? "null" : object.getClass().getSimpleName();
    }

    // Shows text with every case-insensitive occurrence of search in bold and the given color.
    public static void highlightText(TextView view, String text, String search, int color) {
        SpannableString shown = new SpannableString(text);
        if (search != null && !search.isEmpty()) {
            String lower = text.toLowerCase();
            String key = search.toLowerCase();
            for (int at = lower.indexOf(key); at >= 0; at = lower.indexOf(key, at + key.length())) {
                shown.setSpan(new ForegroundColorSpan(color), at, at + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                shown.setSpan(new StyleSpan(Typeface.BOLD), at, at + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(shown);
    }
}
