/*
 * Runs a task on behalf of Google Play services' GcmNetworkManager. It initialises logging and
 * crash reporting for the service and runs the task named by the params' tag through TaskExecutor.
 * It then converts the outcome into a GcmNetworkManager result code.
 */
package co.ronash.pushe.task.scheduler.gcm;

import co.ronash.pushe.log.CrashReporter;
import co.ronash.pushe.log.Logger;
import co.ronash.pushe.task.TaskExecutor;
import co.ronash.pushe.task.TaskResult;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

public class GcmTaskRunner extends GcmTaskService{

    @Override
    public final int onRunTask(TaskParams params) {
        Logger.init(this);
        CrashReporter.init(this);

        TaskResult taskResult = TaskExecutor.getInstance(this)
                .runTask(params.getTag());
        int result;
        switch (taskResult) {
            case SUCCESS:
                result = GcmNetworkManager.RESULT_SUCCESS;
                break;
            case FAIL:
                result = GcmNetworkManager.RESULT_FAILURE;
                break;
            case RESCHEDULE:
                result = GcmNetworkManager.RESULT_RESCHEDULE;
                break;
            // Any other TaskResult maps to -1, which matches none of the GcmNetworkManager codes.
            default:
                result = -1;
            }
        return result;
    }
}
