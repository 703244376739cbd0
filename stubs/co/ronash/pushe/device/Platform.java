// Stand-in for the Pushe SDK's platform names.
package co.ronash.pushe.device;

public enum Platform {
    ANDROID;

    public String getName() {
        return name().toLowerCase();
    }
}
