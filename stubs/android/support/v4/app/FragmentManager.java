// Stand-in for the support library's FragmentManager, on android.app.FragmentManager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentManager {
    final Activity activity;
    final android.app.FragmentManager manager;

    FragmentManager(Activity activity) {
        this.activity = activity;
        manager = activity.getFragmentManager();
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public void popBackStack() {
        manager.popBackStack();
    }

    public int getBackStackEntryCount() {
        return manager.getBackStackEntryCount();
    }

    /**
     * The cast fails for a framework fragment not built on this stub's Fragment, unlike the
     * support library, whose manager holds only its own fragments.
     */
    public Fragment findFragmentById(int id) {
        return (Fragment) manager.findFragmentById(id);
    }

    public class FragmentTransaction {
        final android.app.FragmentTransaction t;

        FragmentTransaction(android.app.FragmentTransaction t) {
            this.t = t;
        }

        public FragmentTransaction add(int containerViewId, Fragment fragment) {
            t.add(containerViewId, fragment);
            return this;
        }

        public FragmentTransaction replace(int containerViewId, Fragment fragment) {
            t.replace(containerViewId, fragment);
            return this;
        }

        public FragmentTransaction addToBackStack(String backStackName) {
            t.addToBackStack(backStackName);
            return this;
        }

        public int commit() {
            return t.commit();
        }
    }
}
