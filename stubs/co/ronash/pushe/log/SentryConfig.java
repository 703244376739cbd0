// Stand-in for the Pushe SDK's error-report settings: the address EventReporter reports to.
package co.ronash.pushe.log;

import android.content.Context;

public final class SentryConfig {
    private SentryConfig() {
    }

    public static void setDsn(Context context, String dsn) {
        EventReporter.dsn = dsn;
    }
}
