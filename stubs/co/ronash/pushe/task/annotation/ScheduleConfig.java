// Stand-in for the Pushe SDK's schedule settings of a task (times in milliseconds); the defaults run it once, as soon as may be.
package co.ronash.pushe.task.annotation;

public class ScheduleConfig {
    public Long minDelay = 0L;
    public long backoff = 0L;
    public long timeout = 60000L;
    public boolean requirementsEnforced;
    public boolean wifiOnly;
}
