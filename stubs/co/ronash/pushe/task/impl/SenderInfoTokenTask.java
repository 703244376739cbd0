// Stand-in for the Pushe SDK's task that sends the registration token upstream.
package co.ronash.pushe.task.impl;

import android.content.Context;

import co.ronash.pushe.message.Pack;
import co.ronash.pushe.message.upstream.RegistrationMessage;
import co.ronash.pushe.sender.UpstreamSender;
import co.ronash.pushe.task.Task;
import co.ronash.pushe.task.TaskResult;

public class SenderInfoTokenTask implements Task {
    @Override
    public TaskResult execute(Context context, Pack taskData) {
        new UpstreamSender(context).sendData(RegistrationMessage.build(context));
        return TaskResult.SUCCESS;
    }
}
