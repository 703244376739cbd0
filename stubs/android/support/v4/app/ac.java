// Stand-in for the support library's NotificationManagerCompat (shrunk name ac), on NotificationManager.
package android.support.v4.app;

import android.app.NotificationManager;
import android.content.Context;

public final class ac {
    public final Context b;
    public final NotificationManager c;

    private ac(Context context) {
        b = context;
        c = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static ac a(Context context) {
        return new ac(context);
    }

    public static final class d {
        // areNotificationsEnabled
        public static boolean a(Context context, NotificationManager manager) {
            return manager.areNotificationsEnabled();
        }
    }
}
