// Stand-in for the Pushe SDK's exception for a registration value that is missing.
package co.ronash.pushe.message;

public class MessageException extends Exception {
    public MessageException(String message) {
        super(message);
    }
}
