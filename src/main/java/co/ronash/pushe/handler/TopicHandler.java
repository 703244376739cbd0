/*
 * Applies the subscribe and unsubscribe lists of a TopicMessage through TopicClient and records
 * each success in TopicStatusStore: 0 after subscribe and 1 after unsubscribe. Topics that fail
 * with IOException are collected, and each action that has failures gets one SubscribeTask. That
 * task carries the action name and the failed names joined by ';'. Topics rejected with
 * IllegalArgumentException are only logged and are not scheduled again.
 */
package co.ronash.pushe.handler;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import co.ronash.pushe.controller.MessageHandler;
import co.ronash.pushe.log.LogDetail;
import co.ronash.pushe.log.Logger;
import co.ronash.pushe.message.downstream.Message;
import co.ronash.pushe.message.downstream.TopicMessage;
import co.ronash.pushe.task.TaskScheduler;
import co.ronash.pushe.task.impl.SubscribeTask;
import co.ronash.pushe.topic.Topic;
import co.ronash.pushe.topic.TopicClient;
import co.ronash.pushe.topic.TopicStatusStore;
import co.ronash.pushe.message.Pack;

final public class TopicHandler implements MessageHandler {
    private Context context;

    public TopicHandler(Context context) {
        this.context = context;
    }

    /**
     * Returns only the topics that threw IOException. An action string other than "subscribe" or
     * "unsubscribe" does nothing for any topic and returns an empty list.
     */
    public List<Topic> processTopics(String taskAction, List<Topic> topics) {
        TopicClient topicClient = new TopicClient(context);
        List<Topic> rejectedTopics = new ArrayList<>();
        for (Topic topic : topics) {
            try {
                if (taskAction.equals("subscribe")) {
                    Logger.debug("Subscribing to topic", new LogDetail("Topic", topic.name));
                    topicClient.subscribe(topic.name);
                    TopicStatusStore.update(context, topic.name, 0);
                } else if (taskAction.equals("unsubscribe")) {
                    Logger.debug("Unsubscribing from topic", new LogDetail("Topic", topic.name));
                    topicClient.unsubscribe(topic.name);
                    TopicStatusStore.update(context, topic.name, 1);
                }
            } catch (IOException ex) {
                Logger.warning("Topic subscription/unsubscription failed - " + ex.getLocalizedMessage(), new LogDetail("Topic", topic.name));
                rejectedTopics.add(topic);
            } catch (IllegalArgumentException e) {
                Logger.warning("Error subscribing/unsubscribing to topic - " + e.getLocalizedMessage(), new LogDetail("Error", e.getMessage()));
            }

        }
        return rejectedTopics;
    }

    /**
     * Joins the names with ';' and no trailing separator. For example, "news" and "sports" give
     * "news;sports", and an empty list gives "".
     */
    public static String joinTopics(List<Topic> topics) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < topics.size(); i++) {
            if (i != 0)
                builder.append(';');
            builder.append(topics.get(i).name);
        }
        return builder.toString();
    }

    @Override
    final public void handleMessage(Message m){
        // send subscribe/unsubscribe request
        TopicMessage message = (TopicMessage) m;
        List<Topic> subscribeTopics = message.subscribeTopics;
        List<Topic> unsubscribeTopics = message.unsubscribeTopics;

        // Every subscription is attempted before any unsubscription, and both lists are processed
        // even if the first has failures.
        List<Topic> failedTopics = processTopics("subscribe", subscribeTopics);
        List<Topic> failedUnsubTopics = processTopics("unsubscribe", unsubscribeTopics);

        // Subscribe and unsubscribe failures are scheduled as separate SubscribeTasks, each with
        // its own task_action.
        if (failedTopics.size() > 0) {
            Logger.warning("Subscribing topics failed, scheduling task");
            Pack pack = new Pack();
            pack.put("task_action", "subscribe");
            pack.put("topics", joinTopics(failedTopics));
            TaskScheduler.getInstance(context).scheduleTask(SubscribeTask.class, pack, null);
        }
        if (failedUnsubTopics.size() > 0) {
            Logger.warning("Unsubscribing topics failed, scheduling task");
            Pack pack = new Pack();
            pack.put("task_action", "unsubscribe");
            pack.put("topics", joinTopics(failedUnsubTopics));
            TaskScheduler.getInstance(context).scheduleTask(SubscribeTask.class, pack, null);
        }
    }
}
