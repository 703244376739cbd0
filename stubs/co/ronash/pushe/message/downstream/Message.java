// Stand-in for the Pushe SDK's downstream message: its type, read from the pack's "type" field, and its pack.
package co.ronash.pushe.message.downstream;

import co.ronash.pushe.message.Pack;

public class Message {
    public enum Type {
        EMPTY(0), NOTIFICATION(1), TOPIC(2), SENTRY_CONFIG(3), RECEIVER_INFO(4), DEVICE_INFO(5),
        SEND_DATA(6), REQUEST_ACCESS(7), RESPONSE(8), UNKNOWN(-1);

        private final int code;

        Type(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /** The type named in lower case ("notification", "topic", ...); UNKNOWN for any other. */
        public static Type of(String name) {
            for (Type type : values()) {
                if (type.name().toLowerCase().equals(name)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    private final Type type;
    public final Pack data;

    public Message(Pack data) {
        this.data = data;
        this.type = Type.of(data.getString("type"));
    }

    public Type getType() {
        return type;
    }
}
