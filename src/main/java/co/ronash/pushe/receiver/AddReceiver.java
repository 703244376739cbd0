/*
 * Responds to the job library's add-creator broadcast. Each call to addJobCreator adds a new
 * TaskJobCreator, built with the given context, to the JobManager.
 */
package co.ronash.pushe.receiver;

import android.content.Context;

import co.ronash.pushe.task.scheduler.job.TaskJobCreator;

import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;

/**
 * Registers the task job creator with the JobManager.
 */
public final class AddReceiver extends JobCreator.AddJobCreatorReceiver {
    @Override
    protected final void addJobCreator(Context context, JobManager jobManager) {
        jobManager.addJobCreator(new TaskJobCreator(context));
    }
}
