// Stand-in for android-wheel's NumericWheelAdapter under the com.wheel name; maps onto picker.wheel.widget.adapters.
package com.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NumericWheelAdapter extends picker.wheel.widget.adapters.NumericWheelAdapter {

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context, minValue, maxValue);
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
