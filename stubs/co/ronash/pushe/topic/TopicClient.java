// Stand-in for the Pushe SDK's topic client on Play services' pub-sub: subscriptions need a token and are recorded upstream.
package co.ronash.pushe.topic;

import android.content.Context;

import java.io.IOException;

import co.ronash.pushe.TokenStore;
import co.ronash.pushe.message.Pack;
import co.ronash.pushe.sender.UpstreamSender;
import co.ronash.pushe.util.IdGenerator;

public class TopicClient {
    private final Context context;

    public TopicClient(Context context) {
        this.context = context;
    }

    public void subscribe(String topic) throws IOException {
        send("subscribe", topic);
    }

    public void unsubscribe(String topic) throws IOException {
        send("unsubscribe", topic);
    }

    /** IOException before registration (no token yet); IllegalArgumentException for a name pub-sub refuses. */
    private void send(String action, String topic) throws IOException {
        if (topic == null || !topic.matches("[a-zA-Z0-9-_.~%]+")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        String token = TokenStore.getInstance(context).getToken();
        if (token == null) {
            throw new IOException("Not registered yet");
        }
        Pack request = new Pack();
        request.put("topic", topic);
        request.put("token", token);
        Pack pack = new Pack();
        pack.put("message_id", IdGenerator.generateId(15));
        pack.put(action, request);
        new UpstreamSender(context).sendData(pack);
    }
}
