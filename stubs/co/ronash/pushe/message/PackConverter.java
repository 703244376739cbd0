// Stand-in for the Pushe SDK's converter between packs and Android bundles (values travel as text, packs as bundles).
package co.ronash.pushe.message;

import android.os.Bundle;

import java.util.Map;

public final class PackConverter {
    private PackConverter() {
    }

    public static Pack fromBundle(Bundle bundle) {
        Pack pack = new Pack();
        if (bundle == null) {
            return pack;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Bundle) {
                pack.values.put(key, fromBundle((Bundle) value));
            } else if (value != null) {
                pack.values.put(key, String.valueOf(value));
            }
        }
        return pack;
    }

    public static Bundle toBundle(Pack pack) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : pack.values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Pack) {
                bundle.putBundle(entry.getKey(), toBundle((Pack) value));
            } else if (value != null) {
                bundle.putString(entry.getKey(), String.valueOf(value));
            }
        }
        return bundle;
    }
}
