// Stand-in for the Pushe SDK's topic task: subscribes to or leaves the ";"-joined "topics" by "task_action", again later on failure.
package co.ronash.pushe.task.impl;

import android.content.Context;

import co.ronash.pushe.handler.TopicHandler;
import co.ronash.pushe.message.Pack;
import co.ronash.pushe.task.Task;
import co.ronash.pushe.task.TaskResult;
import co.ronash.pushe.topic.Topic;

public class SubscribeTask implements Task {
    @Override
    public TaskResult execute(Context context, Pack taskData) {
        boolean failed = !new TopicHandler(context)
                .processTopics(taskData.getString("task_action"), Topic.split(taskData.getString("topics"))).isEmpty();
        return failed ? TaskResult.RESCHEDULE : TaskResult.SUCCESS;
    }
}
