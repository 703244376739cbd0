// Stand-in for the Pushe SDK's task run by a tap on a notification: reports the tap and does what the message asks.
package co.ronash.pushe.task.impl;

import android.content.Context;

import co.ronash.pushe.action.Action;
import co.ronash.pushe.message.Pack;
import co.ronash.pushe.task.Task;
import co.ronash.pushe.task.TaskResult;

public class NotificationResponseTask implements Task {
    /** taskData is the notification message's pack. */
    @Override
    public TaskResult execute(Context context, Pack taskData) {
        NotificationBuildTask.sendNotificationStatus(context, taskData.getString("message_id"), 2);
        new Action(taskData, taskData).execute(context);
        return TaskResult.SUCCESS;
    }
}
