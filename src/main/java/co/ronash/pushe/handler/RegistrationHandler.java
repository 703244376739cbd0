/*
 * Manages the push token lifecycle in TokenStore. saveToken stores a new or changed token, sets
 * state 1 and schedules SenderInfoTokenTask. onRegistration handles the server's REGISTER
 * response: status 0 moves the state to 2 and starts conversion-event and database-flush work, and
 * status 1 sets state 1 and schedules sending again. resetRegistration clears the token and sets
 * state 0, and scheduleInitialTasks schedules GcmRegisterTask. State 2 is the value that makes
 * saveToken and onRegistration skip repeated work.
 */
package co.ronash.pushe.handler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import co.ronash.pushe.TokenStore;
import co.ronash.pushe.controller.RegistrationListener;
import co.ronash.pushe.conversion.ConversionEventType;
import co.ronash.pushe.conversion.ConversionTracker;
import co.ronash.pushe.log.Logger;
import co.ronash.pushe.message.ResponseMessage;
import co.ronash.pushe.message.upstream.RegistrationMessage;
import co.ronash.pushe.storage.PreferenceStore;
import co.ronash.pushe.task.BaseTask;
import co.ronash.pushe.task.TaskScheduler;
import co.ronash.pushe.task.impl.FlushDbTask;
import co.ronash.pushe.task.impl.GcmRegisterTask;
import co.ronash.pushe.task.impl.SenderInfoTokenTask;

final public class RegistrationHandler implements RegistrationListener {
    public Context context;

    public RegistrationHandler(Context context) {
        this.context = context;
    }

    final public void scheduleInitialTasks() {
        TaskScheduler.getInstance(context).scheduleTask(GcmRegisterTask.class, null, null);
    }

    final public void saveToken(String token) {
        String oldToken = TokenStore.getInstance(context).getToken();
        // Sending is skipped only when the state is already 2 and the token is unchanged. For
        // example, state 2 with the same token does nothing, while state 1 with the same token
        // sends again. token must be non-null because equals is called on it.
        if (TokenStore.getInstance(context).getTokenState() != 2 || !token.equals(oldToken)) {
            TokenStore.getInstance(context).setToken(token);
            TokenStore.getInstance(context).setTokenState(1);

            // schedule task for sending token
            TaskScheduler.getInstance(context).scheduleTask(SenderInfoTokenTask.class, null, null);
        }

        // The installed versionCode is stored as "$latest_registered_version" on every call, even
        // when the token was unchanged.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("Retrieving application package info failed");
        }
        if (packageInfo != null) {
            PreferenceStore.getInstance(context).put("$latest_registered_version", packageInfo.versionCode);
        }
    }

    /**
     * Sets a null token and state 0 without scheduling anything, so a later saveToken will always
     * send again.
     */
    final public void resetRegistration() {
        TokenStore.getInstance(context).setToken(null);
        TokenStore.getInstance(context).setTokenState(0);
    }

    @Override
    final public void onRegistration(ResponseMessage message) {
        // Other response types, and any response arriving once the state is 2, are ignored. Status
        // values other than 0 and 1 change nothing.
        if (RegistrationMessage.Type.REGISTER.equals(message.messageType)
                && TokenStore.getInstance(context).getTokenState() != 2) {
            if(message.status == 0){
                TokenStore.updateTokenState(context, 2);
                // Two tasks are queued. The first prepares conversion events for each
                // ConversionEventType and runs FlushDbTask at once with this handler's context.
                // The second sends events for each type and then schedules another FlushDbTask.
                // Their relative timing depends on TaskScheduler.
                TaskScheduler.getInstance(context).runTask(new BaseTask() {
                    @Override
                    public final void onRun(Context context) {
                        for (ConversionEventType conversionTriggerEventType :
                                ConversionEventType.values()) {
                            ConversionTracker.getInstance().prepareEvents(context, conversionTriggerEventType);
                        }
                        new FlushDbTask().execute(RegistrationHandler.this.context, null);
                    }
                });
                TaskScheduler.getInstance(context).runTask(new BaseTask() {
                    @Override
                    public final void onRun(Context context) {
                        for (ConversionEventType conversionTriggerEventType :
                                ConversionEventType.values()) {
                            ConversionTracker.sendEvents(context, conversionTriggerEventType);
                        }
                        TaskScheduler.getInstance(context).scheduleTask(FlushDbTask.class, null, null);
                    }
                });
            }else if (message.status == 1){
                // On status 1 the state is set to 1 and SenderInfoTokenTask is scheduled to send
                // the token again.
                TokenStore.updateTokenState(context, 1);
                TaskScheduler.getInstance(context).scheduleTask(SenderInfoTokenTask.class, null, null);
            }
        }
    }
}
