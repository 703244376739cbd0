// Stand-in for the Pushe SDK's log detail: key and value pairs attached to a log record.
package co.ronash.pushe.log;

import java.util.LinkedHashMap;
import java.util.Map;

import co.ronash.pushe.message.Pack;

public class LogDetail {
    private final Map<String, String> values = new LinkedHashMap<>();

    /** Keys and values in turn: key, value, key, value. */
    public LogDetail(String... keysAndValues) {
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
    }

    /** The detail's own map. */
    public Map<String, String> getValues() {
        return values;
    }

    public Pack getData() {
        Pack pack = new Pack();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            pack.put(entry.getKey(), entry.getValue());
        }
        return pack;
    }
}
