// Stand-in for the support library's LinearLayoutManager: rows one under another.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    int mOrientation = VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    public int getOrientation() {
        return mOrientation;
    }

    // Every row is laid out here, so no extra space is asked for.
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return 0;
    }
}
