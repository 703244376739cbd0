// Stand-in for the Pushe SDK's exception for a notification that could not be built (an image did not load).
package co.ronash.pushe.exception;

public class NotificationException extends Exception {
    public NotificationException(String message) {
        super(message);
    }
}
