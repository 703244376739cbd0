/*
 * Outcome of a task run; RESCHEDULE makes the fallback runner retry with back-off.
 */
package co.ronash.pushe.task;

public enum TaskResult {
    SUCCESS,
    FAIL,
    RESCHEDULE
}
