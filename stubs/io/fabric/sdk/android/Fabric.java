// Stand-in for Fabric's entry point: keeps the kits it is started with in memory and logs them.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Fabric {
    /** Every kit started so far, in order. */
    public static final List<Object> KITS = Collections.synchronizedList(new ArrayList<Object>());

    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            KITS.add(kit);
            Log.i("Fabric", "started " + kit.getClass().getSimpleName());
        }
    }
}
