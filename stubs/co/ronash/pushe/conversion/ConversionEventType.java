// Stand-in for the Pushe SDK's conversion event types.
package co.ronash.pushe.conversion;

public enum ConversionEventType {
    INSTALL
}
