// Stand-in for the Tapsell SDK's NetworkCacheInfo: no ad cache is kept in this build, so there is no cache information.
package ir.tapsell.sdk.core;

import android.content.Context;
import android.util.Pair;

public final class NetworkCacheInfo {
    public static Pair<Integer, Long> getCacheInfo(Context context) {
        return null;
    }
}
