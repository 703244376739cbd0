// Stand-in for the Pushe SDK's store of notification messages kept for a later attempt, by message id.
package co.ronash.pushe.message;

import android.content.Context;
import android.content.SharedPreferences;

import co.ronash.pushe.message.downstream.NotificationMessage;

public final class MessageStore {
    private MessageStore() {
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("pushe_messages", Context.MODE_PRIVATE);
    }

    public static void store(Context context, NotificationMessage message) {
        preferences(context).edit().putString(message.messageId, message.data.toJson().toString()).apply();
    }

    /** Null when no message is kept under the id. */
    public static NotificationMessage load(Context context, String messageId) {
        try {
            String json = preferences(context).getString(messageId, null);
            return json == null ? null : new NotificationMessage(Pack.fromJsonString(json));
        } catch (JsonException e) {
            return null;
        }
    }
}
