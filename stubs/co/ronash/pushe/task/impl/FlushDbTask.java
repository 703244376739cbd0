// Stand-in for the Pushe SDK's task that sends the stored data records upstream and then drops them.
package co.ronash.pushe.task.impl;

import android.content.Context;

import java.util.List;

import co.ronash.pushe.device.DataRecord;
import co.ronash.pushe.device.DeviceDataStore;
import co.ronash.pushe.handler.ChunkedSender;
import co.ronash.pushe.message.Pack;
import co.ronash.pushe.task.Task;
import co.ronash.pushe.task.TaskResult;

public class FlushDbTask implements Task {
    @Override
    public TaskResult execute(Context context, Pack taskData) {
        DeviceDataStore store = new DeviceDataStore(context);
        List<DataRecord> records = store.getRecords();
        new ChunkedSender(context).handleMessage(null);
        for (DataRecord record : records) {
            store.remove(record);
        }
        return TaskResult.SUCCESS;
    }
}
