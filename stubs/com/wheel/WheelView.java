// Stand-in for android-wheel's WheelView under the com.wheel name; maps onto picker.wheel.widget.WheelView.
package com.wheel;

import android.content.Context;

public class WheelView extends picker.wheel.widget.WheelView {

    public WheelView(Context context) {
        super(context);
    }

    /** Reports each change with the item before and after it. */
    public void addChangingListener(final OnWheelChangedListener listener) {
        addChangingListener(new picker.wheel.widget.OnWheelChangedListener() {
            int last = getCurrentItem();

            @Override
            public void onChanged(picker.wheel.widget.WheelView wheel) {
                int old = last;
                last = getCurrentItem();
                listener.onChanged(WheelView.this, old, last);
            }
        });
    }
}
