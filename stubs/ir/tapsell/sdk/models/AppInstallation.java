// Stand-in for the Tapsell SDK's AppInstallation: an app whose installation is being checked, by its package name.
package ir.tapsell.sdk.models;

public class AppInstallation {
    public String identifier;
}
