/*
 * A unit of work run with a context and task data, returning its outcome.
 */
package co.ronash.pushe.task;

import android.content.Context;

import co.ronash.pushe.message.Pack;

public interface Task {
    TaskResult execute(Context context, Pack taskData);
}
