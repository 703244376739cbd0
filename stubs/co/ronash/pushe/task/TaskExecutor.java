// Stand-in for the Pushe SDK's task executor: runs the task a tag names (its class, then "#" and its data as JSON).
package co.ronash.pushe.task;

import android.content.Context;

import co.ronash.pushe.log.LogDetail;
import co.ronash.pushe.log.Logger;
import co.ronash.pushe.message.Pack;

public class TaskExecutor {
    private final Context context;

    private TaskExecutor(Context context) {
        this.context = context;
    }

    public static TaskExecutor getInstance(Context context) {
        return new TaskExecutor(context);
    }

    static String tag(Class<? extends Task> type, Pack data) {
        return data == null ? type.getName() : type.getName() + "#" + data.toJson();
    }

    /** FAIL when the tag names no task or the task throws. */
    public TaskResult runTask(String tag) {
        try {
            int split = tag.indexOf('#');
            String type = split < 0 ? tag : tag.substring(0, split);
            Pack data = split < 0 ? null : Pack.fromJsonString(tag.substring(split + 1));
            Task task = (Task) Class.forName(type).getDeclaredConstructor().newInstance();
            return task.execute(context, data);
        } catch (Exception e) {
            Logger.error("Running task failed", new LogDetail("tag", tag, "error", String.valueOf(e)));
            return TaskResult.FAIL;
        }
    }
}
