// Stand-in for the Pushe SDK's upstream message carrying a chunk of stored data records.
package co.ronash.pushe.message.upstream;

import java.util.List;

import co.ronash.pushe.device.DataRecord;
import co.ronash.pushe.message.ArrayData;
import co.ronash.pushe.message.Pack;

public class ChunkedDataMessage {
    public String messageId;
    public List<DataRecord> messages;

    public Pack toPack() {
        ArrayData records = new ArrayData();
        for (DataRecord record : messages) {
            records.add(record.toPack());
        }
        Pack pack = new Pack();
        pack.put("message_id", messageId);
        pack.put("chunk", records);
        return pack;
    }
}
