// Stand-in for the Pushe SDK's topic.
package co.ronash.pushe.topic;

import java.util.ArrayList;
import java.util.List;

public class Topic {
    public final String name;

    public Topic(String name) {
        this.name = name;
    }

    /** The topics of a ";"-joined list, as TopicHandler.joinTopics writes it; none for null or "". */
    public static List<Topic> split(String joined) {
        List<Topic> topics = new ArrayList<>();
        if (joined != null && !joined.isEmpty()) {
            for (String name : joined.split(";")) {
                topics.add(new Topic(name));
            }
        }
        return topics;
    }
}
