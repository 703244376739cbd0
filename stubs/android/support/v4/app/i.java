// Stand-in for the support library's FragmentManager (shrunk name i), on android.app.FragmentManager.
package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

public class i {
    final Activity activity;
    final FragmentManager manager;

    i(Activity activity) {
        this.activity = activity;
        manager = activity.getFragmentManager();
    }

    public Transaction a() {
        return new Transaction(manager.beginTransaction());
    }

    public void b() {
        manager.popBackStack();
    }

    public int d() {
        return manager.getBackStackEntryCount();
    }

    public Fragment a(int id) {
        return (Fragment) manager.findFragmentById(id);
    }

    // The shrunk add and replace lost their container id: it is always the app's R.id.frame_container.
    public class Transaction {
        final android.app.FragmentTransaction t;

        Transaction(android.app.FragmentTransaction t) {
            this.t = t;
        }

        int container() {
            return activity.getResources().getIdentifier("frame_container", "id", activity.getPackageName());
        }

        public Transaction a(Fragment fragment) {
            t.add(container(), fragment);
            return this;
        }

        public Transaction b(Fragment fragment) {
            t.replace(container(), fragment);
            return this;
        }

        public Transaction a(String backStackName) {
            t.addToBackStack(backStackName);
            return this;
        }

        public int a() {
            return t.commit();
        }
    }
}
