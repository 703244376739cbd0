// Stand-in for the Pushe SDK's registration message: the token and app version it sends upstream.
package co.ronash.pushe.message.upstream;

import android.content.Context;
import android.content.pm.PackageManager;

import co.ronash.pushe.TokenStore;
import co.ronash.pushe.message.Pack;
import co.ronash.pushe.util.IdGenerator;

public class RegistrationMessage {
    public enum Type {
        REGISTER
    }

    public static Pack build(Context context) {
        Pack registration = new Pack();
        registration.put("token", TokenStore.getInstance(context).getToken());
        registration.put("instance_id", TokenStore.getInstance(context).getInstanceId());
        try {
            registration.putInt("av_code", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // sent without the version
        }
        Pack pack = new Pack();
        pack.put("message_id", IdGenerator.generateId(15));
        pack.put("register", registration);
        return pack;
    }
}
