/*
 * Wraps one tagged task as an android-job Job, running it through TaskExecutor and mapping
 * SUCCESS, FAIL and RESCHEDULE to the matching Result.
 */
package co.ronash.pushe.task.scheduler.job;

import co.ronash.pushe.log.CrashReporter;
import co.ronash.pushe.log.Logger;
import co.ronash.pushe.task.TaskExecutor;
import co.ronash.pushe.task.TaskResult;

import com.evernote.android.job.Job;

final class TaskJob extends Job {

    /**
     * Tag given by TaskJobCreator.create, passed unchanged to TaskExecutor.runTask.
     */
    private String tag;

    public TaskJob(String tag) {
        this.tag = tag;
    }

    @Override
    protected final Result onRunJob() {
        Logger.init(getContext());
        CrashReporter.init(getContext());
        TaskResult taskResult = TaskExecutor.getInstance(getContext())
                .runTask(tag);
        Result result;
        switch (taskResult) {
            case SUCCESS:
                result = Result.SUCCESS;
                break;
            case FAIL:
                result = Result.FAILURE;
                break;
            case RESCHEDULE:
                result = Result.RESCHEDULE;
                break;
            // Any other result is reported as a failure.
            default:
                result = Result.FAILURE;
        }
        return result;
    }
}
