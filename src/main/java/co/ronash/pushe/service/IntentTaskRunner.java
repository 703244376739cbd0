/*
 * Handles two kinds of intents on the IntentService worker thread. A RUN_TASK intent names a task
 * either by id, looked up in TaskScheduler's task map, or by type; NotificationResponseTask is the
 * only type created here. Optional JSON task data is parsed into a Pack, and the task is executed
 * with the scheduler's context. A C2DM RECEIVE intent is sorted by its GCM message type and passed
 * to a GcmMessageHandler created on first use. Errors are logged instead of thrown.
 */
package co.ronash.pushe.service;

import android.app.IntentService;
import android.content.Intent;

import co.ronash.pushe.messaging.GcmMessageHandler;
import co.ronash.pushe.log.CrashReporter;
import co.ronash.pushe.log.LogDetail;
import co.ronash.pushe.log.Logger;
import co.ronash.pushe.message.JsonException;
import co.ronash.pushe.message.Pack;
import co.ronash.pushe.task.BaseTask;
import co.ronash.pushe.task.Task;
import co.ronash.pushe.task.TaskScheduler;
import co.ronash.pushe.task.impl.NotificationResponseTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class IntentTaskRunner extends IntentService {
    private GcmMessageHandler messageHandler;

    public IntentTaskRunner() {
        // Used to name the worker thread, important only for debugging.
        super("PusheIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.init(this);
        CrashReporter.init(this);

        try {
            // A null intent is skipped without logging.
            if (intent != null) {

                String action = intent.getAction();
                if ("co.ronash.pushe.RUN_TASK".equals(action)) {
                    TaskScheduler scheduler = TaskScheduler.getInstance(this);
                    String taskClassName = intent.getStringExtra("task_type");
                    String taskId = intent.getStringExtra("task_id");
                    Task task = null;
                    // An id takes precedence over a type, and an id with no matching task ends
                    // handling here.
                    if (taskId != null) {
                        task = (BaseTask) scheduler.tasks.get(taskId);
                        if (task == null) {
                            Logger.info("Retrieving intent task failed");
                            return;
                        }
                    } else if (taskClassName != null && taskClassName.contains(NotificationResponseTask.class.getName())) {
                        task = new NotificationResponseTask();
                    }
                    String taskDataJsonString = intent.getStringExtra("task_data");
                    Pack taskData = null;
                    // Task data stays null when the extra is absent or its JSON fails to parse,
                    // and the task still runs.
                    if (taskDataJsonString != null) {
                        try {
                            taskData = Pack.fromJsonString(taskDataJsonString);
                        } catch (JsonException e) {
                            Logger.error("Error parsing task json data from intent");
                        }
                    }
                    // Failures inside the task are logged with their message and do not reach the
                    // outer handler.
                    try {
                        task.execute(scheduler.context, taskData);
                    } catch (Throwable e) {
                        Logger.error("Error in running a task", new LogDetail("Error", e.getMessage()));
                    }
                } else if (!"com.google.android.c2dm.intent.REGISTRATION".equals(action)
                        && "com.google.android.c2dm.intent.RECEIVE".equals(action)) {
                    GoogleCloudMessaging.getInstance(this);
                    String messageType = GoogleCloudMessaging.getMessageType(intent);
                    // A null or empty message type is ignored without logging.
                    if (messageType != null && !messageType.isEmpty()) {
                        switch (messageType) {
                            case "deleted_messages":
                                getMessageHandler().handleDeletedMessages();
                                break;
                            case "gcm":
                                getMessageHandler().handleMessage(intent.getExtras());
                                break;
                            case "send_error":
                                getMessageHandler().handleSendError(intent.getStringExtra("google.message_id"), intent.getStringExtra("error"));
                                break;
                            case "send_event":
                                getMessageHandler().handleMessageSent(intent.getStringExtra("google.message_id"));
                                break;
                            default:
                                Logger.info("messageType in handleGcmReceiveMessage(Intent) is unknown.");
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // The outer handler logs the intent's action together with the error message.
            Logger.error("Error in executing onHandleIntent of IntentTaskRunner ", new LogDetail("Action", "Action is : " + intent.getAction(), "Error", e.getMessage()));
        }
    }

    /**
     * Creates the handler on first use and reuses it for later intents handled by this service
     * instance.
     */
    private GcmMessageHandler getMessageHandler() {
        if (messageHandler == null) {
            messageHandler = new GcmMessageHandler(this);
        }
        return messageHandler;
    }
}
