// Stand-in for the Tapsell SDK's TapsellConfiguration: the settings Tapsell.initialize reads.
package ir.tapsell.sdk;

public class TapsellConfiguration {
    boolean debugMode;
    int permissionHandlerMode;

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setPermissionHandlerMode(int mode) {
        this.permissionHandlerMode = mode;
    }
}
