// Stand-in for the Pushe SDK's crash reporter: errors go to SentryHandler once a report address is set and this device is in the reporting share.
package co.ronash.pushe.log;

import android.content.Context;

import java.util.Random;

import co.ronash.pushe.log.handlers.SentryHandler;
import co.ronash.pushe.storage.PreferenceStore;

public final class CrashReporter {
    private static SentryHandler sentryHandler;
    private static boolean initialized;

    private CrashReporter() {
    }

    public static synchronized void init(Context context) {
        if (!initialized) {
            initialized = true;
            reinitialize(context);
        }
    }

    /** Reads the address and share that SentryConfigHandler stored. */
    public static synchronized void reinitialize(Context context) {
        Logger.init(context);
        PreferenceStore store = PreferenceStore.getInstance(context);
        String dsn = store.getString("user_sentry_report_dsn", null);
        int percent = store.getInt("user_sentry_report_percent", 0);
        if (sentryHandler != null) {
            Logger.removeHandler(sentryHandler);
            sentryHandler = null;
        }
        if (dsn != null && new Random().nextInt(100) < percent) {
            SentryConfig.setDsn(context, dsn);
            sentryHandler = new SentryHandler(context);
            Logger.setHandler(sentryHandler, LogLevel.ERROR);
        }
    }

    public static CrashReporter getInstance(Context context) {
        init(context);
        return new CrashReporter();
    }

    public void logException(Throwable throwable, boolean relatedToPushe) {
        record(LogLevel.ERROR, throwable, relatedToPushe);
    }

    public void report(Throwable throwable, boolean relatedToPushe) {
        record(LogLevel.FATAL, throwable, relatedToPushe);
    }

    private static void record(LogLevel level, Throwable throwable, boolean relatedToPushe) {
        LogRecord record = new LogRecord(level, String.valueOf(throwable.getMessage()), new Object[0],
                new LogDetail("exception", throwable.getClass().getName()), throwable);
        record.relatedToPushe = relatedToPushe;
        Logger.log(record);
    }
}
