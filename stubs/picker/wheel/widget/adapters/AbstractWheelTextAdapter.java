// Stand-in for android-wheel's AbstractWheelTextAdapter: items shown as TextViews.
package picker.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Unlike the library's adapters, this one keeps no data-set observers, so a wheel is never told
 * that its items changed.
 */
public abstract class AbstractWheelTextAdapter {

    /** Text size in sp. */
    protected int textSize = 24;

    protected final Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** Returns the view for the item at index, reusing cachedView when it is a TextView. */
    public View getView(int index, View cachedView, ViewGroup parent) {
        TextView view;
        if (cachedView instanceof TextView) {
            view = (TextView) cachedView;
        } else {
            view = new TextView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        view.setText(getItemText(index));
        configureTextView(view);
        return view;
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(0xFF585858);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setSingleLine();
    }
}
