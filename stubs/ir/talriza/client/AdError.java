// Stand-in for the Adad SDK's error codes.
package ir.talriza.client;

final class AdError {
    static final int ACTIVITY_NOT_FOUND = 1;
    static final int LOCATION_SECURITY = 2;
    static final int MASTER_ALREADY_CREATED = 3;

    private AdError() {
    }
}
