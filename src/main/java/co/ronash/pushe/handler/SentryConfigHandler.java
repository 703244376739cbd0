/*
 * Applies a crash-reporting configuration received from the server. It stores the DSN and report
 * percentage in PreferenceStore, sets the DSN in SentryConfig, and then reinitializes
 * CrashReporter. The cast requires the message to be a SentryMessage.
 */
package co.ronash.pushe.handler;

import android.content.Context;

import co.ronash.pushe.controller.MessageHandler;
import co.ronash.pushe.log.CrashReporter;
import co.ronash.pushe.log.Logger;
import co.ronash.pushe.log.SentryConfig;
import co.ronash.pushe.message.downstream.Message;
import co.ronash.pushe.message.downstream.SentryMessage;
import co.ronash.pushe.storage.PreferenceStore;

final public class SentryConfigHandler implements MessageHandler {

    private Context context;

    public SentryConfigHandler(Context context) {
        this.context = context;
    }

    @Override
    final public void handleMessage(Message m) {
        SentryMessage sentryMessage = (SentryMessage)m;
        PreferenceStore.getInstance(context).put("user_sentry_report_dsn", sentryMessage.dsn);
        PreferenceStore.getInstance(context).put("user_sentry_report_percent", sentryMessage.percent);
        Logger.info("Changing sentry error percent to " + sentryMessage.percent);
        SentryConfig.setDsn(context, sentryMessage.dsn);
        // Reinitializing last means the reporter is rebuilt only after the preferences and
        // SentryConfig both hold the new DSN.
        CrashReporter.reinitialize(context);

    }

}
