// Stand-in for Play services' GCM listener service: hands each received intent to a(...) by its message type, on a worker thread.
package com.google.android.gms.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

public abstract class GcmListenerService extends IntentService {
    public GcmListenerService() {
        super("GcmListenerService");
    }

    /** onMessageReceived */
    public void a(Bundle data) {
    }

    /** onDeletedMessages */
    public void a() {
    }

    /** onMessageSent */
    public void a(String messageId) {
    }

    /** onSendError */
    public void a(String messageId, String error) {
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return;
        }
        switch (GoogleCloudMessaging.a(intent)) {
            case "deleted_messages":
                a();
                break;
            case "send_event":
                a(intent.getStringExtra("google.message_id"));
                break;
            case "send_error":
                a(intent.getStringExtra("google.message_id"), intent.getStringExtra("error"));
                break;
            default:
                a(intent.getExtras());
        }
    }
}
