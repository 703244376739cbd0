// Stand-in for android-wheel's ArrayWheelAdapter under the com.wheel name; maps onto picker.wheel.widget.adapters.
package com.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ArrayWheelAdapter<T> extends picker.wheel.widget.adapters.ArrayWheelAdapter<T> {

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context, items);
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    @Override
    public View getView(int index, View cachedView, ViewGroup parent) {
        return getItem(index, cachedView, parent);
    }

    /** getView */
    public View getItem(int index, View cachedView, ViewGroup parent) {
        return super.getView(index, cachedView, parent);
    }
}
