/*
 * Receives Google Cloud Messaging callbacks and hands each one to a single GcmMessageHandler
 * created with the service. Every callback first initializes Logger, and all callbacks except
 * message receipt also initialize CrashReporter before delegating.
 */
package co.ronash.pushe.service;

import android.os.Bundle;

import co.ronash.pushe.messaging.GcmMessageHandler;
import co.ronash.pushe.log.CrashReporter;
import co.ronash.pushe.log.Logger;

import com.google.android.gms.gcm.GcmListenerService;

public class GcmService extends GcmListenerService {
    private GcmMessageHandler messageHandler;

    public GcmService() {
        this.messageHandler = new GcmMessageHandler(this);
    }

    @Override
    public final void onMessageReceived(Bundle data) {
        // Only incoming messages are guarded: any exception from handling goes to CrashReporter
        // rather than out of the callback.
        try {
            Logger.init(this);

            messageHandler.handleMessage(data);
        } catch (Exception e) {
            CrashReporter.getInstance(this).logException(e, true);
        }
    }

    @Override
    public final void onDeletedMessages() {
        Logger.init(this);
        CrashReporter.init(this);

        messageHandler.handleDeletedMessages();
    }

    @Override
    public final void onMessageSent(String msgId) {
        Logger.init(this);
        CrashReporter.init(this);

        messageHandler.handleMessageSent(msgId);
    }

    @Override
    public final void onSendError(String msgId, String error) {
        Logger.init(this);
        CrashReporter.init(this);

        messageHandler.handleSendError(msgId, error);
    }
}
