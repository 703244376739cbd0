// Stand-in for the support library's FragmentActivity, on android.app.Activity and its FragmentManager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    public i c() {
        return new i(this);
    }

    public i getSupportFragmentManager() {
        return c();
    }
}
