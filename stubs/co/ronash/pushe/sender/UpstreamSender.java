// Stand-in for the Pushe SDK's upstream sender: with no push server, each message is kept in sent and logged, not sent.
package co.ronash.pushe.sender;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import co.ronash.pushe.log.MessageStats;
import co.ronash.pushe.message.Pack;
import co.ronash.pushe.message.upstream.ChunkedDataMessage;

public class UpstreamSender {
    /** What the SDK sent upstream, oldest first. */
    public static final List<Pack> sent = Collections.synchronizedList(new ArrayList<Pack>());
    private final Context context;

    public UpstreamSender(Context context) {
        this.context = context;
    }

    public void sendData(Pack data) {
        sent.add(data);
        MessageStats.increment(context, "$stats_sent_messages");
        Log.i("Pushe", "upstream " + data);
    }

    public void send(ChunkedDataMessage message) {
        sendData(message.toPack());
    }
}
