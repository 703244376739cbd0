// Stand-in for the Pushe SDK's task scheduler: runs tasks now, on IntentTaskRunner's thread, or later through TaskManager's alarm.
package co.ronash.pushe.task;

import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import co.ronash.pushe.message.Pack;
import co.ronash.pushe.service.IntentTaskRunner;
import co.ronash.pushe.task.annotation.ScheduleConfig;
import co.ronash.pushe.task.scheduler.fallback.TaskManager;

public class TaskScheduler {
    private static TaskScheduler instance;
    public final Context context;
    /** The tasks handed to IntentTaskRunner, by id. */
    public final Map<String, Task> tasks = new ConcurrentHashMap<>();

    private TaskScheduler(Context context) {
        this.context = context;
    }

    /** One scheduler per application. */
    public static synchronized TaskScheduler getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new TaskScheduler(application);
        }
        return instance;
    }

    /** IntentTaskRunner runs the task on its worker thread. */
    public void schedule(BaseTask task) {
        tasks.put(task.shortId, task);
        context.startService(new Intent(context, IntentTaskRunner.class)
                .setAction("co.ronash.pushe.RUN_TASK").putExtra("task_id", task.shortId));
    }

    public TaskResult runTask(BaseTask task) {
        return task.execute(context, null);
    }

    public TaskResult runTask(String tag) {
        return TaskExecutor.getInstance(context).runTask(tag);
    }

    /**
     * Stores the task with TaskManager, whose alarm starts it once due; its tag names its class and
     * data, so the same class with the same data is one task. Every task needs the network. A
     * positive minDelay makes it periodic.
     */
    public void scheduleTask(Class<? extends Task> type, Pack data, ScheduleConfig config) {
        ScheduleConfig schedule = config != null ? config : new ScheduleConfig();
        TaskManager.Task task = new TaskManager.Task();
        task.tag = TaskExecutor.tag(type, data);
        task.requiresNetwork = true;
        task.periodic = schedule.minDelay > 0;
        task.delayMs = task.periodic ? schedule.minDelay : 0;
        task.updateNextTryTime();
        TaskManager manager = TaskManager.getInstance(context);
        TaskManager.saveTask(manager, task);
        TaskManager.rescheduleAlarm(manager);
    }
}
