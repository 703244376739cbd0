// Stand-in for the Pushe SDK's registration task: the token is made on the device (no Play services) and kept until reset.
package co.ronash.pushe.task.impl;

import android.content.Context;

import co.ronash.pushe.TokenStore;
import co.ronash.pushe.handler.RegistrationHandler;
import co.ronash.pushe.message.Pack;
import co.ronash.pushe.task.Task;
import co.ronash.pushe.task.TaskResult;
import co.ronash.pushe.util.IdGenerator;

public class GcmRegisterTask implements Task {
    @Override
    public TaskResult execute(Context context, Pack taskData) {
        String token = TokenStore.getInstance(context).getToken();
        new RegistrationHandler(context).saveToken(token != null ? token : IdGenerator.generateId(64));
        return TaskResult.SUCCESS;
    }
}
