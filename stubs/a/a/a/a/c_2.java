// Stand-in for android-wheel's ArrayWheelAdapter (shrunk name c_2); maps names onto picker.wheel.widget.adapters.
package a.a.a.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import picker.wheel.widget.adapters.ArrayWheelAdapter;

public class c_2<T> extends ArrayWheelAdapter<T> {

    /** Text size in sp. */
    protected int d = textSize;

    public c_2(Context context, T[] items) {
        super(context, items);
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
