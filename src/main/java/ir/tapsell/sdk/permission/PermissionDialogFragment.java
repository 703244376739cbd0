/*
 * Dialog fragment that checks a set of permissions and reports the outcome to the callbacks
 * registered under its request code. On API levels above 22 it either fires the granted path at
 * once or asks the system for permission. Before asking, it shows a rationale dialog when the
 * platform wants one. Results come back through onRequestPermissionsResult and go to
 * onPermissionsGranted or handleDenied. On older levels it decides from install-time grants alone.
 * Every outcome fires the registry's callbacks for the code, removes that entry, and dismisses the
 * fragment; its settings are kept across recreation through the saved-state Bundle.
 */
package ir.tapsell.sdk.permission;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.tapsell.sdk.PreferenceCache;

@SuppressWarnings("WeakerAccess")
@SuppressLint("NewApi")
public final class PermissionDialogFragment extends DialogFragment {
    /**
     * These are set directly by newInstance rather than through fragment arguments. After the
     * fragment is recreated, they come back only via onSaveInstanceState and restoreState.
     */
    private Integer requestCode = null;
    private String dontShowAgainMessage = null;
    private String settingsText = null;
    private String negativeText = null;
    private String positiveText = null;
    private String title = null;
    private String[] permissions = null;

    /**
     * Fires onGranted on every callback registered under this fragment's request code, then
     * dismisses.
     */
    private void onPermissionsGranted() {
        PermissionCallbackRegistry registry = PermissionCallbackRegistry.getInstance();
        if (registry.callbacks.containsKey(requestCode) && registry.callbacks.get(requestCode) != null) {
            for (int i = 0; i < registry.callbacks.get(requestCode).size(); i++) {
                registry.callbacks.get(requestCode).get(i).onGranted();
            }
        }
        // Removing the entry ends the pending request, so PermissionRequester will show a new
        // dialog for the same code next time.
        registry.callbacks.remove(requestCode);
        dismiss();
    }

    /**
     * Same pattern as the granted path but fires onUnavailable; reached only when no permissions
     * array was supplied.
     */
    private void onPermissionsUnavailable() {
        PermissionCallbackRegistry registry = PermissionCallbackRegistry.getInstance();
        if (registry.callbacks.containsKey(requestCode) && registry.callbacks.get(requestCode) != null) {
            for (int i = 0; i < registry.callbacks.get(requestCode).size(); i++) {
                registry.callbacks.get(requestCode).get(i).onUnavailable();
            }
        }
        registry.callbacks.remove(requestCode);
        dismiss();
    }

    /**
     * create a new PermissionDialogFragment instance
     * @param permissions array of permissions that will be requested
     * @param requestCode identifier under which the callbacks of this request are registered
     * @param title title of permission Dialog
     * @param positiveText verb or action in grant state
     * @param negativeText verb or action in deny state
     * @param dontShowAgainMessage message shown when the permissions can only be granted from the settings
     * @param settingsText verb or action to navigate to setting
     * @return PermissionDialogFragment
     */
    public static PermissionDialogFragment newInstance(String[] permissions, Integer requestCode, String title, String positiveText, String negativeText, String dontShowAgainMessage, String settingsText) {
        // Fields are assigned straight onto the new instance; the request code is the registry
        // key, not the code sent to the system.
        PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
        permissionDialogFragment.permissions = permissions;
        permissionDialogFragment.requestCode = requestCode;
        permissionDialogFragment.positiveText = positiveText;
        permissionDialogFragment.negativeText = negativeText;
        permissionDialogFragment.title = title;
        permissionDialogFragment.dontShowAgainMessage = dontShowAgainMessage;
        permissionDialogFragment.settingsText = settingsText;
        return permissionDialogFragment;
    }

    /**
     * Overwrites only the fields whose keys are present. A null bundle, as on first creation,
     * keeps the values from newInstance. It runs from onCreate, onActivityCreated and onCreateView
     * with the same bundle, so repeated calls give the same result.
     */
    private void restoreState(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("REQUEST_CODE")) {
                // The key is written only for a non-null code, so a missing key leaves requestCode
                // as it was.
                requestCode = bundle.getInt("REQUEST_CODE");
            }
            if (bundle.containsKey("DIALOG_TITLE")) {
                title = bundle.getString("DIALOG_TITLE");
            }
            if (bundle.containsKey("DIALOG_POSITIVE")) {
                positiveText = bundle.getString("DIALOG_POSITIVE");
            }
            if (bundle.containsKey("DIALOG_NEGATIVE")) {
                negativeText = bundle.getString("DIALOG_NEGATIVE");
            }
            if (bundle.containsKey("DIALOG_DONTSHOWAGAIN")) {
                dontShowAgainMessage = bundle.getString("DIALOG_DONTSHOWAGAIN");
            }
            if (bundle.containsKey("DIALOG_SETTINGS")) {
                settingsText = bundle.getString("DIALOG_SETTINGS");
            }
            if (bundle.containsKey("PERMISSIONS")) {
                permissions = bundle.getStringArray("PERMISSIONS");
            }
        }
    }

    /**
     * The settings prompt applies only above API 22 with the flag set. If no listed permission
     * asks for a rationale, it shows a second dialog pointing to the app settings. Example: for
     * {A, B} with rationale false for both, the settings dialog appears. If B returns true,
     * callbacks are told "denied" at once. Every path ends in notifyDenied and dismiss.
     */
    private void handleDenied(final String[] permissions) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // flag value 2 enables the settings dialog below
            if (PreferenceCache.getInstance().getHandlePermissionsFlag(getContext()) == 2) {
                boolean shouldShowRational = false;
                // The short-circuit OR stops querying rationale once one permission has returned
                // true.
                for (String permission : permissions) {
                    shouldShowRational = shouldShowRational || shouldShowRequestPermissionRationale(permission);
                }
                if (!shouldShowRational) { //never ask again is selected
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                // Opens this app's details screen in system settings, then reports
                                // denial immediately; callbacks do not wait for the user to change
                                // anything there.
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                                        final Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                        startActivity(intent);
                                    }
                                    PermissionCallbackRegistry.getInstance().notifyDenied(requestCode);
                                    dismiss();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    PermissionCallbackRegistry.getInstance().notifyDenied(requestCode);
                                    dismiss();
                                    break;
                            }

                        }
                    };
                    // The settings dialog is a standalone AlertDialog, not this fragment's dialog,
                    // so both of its buttons also dismiss the fragment explicitly.
                    new AlertDialog.Builder(getContext())
                            .setMessage(dontShowAgainMessage)
                            .setPositiveButton(settingsText, onClickListener)
                            .setNegativeButton(negativeText, onClickListener)
                            .create()
                            .show();
                } else {
                    // A rationale is still possible, so the denial is reported without the
                    // settings prompt.
                    PermissionCallbackRegistry.getInstance().notifyDenied(requestCode);
                    dismiss();
                }
                return;
            }
        }
        // Reached on API 22 and below, or when the flag is not 2.
        PermissionCallbackRegistry.getInstance().notifyDenied(requestCode);
        dismiss();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores saved fields before onCreateDialog runs, so a recreated fragment still knows
        // its permissions and request code.
        restoreState(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Null permissions means there is nothing to request, handled by the unavailable path at
        // the end.
        if (this.permissions != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                boolean granted = true;
                boolean shouldShowRational = false;
                for (String permission : permissions) {
                    // Non-short-circuit & and | query every permission. Example: with A granted
                    // and B not, granted becomes true & true & false = false. A rationale for B
                    // alone sets shouldShowRational to true.
                    granted = granted & (getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
                    shouldShowRational = shouldShowRational | shouldShowRequestPermissionRationale(permission);
                }
                if (granted) {
                    // Callbacks fire and the fragment dismisses, but execution still falls through
                    // to return the base dialog.
                    onPermissionsGranted();
                } else {
                    if (shouldShowRational) {
                        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                            // The system reports this request to
                                            // onRequestPermissionsResult under the fixed code, not
                                            // the registry code.
                                            requestPermissions(permissions, 123);
                                        }
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        handleDenied(permissions);
                                        break;
                                }

                            }
                        };
                        return new AlertDialog.Builder(getContext())
                                .setMessage(title)
                                .setPositiveButton(positiveText, onClickListener)
                                .setNegativeButton(negativeText, onClickListener)
                                .create();
                    } else {
                        // No rationale is wanted, so the system prompt is shown directly with no
                        // explanatory dialog first.
                        requestPermissions(this.permissions, 123);
                    }
                }
            } else {
                boolean allGranted = true;
                for (String permission : permissions) {
                    // Below API 23, grants come from install time, so this check alone decides the
                    // outcome without prompting.
                    int permissionState = getContext().checkCallingOrSelfPermission(permission);
                    allGranted = allGranted && (permissionState == PackageManager.PERMISSION_GRANTED);
                }
                if (allGranted) {
                    onPermissionsGranted();
                } else {
                    handleDenied(permissions);
                }
                // Dismisses after the callbacks fire in this branch.
                dismiss();
            }
        } else {
            // Fires onUnavailable on the registered callbacks and dismisses.
            onPermissionsUnavailable();
        }
        // Every path except the rationale branch returns the plain base dialog.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        restoreState(savedInstanceState);
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The parameters shadow the fields here. Callbacks are still looked up by the field
        // request code, and handleDenied receives the permissions from the result. Example:
        // grantResults {GRANTED, DENIED} makes allGranted false, so the denied path runs.
        if (requestCode == 123) { // request code used by this fragment
            if (grantResults != null && grantResults.length > 0) {
                boolean allGranted = true;
                for (int result : grantResults) {
                    allGranted = allGranted && (result == PackageManager.PERMISSION_GRANTED);
                }
                if (allGranted) {
                    onPermissionsGranted();
                } else {
                    handleDenied(permissions);
                }
            } else {
                // Null or empty results are treated as a denial.
                handleDenied(permissions);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-null fields are written, so restoreState leaves absent ones null.
        if (outState != null) {
            if (requestCode != null) {
                outState.putInt("REQUEST_CODE", requestCode);
            }
            if (negativeText != null) {
                outState.putString("DIALOG_NEGATIVE", negativeText);
            }
            if (positiveText != null) {
                outState.putString("DIALOG_POSITIVE", positiveText);
            }
            if (title != null) {
                outState.putString("DIALOG_TITLE", title);
            }
            if (settingsText != null) {
                outState.putString("DIALOG_SETTINGS", settingsText);
            }
            if (dontShowAgainMessage != null) {
                outState.putString("DIALOG_DONTSHOWAGAIN", dontShowAgainMessage);
            }
            if (permissions != null) {
                outState.putStringArray("PERMISSIONS", permissions);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Only the rationale dialog is an AlertDialog. Setting the View listeners sends clicks
            // here instead of to the builder's listener, so the buttons do not dismiss the dialog
            // by themselves.
            if (dialog instanceof AlertDialog) {
                ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            requestPermissions(permissions, 123);
                        }
                    }
                });
                ((AlertDialog) dialog).getButton(Dialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleDenied(permissions);
                    }
                });
            }
        }
    }
}
