// Stand-in for android-job's JobRequest (shrunk names): a() and b() are the least interval and flex, e() schedules.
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
        this.id = ids.incrementAndGet();
    }

    public static long a() {
        return 15 * 60 * 1000L;
    }

    public static long b() {
        return 5 * 60 * 1000L;
    }

    /** schedule: returns the job id. */
    public int e() {
        JobManager.a().schedule(this);
        return id;
    }

    public static final class Builder {
        final String tag;
        long startMs;
        long endMs;
        /** intervalMs */
        public long g_2;
        /** flexMs */
        public long h;
        public NetworkType m = NetworkType.ANY;
        /** requirementsEnforced */
        public boolean q;

        public Builder(String tag) {
            this.tag = tag;
        }

        /** setExecutionWindow */
        public Builder a(long startMs, long endMs) {
            this.startMs = startMs;
            this.endMs = endMs;
            return this;
        }

        /** build */
        public JobRequest a() {
            return new JobRequest(this);
        }
    }
}
