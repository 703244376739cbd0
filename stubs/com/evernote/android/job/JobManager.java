// Stand-in for android-job's JobManager: keeps the creators and the scheduled requests; it runs no job.
package com.evernote.android.job;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.evernote.android.job.util.JobApi;
import com.evernote.android.job.util.JobCat;

public final class JobManager {
    private static JobManager instance;
    private static final JobCat CAT = new JobCat();
    private final Context context;
    public final Config config;
    /** The job API in use. */
    public JobApi api;
    final List<JobCreator> creators = new ArrayList<>();
    final Map<Integer, JobRequest> requests = new HashMap<>();

    private JobManager(Context context) {
        this.context = context;
        config = new Config(this);
        api = JobApi.getDefault(context, config.gcmEnabled);
    }

    public static synchronized JobManager create(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new JobManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns null before create has run, unlike android-job, which throws IllegalStateException.
     */
    public static JobManager instance() {
        return instance;
    }

    public static Context getContext(JobManager manager) {
        return manager.context;
    }

    /** Sets the job API. */
    public static void setJobProxy(JobManager manager, JobApi api) {
        manager.api = api;
    }

    public static JobCat getLogger() {
        return CAT;
    }

    public synchronized void addJobCreator(JobCreator creator) {
        if (!creators.contains(creator)) {
            creators.add(creator);
        }
    }

    /**
     * The stub only records the request in memory and runs no job; android-job hands the request
     * to the system scheduler for the chosen API.
     */
    synchronized void schedule(JobRequest request) {
        requests.put(request.id, request);
        CAT.d("Scheduled job %d with tag %s on %s", request.id, request.builder.tag, api);
    }

    public synchronized boolean cancel(int jobId) {
        return requests.remove(jobId) != null;
    }

    public static final class Config {
        /** Whether the GCM API may be used. */
        public boolean gcmEnabled = true;
        public final JobManager jobManager;

        Config(JobManager manager) {
            jobManager = manager;
        }
    }
}
