/*
 * Declares the contract for scheduling and cancelling background work identified by a string tag.
 */
package co.ronash.pushe.task.scheduler;

import android.content.Context;

import co.ronash.pushe.task.annotation.ScheduleConfig;

public interface TaskScheduler {
    void schedule(Context context, String tag, ScheduleConfig config);
    void cancel(Context context, String tag);
}
