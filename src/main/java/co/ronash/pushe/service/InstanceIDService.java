/*
 * When the instance ID token is refreshed, records "token_refresh" as the cause in preferences. It
 * then resets registration and schedules the initial tasks again, storing the cause before the
 * reset begins.
 */
package co.ronash.pushe.service;

import co.ronash.pushe.storage.PreferenceStore;
import co.ronash.pushe.handler.RegistrationHandler;
import co.ronash.pushe.log.CrashReporter;
import co.ronash.pushe.log.Logger;

import com.google.android.gms.iid.InstanceIDListenerService;

public class InstanceIDService extends InstanceIDListenerService {
    @Override
    public final void onTokenRefresh() {
        Logger.init(this);
        CrashReporter.init(this);
        Logger.info("Token Refreshed");
        PreferenceStore.getInstance(this).putString("cause", "token_refresh");
        RegistrationHandler registrationHandler = new RegistrationHandler(this);
        registrationHandler.resetRegistration();
        registrationHandler.scheduleInitialTasks();
    }
}
