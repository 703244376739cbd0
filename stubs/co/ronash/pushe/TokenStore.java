// Stand-in for the Pushe SDK's token store: the registration token, its state (0 none, 1 sent, 2 confirmed), the instance id and the sender id.
package co.ronash.pushe;

import android.content.Context;

import java.util.UUID;

import co.ronash.pushe.message.MessageException;
import co.ronash.pushe.storage.PreferenceStore;

public class TokenStore {
    final PreferenceStore store;

    TokenStore(Context context) {
        store = PreferenceStore.getInstance(context);
    }

    public static TokenStore getInstance(Context context) {
        return new TokenStore(context);
    }

    public String getToken() {
        return store.getString("token", null);
    }

    public void setToken(String token) {
        store.put("token", token);
    }

    public int getTokenState() {
        return store.getInt("token_state", 0);
    }

    public void setTokenState(int state) {
        store.putInt("token_state", state);
    }

    public static void updateTokenState(Context context, int state) {
        getInstance(context).setTokenState(state);
    }

    /** Made once on the device, then kept. */
    public String getInstanceId() {
        String id = store.getString("instance_id", null);
        if (id == null) {
            id = "pid_" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            store.putString("instance_id", id);
        }
        return id;
    }

    public String getSenderId() throws MessageException {
        String senderId = store.getString("sender_id", null);
        if (senderId == null) {
            throw new MessageException("No sender id is stored");
        }
        return senderId;
    }
}
