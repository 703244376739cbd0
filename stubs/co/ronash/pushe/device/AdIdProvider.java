// Stand-in for the Pushe SDK's advertising id reader: Play services' id, made once on the device and kept.
package co.ronash.pushe.device;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import co.ronash.pushe.storage.PreferenceStore;

public final class AdIdProvider {
    private AdIdProvider() {
    }

    public static final class Info {
        public final String id;

        Info(String id) {
            this.id = id;
        }
    }

    /** Throws when Play services, which keeps the id, is missing. */
    public static Info getInfo(Context context) throws IOException {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            throw new IOException("Google Play services is not available");
        }
        PreferenceStore store = PreferenceStore.getInstance(context);
        String id = store.getString("ad_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            store.putString("ad_id", id);
        }
        return new Info(id);
    }
}
