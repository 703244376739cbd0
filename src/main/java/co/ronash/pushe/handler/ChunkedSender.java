/*
 * Reads every stored device data record, orders the records by ascending timestamp, splits them
 * into batches of at most 18, and sends each batch upstream as its own ChunkedDataMessage with a
 * new id from IdGenerator.generateId(15). All of this work is done in handleMessage, which ignores
 * the incoming message. onRegistration does nothing.
 */
package co.ronash.pushe.handler;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import co.ronash.pushe.controller.MessageHandler;
import co.ronash.pushe.controller.RegistrationListener;
import co.ronash.pushe.device.DataRecord;
import co.ronash.pushe.device.DeviceDataStore;
import co.ronash.pushe.message.ResponseMessage;
import co.ronash.pushe.message.downstream.Message;
import co.ronash.pushe.message.upstream.ChunkedDataMessage;
import co.ronash.pushe.sender.UpstreamSender;
import co.ronash.pushe.util.IdGenerator;

final public class ChunkedSender implements MessageHandler, RegistrationListener {
    public Context context;

    public ChunkedSender(Context context) {
        this.context = context;
    }

    /**
     * Sorts the list in place in ascending timestamp order, and Collections.sort is stable, so
     * equal timestamps keep their stored order. Comparing with < and > instead of subtracting
     * cannot overflow on large differences.
     */
    public void sortByTimestamp(List<DataRecord> list) {
        Collections.sort(list, new Comparator<DataRecord>() {
            @Override
            public int compare(DataRecord x, DataRecord y) {
                return x.timestamp < y.timestamp ? -1 : x.timestamp > y.timestamp ? 1 : 0;
            }
        });
    }

    @Override
    public final void onRegistration(ResponseMessage message) {

    }

    @Override
    final public void handleMessage(Message m){
        DeviceDataStore deviceDataStore = new DeviceDataStore(context);
        List<DataRecord> messages = deviceDataStore.getRecords();
        sortByTimestamp(messages);
        List<ChunkedDataMessage> chunkedMessages = new ArrayList<>();
        int i = 0;
        // messages are sent in chunks of 18
        int count = messages.size() / 18;
        if (messages.size() % 18 != 0)
            count += 1;
        for (i = 0; i < count; i++) {
            List<DataRecord> batch;

            // The last batch takes whatever remains, so with 40 records batch 2 covers indices 36
            // to 39 (4 records). Every earlier batch covers exactly 18 records.
            if(i == count - 1)
                batch = messages.subList(i * 18, messages.size());
            else
                batch = messages.subList(i * 18, (i+1) * 18);

            ChunkedDataMessage chunkedData = new ChunkedDataMessage();

            chunkedData.messageId = IdGenerator.generateId(15);
            chunkedData.messages = batch;
            chunkedMessages.add(chunkedData);
        }


        UpstreamSender sender = new UpstreamSender(context);


        // Every chunk is built before any is sent, and a single UpstreamSender sends them in
        // ascending timestamp order.
        for (ChunkedDataMessage msg : chunkedMessages) {
            sender.send(msg);
        }

    }

}
