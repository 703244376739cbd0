// Stand-in for android-wheel's OnWheelChangedListener, in this app's one-argument form.
package picker.wheel.widget;

public interface OnWheelChangedListener {

    /** Called when the wheel's current item changes. */
    void onChanged(WheelView wheel);
}
