/*
 * Base for tasks whose work needs only a context: execute ignores the task data, runs onRun and
 * always reports SUCCESS.
 */
package co.ronash.pushe.task;

import android.content.Context;

import co.ronash.pushe.message.Pack;

import java.util.UUID;

public abstract class BaseTask implements Task {
    /**
     * Holds the first ten characters of a random UUID string, which include its first hyphen.
     */
    String shortId = UUID.randomUUID().toString().substring(0, 10);

    public abstract void onRun(Context context);

    @Override
    public final TaskResult execute(Context context, Pack taskData) {
        this.onRun(context);
        return TaskResult.SUCCESS;
    }
}
