// Stand-in for the Pushe SDK's topic status store: each topic's last status (0 subscribed, 1 unsubscribed), in SharedPreferences "pushe_topics".
package co.ronash.pushe.topic;

import android.content.Context;

public final class TopicStatusStore {
    private TopicStatusStore() {
    }

    public static void update(Context context, String topic, int status) {
        context.getSharedPreferences("pushe_topics", Context.MODE_PRIVATE).edit().putInt(topic, status).apply();
    }
}
