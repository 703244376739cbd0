// Stand-in for android-job's JobRequest: the least interval and flex, and scheduling.
package com.evernote.android.job;

import java.util.concurrent.atomic.AtomicInteger;

public final class JobRequest {
    private static final AtomicInteger ids = new AtomicInteger();

    public enum NetworkType {
        ANY, CONNECTED
    }

    final Builder builder;
    final int id;

    private JobRequest(Builder builder) {
        this.builder = builder;
        // Ids here count up from 1, in memory only.
        this.id = ids.incrementAndGet();
    }

    public static long getMinInterval() {
        return 15 * 60 * 1000L;
    }

    public static long getMinFlex() {
        return 5 * 60 * 1000L;
    }

    /** Returns the job id. */
    public int schedule() {
        JobManager.instance().schedule(this);
        return id;
    }

    public static final class Builder {
        final String tag;
        long startMs;
        long endMs;
        public long intervalMs;
        public long flexMs;
        public NetworkType networkType = NetworkType.ANY;
        public boolean requirementsEnforced;

        public Builder(String tag) {
            this.tag = tag;
        }

        public Builder setExecutionWindow(long startMs, long endMs) {
            this.startMs = startMs;
            this.endMs = endMs;
            return this;
        }

        /**
         * The stub builds without checking anything, unlike android-job, whose build throws on an
         * invalid window or interval.
         */
        public JobRequest build() {
            return new JobRequest(this);
        }
    }
}
