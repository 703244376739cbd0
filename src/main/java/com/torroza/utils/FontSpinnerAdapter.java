/*
 * Spinner adapter that inflates a new myspinner row for each position in both the closed view and
 * the drop-down. Each row shows titles[position]. In per-item mode a row is drawn in its own font
 * at 18sp and tagged with that font's asset file name. Otherwise every row uses FontManager's
 * current typeface and is tagged with values[position]. The titles and values arrays are read at
 * the same index, and the adapter's count comes from values.
 */
package com.torroza.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.torroza.mohasebe.R;

public final class FontSpinnerAdapter extends ArrayAdapter<String> {

    private final Context context;
    private String[] values;
    private String[] titles;
    private Typeface typeface;
    private boolean perItemFont;

    public FontSpinnerAdapter(Context context, String[] values, String[] titles, boolean perItemFont) {
        super(context, R.layout.myspinner, values);
        this.context = context;
        this.values = values;
        this.titles = titles;
        this.perItemFont = perItemFont;
        // Taken once at construction, so a font changed later in FontManager does not reach rows
        // built by this adapter.
        this.typeface = FontManager.getInstance(context).getTypeface();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, parent);
    }

    /**
     * convertView is not passed in, so every call inflates and styles a new row.
     */
    private View buildView(int position, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.myspinner, parent, false);
        MyTextView textView = (MyTextView) rowView.findViewById(R.id.title);
        textView.setText(titles[position]);
        if (perItemFont) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // Each known value maps to one asset file, used both for the typeface and for the row
            // tag; an unknown value falls back to IRANSansMobile.ttf.
            switch (values[position]) {
                case "Elham":
                    textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "BElham.TTF"));
                    rowView.setTag("BElham.TTF");
                    break;
                case "Homa":
                    textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "BHoma.TTF"));
                    rowView.setTag("BHoma.TTF");
                    break;
                case "Traffic":
                    textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "traffic.ttf"));
                    rowView.setTag("traffic.ttf");
                    break;
                case "Yekan":
                    textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "BYekan.ttf"));
                    rowView.setTag("BYekan.ttf");
                    break;
                case "Soltan":
                    textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "QuadonSoltanBold.ttf"));
                    rowView.setTag("QuadonSoltanBold.ttf");
                    break;
                case "IRANSans":
                    textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "IRANSansMobile.ttf"));
                    rowView.setTag("IRANSansMobile.ttf");
                    break;
                default:
                    textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "IRANSansMobile.ttf"));
                    rowView.setTag("IRANSansMobile.ttf");
                    break;
            }
        } else {
            // The typeface is null if FontManager could not load its font, in which case the row
            // keeps its default typeface.
            textView.setTypeface(typeface);
            rowView.setTag(values[position]);
        }
        return rowView;
    }

}
