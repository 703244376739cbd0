// Stand-in for the support library's Fragment, on android.app.Fragment.
package android.support.v4.app;

import android.content.Context;

public class Fragment extends android.app.Fragment {
    // the fragment manager this fragment is attached to (getFragmentManager() is final in android.app.Fragment)
    public FragmentManager mFragmentManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mFragmentManager = new FragmentManager(getActivity());
    }

    // getActivity() under its shrunk name, for a caller that keeps it
    public FragmentActivity h() {
        return (FragmentActivity) getActivity();
    }
}
