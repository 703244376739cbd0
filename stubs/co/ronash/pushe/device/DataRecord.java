// Stand-in for the Pushe SDK's data record: one tracked event kept for upload.
package co.ronash.pushe.device;

import co.ronash.pushe.message.Pack;

public class DataRecord {
    public long id;
    public String eventId;
    public String data;
    public long timestamp;

    public Pack toPack() {
        Pack pack = new Pack();
        pack.put("event", eventId);
        pack.put("data", data);
        pack.putLong("time", timestamp);
        return pack;
    }
}
