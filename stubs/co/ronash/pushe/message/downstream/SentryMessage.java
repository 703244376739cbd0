// Stand-in for the Pushe SDK's error-report settings message: the report address and the share of devices that report.
package co.ronash.pushe.message.downstream;

import co.ronash.pushe.message.Pack;

public class SentryMessage extends Message {
    public String dsn;
    public int percent;

    public SentryMessage(Pack data) {
        super(data);
        dsn = data.getString("dsn");
        percent = Integer.parseInt(data.getString("percent", "0"));
    }
}
