// Stand-in for android-wheel's NumericWheelAdapter (shrunk name d_2); maps names onto picker.wheel.widget.adapters.
package a.a.a.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import picker.wheel.widget.adapters.NumericWheelAdapter;

public class d_2 extends NumericWheelAdapter {

    /** Text size in sp. */
    protected int d = textSize;

    public d_2(Context context, int minValue, int maxValue) {
        super(context, minValue, maxValue);
    }

    @Override
    public View getView(int index, View cachedView, ViewGroup parent) {
        textSize = d;
        return a(index, cachedView, parent);
    }

    /** getView */
    public View a(int index, View cachedView, ViewGroup parent) {
        return super.getView(index, cachedView, parent);
    }

    @Override
    protected void configureTextView(TextView view) {
        a(view);
    }

    /** configureTextView */
    protected void a(TextView view) {
        super.configureTextView(view);
    }
}
