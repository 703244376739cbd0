// Stand-in for android-job's JobManager (shrunk names): keeps the creators and the scheduled requests; it runs no job.
package com.evernote.android.job;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.evernote.android.job.a.c_2;
import com.evernote.android.job.a.d_2;

public final class JobManager {
    private static JobManager instance;
    private static final d_2 logger = new d_2();
    private final Context context;
    /** The configuration. */
    public final Config f_3;
    /** The job API in use. */
    public c_2 g;
    final List<JobCreator> creators = new ArrayList<>();
    final Map<Integer, JobRequest> requests = new HashMap<>();

    private JobManager(Context context) {
        this.context = context;
        f_3 = new Config(this);
        g = c_2.getDefault(context, f_3.a);
    }

    /** create */
    public static synchronized JobManager a(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new JobManager(context.getApplicationContext());
        }
        return instance;
    }

    /** instance */
    public static JobManager a() {
        return instance;
    }

    public static Context a(JobManager manager) {
        return manager.context;
    }

    /** Sets the job API. */
    public static void a(JobManager manager, c_2 api) {
        manager.g = api;
    }

    public static d_2 b() {
        return logger;
    }

    public void a(JobCreator creator) {
        addJobCreator(creator);
    }

    public synchronized void addJobCreator(JobCreator creator) {
        if (!creators.contains(creator)) {
            creators.add(creator);
        }
    }

    synchronized void schedule(JobRequest request) {
        requests.put(request.id, request);
        logger.b("Scheduled job %d with tag %s on %s", request.id, request.builder.tag, g);
    }

    /** cancel */
    public synchronized boolean c(int jobId) {
        return requests.remove(jobId) != null;
    }

    public static final class Config {
        /** Whether the GCM API may be used. */
        public boolean a = true;
        public final JobManager this$0;

        Config(JobManager manager) {
            this$0 = manager;
        }
    }
}
