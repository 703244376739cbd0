// Stand-in for the Pushe SDK's topic message: the topics to subscribe to and to leave, each list joined by ";".
package co.ronash.pushe.message.downstream;

import java.util.List;

import co.ronash.pushe.message.Pack;
import co.ronash.pushe.topic.Topic;

public class TopicMessage extends Message {
    public List<Topic> subscribeTopics;
    public List<Topic> unsubscribeTopics;

    public TopicMessage(Pack data) {
        super(data);
        subscribeTopics = Topic.split(data.getString("subscribe"));
        unsubscribeTopics = Topic.split(data.getString("unsubscribe"));
    }
}
