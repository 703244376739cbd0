// Stand-in for the support library's LinearLayoutManager: rows one under another.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    // mOrientation: VERTICAL.
    public int i = 1;

    public LinearLayoutManager(Context context) {
    }

    // getExtraLayoutSpace: every row is laid out here, so no extra space is asked for.
    protected int b(RecyclerView.s state) {
        return 0;
    }
}
