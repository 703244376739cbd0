/*
 * Runs a scheduled task when an ACTION_TASK_READY intent arrives, then updates the task's stored
 * entry according to the result. The tag from the intent is looked up in TaskManager, and the task
 * is run by that tag through TaskScheduler. Afterwards the entry is removed, and it is saved back
 * with a new next try time when the task should run again. Only a RESCHEDULE result raises the
 * back-off count and reschedules the alarm.
 */
package co.ronash.pushe.service;

import android.app.IntentService;
import android.content.Intent;

import co.ronash.pushe.log.CrashReporter;
import co.ronash.pushe.log.LogDetail;
import co.ronash.pushe.log.Logger;
import co.ronash.pushe.task.TaskResult;
import co.ronash.pushe.task.TaskScheduler;
import co.ronash.pushe.task.scheduler.fallback.TaskManager;

public class FallbackGcmTaskRunner extends IntentService {

    public FallbackGcmTaskRunner() {
        super("FallbackGcmTaskRunner");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        CrashReporter.init(this);

        // Intents with any other action are ignored.
        if ("co.ronash.pushe.ACTION_TASK_READY".equals(intent.getAction())) {
            final String taskTag = intent.getStringExtra("task_tag");
            final TaskManager.Task task = TaskManager.getInstance(this).getTask(taskTag);

            // A tag with no stored task is only logged, and nothing is run.
            if (task == null) {
                Logger.info("Missing scheduled task is running", new LogDetail("Tag", taskTag));
            } else {
                final TaskResult result = TaskScheduler.getInstance(this).runTask(task.tag);
                switch (result) {
                    case SUCCESS:
                        // Success and failure are handled alike: the entry is dropped, and only
                        // periodic tasks are stored again for their next run.
                        TaskManager.removeTask(TaskManager.peekInstance(), task);
                        if (task.periodic) {
                            task.updateNextTryTime();
                            TaskManager.saveTask(TaskManager.peekInstance(), task);
                        }
                        break;
                    case FAIL:
                        TaskManager.removeTask(TaskManager.peekInstance(), task);
                        if (task.periodic) {
                            task.updateNextTryTime();
                            TaskManager.saveTask(TaskManager.peekInstance(), task);
                        }
                        break;
                    case RESCHEDULE:
                        TaskManager.removeTask(TaskManager.peekInstance(), task);
                        // The back-off count rises by one per reschedule and is capped at 10, so 9
                        // becomes 10 and 10 stays 10.
                        if (task.backOffCount < 10) {
                            task.backOffCount = task.backOffCount + 1;
                        }
                        task.updateNextTryTime();
                        TaskManager.saveTask(TaskManager.peekInstance(), task);
                        TaskManager.rescheduleAlarm(TaskManager.peekInstance());
                        break;
                    default:
                        Logger.info("Result code of handleScheduledTask is unexpected value. ResultCode = " + result);
                        break;
                }
            }
        }
    }
}
