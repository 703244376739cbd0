// Stand-in for the Pushe SDK's error-report client: with no report server, each event is kept in captured and logged, not sent.
package co.ronash.pushe.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventReporter {
    static String dsn;
    public static final List<EventBuilder> captured = Collections.synchronizedList(new ArrayList<EventBuilder>());

    private EventReporter() {
    }

    public enum EventLevel {
        DEBUG, INFO, WARNING, ERROR, FATAL
    }

    public static final class EventBuilder {
        public final Map<String, Object> data = new HashMap<>();

        public EventBuilder setTitle(String title) {
            data.put("title", title);
            return this;
        }

        public EventBuilder setTimestamp(long timestamp) {
            data.put("timestamp", timestamp);
            return this;
        }

        public EventBuilder setLevel(EventLevel level) {
            data.put("level", level);
            return this;
        }

        public EventBuilder setVersion(String version) {
            data.put("version", version);
            return this;
        }

        public EventBuilder setMessage(String message) {
            data.put("message", message);
            return this;
        }

        public EventBuilder setThrowable(Throwable throwable) {
            data.put("exception", Log.getStackTraceString(throwable));
            return this;
        }
    }

    public static void capture(EventBuilder event) {
        captured.add(event);
        Log.w("Pushe", "error report for " + dsn + ": " + event.data);
    }
}
