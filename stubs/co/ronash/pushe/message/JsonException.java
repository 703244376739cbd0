// Stand-in for the Pushe SDK's exception for text that is not a JSON pack.
package co.ronash.pushe.message;

public class JsonException extends Exception {
    public JsonException(Throwable cause) {
        super(cause);
    }
}
