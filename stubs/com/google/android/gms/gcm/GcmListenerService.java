// Stand-in for Play services' GCM listener service: hands each received intent to the call for its message type, on a worker thread.
package com.google.android.gms.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

public abstract class GcmListenerService extends IntentService {
    public GcmListenerService() {
        super("GcmListenerService");
    }

    public void onMessageReceived(Bundle data) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String messageId) {
    }

    public void onSendError(String messageId, String error) {
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return;
        }
        switch (GoogleCloudMessaging.getMessageType(intent)) {
            case "deleted_messages":
                onDeletedMessages();
                break;
            case "send_event":
                onMessageSent(intent.getStringExtra("google.message_id"));
                break;
            case "send_error":
                onSendError(intent.getStringExtra("google.message_id"), intent.getStringExtra("error"));
                break;
            default:
                // No sender is passed here; Play services gives the sender as a separate first
                // argument.
                onMessageReceived(intent.getExtras());
        }
    }
}
