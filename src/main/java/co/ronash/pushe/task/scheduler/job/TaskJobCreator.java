/*
 * Implements TaskScheduler on top of the android-job library and also serves as its JobCreator.
 * The constructor sets up the JobManager singleton, steers it away from the GCM backend and
 * registers this object, so each job the library runs is built by create as a TaskJob with its
 * tag. schedule builds a one-off or periodic request from ScheduleConfig and records the returned
 * job id in PreferenceStore under the tag, which cancel reads back.
 */
package co.ronash.pushe.task.scheduler.job;

import android.content.Context;

import co.ronash.pushe.log.Logger;
import co.ronash.pushe.storage.PreferenceStore;
import co.ronash.pushe.task.annotation.ScheduleConfig;
import co.ronash.pushe.task.scheduler.TaskScheduler;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobApi;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.util.JobPreconditions;

public class TaskJobCreator implements TaskScheduler, JobCreator {
    public TaskJobCreator(Context context){
        // Allows the library's API 14 alarm-based backend to be selected.
        JobApi.setForceAllowApi14(true);
        JobManager.create(context);
        JobManager.Config config = JobManager.instance().config;
        // Disable the GCM API and fall back to the default proxy
        if (config.gcmEnabled) {
            config.gcmEnabled = false;
            JobApi proxy = JobApi.getDefault(JobManager.getContext(config.jobManager), false);
            if (JobApi.GCM == config.jobManager.api) {
                JobManager.setJobProxy(config.jobManager, proxy);
                JobManager.getLogger().d("Changed default proxy to %s after disabling the GCM API", proxy);
            }
        }
        JobManager.instance().addJobCreator(this);
    }

    @Override
    public final void schedule(Context context, String tag, ScheduleConfig config) {
        assert (config.minDelay != null);
        JobRequest request;
        // A non-positive minDelay gives a one-off job whose window runs from backoff + 1 to
        // timeout ms; e.g. backoff 0 and timeout 60000 give 1 to 60000 ms.
        if (config.minDelay <= 0) {
            JobRequest.Builder builder = new JobRequest.Builder(tag);
            applyTaskParams(builder, config);
            builder.setExecutionWindow((config.backoff + 1), config.timeout);
            request = builder.build();
        } else {
            Long delay, flex;
            delay = config.minDelay;
            // Random extra of up to a quarter of the delay: delay 60000 gives flex 0 to 14999, so
            // the interval is 60000 to 74999 ms.
            flex = (long) (int) ((delay / 4) * Math.random());
            JobRequest.Builder builder = new JobRequest.Builder(tag);
            applyTaskParams(builder, config);
            long interval = delay + flex;
            // The fields are set directly, with the library's own range checks, which throw if the
            // interval is below its minimum.
            builder.intervalMs = JobPreconditions.checkArgumentInRange(interval, JobRequest.getMinInterval(), Long.MAX_VALUE, "intervalMs");
            builder.flexMs = JobPreconditions.checkArgumentInRange(interval, JobRequest.getMinFlex(), builder.intervalMs, "flexMs");
            request = builder.build();
        }
        int id = request.schedule();
        // Storing the id under the tag lets cancel find the job; scheduling the same tag again
        // overwrites the stored id.
        PreferenceStore.getInstance(context).putInt(tag, id);
    }

    private static void applyTaskParams(JobRequest.Builder builder, ScheduleConfig config) {
        builder.requirementsEnforced = config.requirementsEnforced;
        if (config.wifiOnly) {
            builder.networkType = JobRequest.NetworkType.CONNECTED;
        }else {
            builder.networkType = JobRequest.NetworkType.ANY;
        }
    }

    @Override
    public final void cancel(Context context, String tag) {
        PreferenceStore prefStore = PreferenceStore.getInstance(context);
        // Tags never scheduled, or stored with a non-positive id, are left alone.
        if (prefStore.preferences.contains(tag)) {
            int jobId = prefStore.getInt(tag, 0);
            if (jobId > 0) {
                JobManager.create(context).cancel(jobId);
                Logger.info("Cancel job :" + jobId);
            }
        }
    }

    @Override
    public final Job create(String tag) {
        return new TaskJob(tag);
    }
}
