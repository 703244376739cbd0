// Stand-in for the Pushe SDK's second spelling of TokenStore, with the sender id.
package co.ronash.pushe;

import android.content.Context;

import co.ronash.pushe.message.MessageException;

public class TokenStorage extends TokenStore {
    TokenStorage(Context context) {
        super(context);
    }

    public static TokenStorage getInstance(Context context) {
        return new TokenStorage(context);
    }

    public String getSenderId() throws MessageException {
        String senderId = store.getString("sender_id", null);
        if (senderId == null) {
            throw new MessageException("No sender id is stored");
        }
        return senderId;
    }
}
