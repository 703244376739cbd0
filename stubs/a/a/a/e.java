// Stand-in for android-wheel's WheelView (shrunk name e); maps names onto picker.wheel.widget.WheelView.
package a.a.a;

import android.content.Context;

import picker.wheel.widget.OnWheelChangedListener;
import picker.wheel.widget.WheelView;

public class e extends WheelView {

    public e(Context context) {
        super(context);
    }

    /** addChangingListener */
    public void a(final b_2 listener) {
        addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel) {
                listener.a(e.this);
            }
        });
    }

    /** setCurrentItem(index, animated) */
    public void a(int index, boolean animated) {
        setCurrentItem(index, animated);
    }
}
