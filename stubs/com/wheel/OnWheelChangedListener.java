// Stand-in for android-wheel's OnWheelChangedListener in its original three-argument form.
package com.wheel;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
