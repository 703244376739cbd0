// Stand-in for the support library's AppCompatActivity (shrunk member names), on the framework action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    // getDelegate
    public Delegate d() {
        return new Delegate();
    }

    public class Delegate {
        // getSupportActionBar; null when the theme has no action bar
        public a_2 a() {
            android.app.ActionBar bar = getActionBar();
            return bar == null ? null : new a_2(bar);
        }
    }
}
