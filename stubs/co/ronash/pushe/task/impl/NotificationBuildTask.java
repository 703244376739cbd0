// Stand-in for the Pushe SDK's task that builds a stored notification again (its first build failed), and the notification status report.
package co.ronash.pushe.task.impl;

import android.content.Context;

import co.ronash.pushe.exception.NotificationException;
import co.ronash.pushe.handler.NotificationHandler;
import co.ronash.pushe.message.MessageStore;
import co.ronash.pushe.message.Pack;
import co.ronash.pushe.message.downstream.NotificationMessage;
import co.ronash.pushe.sender.UpstreamSender;
import co.ronash.pushe.task.Task;
import co.ronash.pushe.task.TaskResult;
import co.ronash.pushe.util.IdGenerator;

public class NotificationBuildTask implements Task {
    /** A retry (image_retry) is let past the duplicate check, since the first attempt stored its id. */
    @Override
    public TaskResult execute(Context context, Pack taskData) {
        NotificationMessage message = MessageStore.load(context, taskData.getString("message_id"));
        if (message == null) {
            return TaskResult.FAIL;
        }
        message.allowDuplicate |= "true".equals(taskData.getString("image_retry"));
        try {
            new NotificationHandler(context).showNotification(message);
            return TaskResult.SUCCESS;
        } catch (NotificationException e) {
            return TaskResult.RESCHEDULE;
        }
    }

    /** Status of a notification message: 1 shown, 2 tapped, 3 held back by notif_off, 4 notifications disabled. */
    public static void sendNotificationStatus(Context context, String messageId, int status) {
        Pack report = new Pack();
        report.put("orig_msg_id", messageId);
        report.putInt("status", status);
        Pack pack = new Pack();
        pack.put("message_id", IdGenerator.generateId(15));
        pack.put("notif_status", report);
        new UpstreamSender(context).sendData(pack);
    }
}
