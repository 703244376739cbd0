/*
 * Outcome callback for one permission request; PermissionDialogFragment calls onUnavailable when
 * it was given no permissions.
 */
package ir.tapsell.sdk.permission;

@SuppressWarnings("WeakerAccess")
public interface PermissionCallback {
    void onGranted();

    void onDenied();

    void onUnavailable();
}
