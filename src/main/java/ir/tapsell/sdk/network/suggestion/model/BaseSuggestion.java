/*
 * Generic suggestion parsed by Gson, holding a creative of type T, ids, display text, an optional
 * validation rule and an optional install tracker. meetsValidationRule checks the rule against the
 * apps installed on the device. reportFilled, reportDoing and reportDone each post a status for
 * suggestionId at most once per object. A private flag is set before sending, so repeat calls do
 * nothing, and the flags are serialized with the object. On failure and on finish, each report
 * also passes its status to RemoteSender.postNewState.
 */
package ir.tapsell.sdk.network.suggestion.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

import ir.tapsell.sdk.PreferenceCache;
import com.google.gson.annotations.SerializedName;
import ir.tapsell.sdk.install.InstallRecord;
import ir.tapsell.sdk.log.CrashReporter;
import ir.tapsell.sdk.log.DebugLogger;
import ir.tapsell.sdk.network.remote.RemoteApi;
import ir.tapsell.sdk.network.remote.RemoteApi.ResultCallback;
import ir.tapsell.sdk.network.remote.RemoteSender;
import ir.tapsell.sdk.tracking.InstallChecker;
import ir.tapsell.sdk.utils.ActionStateRecorder;
import ir.tapsell.sdk.utils.ReportListener;

import java.io.Serializable;
import java.util.Iterator;
import java.util.UUID;

public abstract class BaseSuggestion<T extends Creative> implements Serializable {

    @SerializedName("callToActionId")
    public UUID callToActionId;

    @SerializedName("creative")
    public T creative;

    @SerializedName("description")
    public String description;

    /**
     * Each report flag is set before its post and is never cleared, so a later call never sends
     * again, even after a failed post.
     */
    @SerializedName("filledIsReported")
    private boolean filledIsReported = false;

    @SerializedName("doingIsReported")
    private boolean doingIsReported = false;

    @SerializedName("doneIsReported")
    private boolean doneIsReported = false;

    @SerializedName("expirationTimeInMillis")
    public Long expirationTimeInMillis;

    @SerializedName("iconUrl")
    public String iconUrl;

    @SerializedName("suggestionId")
    public UUID suggestionId;

    /**
     * Optional. When it or its type is null, meetsValidationRule returns true.
     */
    @SerializedName("suggestionValidationRule")
    private ValidationRule suggestionValidationRule;

    @SerializedName("title")
    public String title;

    /**
     * Read only by reportDone, which acts only when the type is 1.
     */
    @SerializedName("tracker")
    public InstallTracker tracker;

    /**
     * Returns true unless the rule rejects the suggestion. Type 2 requires the named package to be
     * installed, type 3 rejects the suggestion once the package is installed, and any other type
     * passes. Each check scans getInstalledApplications for an exact package-name match.
     */
    public final boolean meetsValidationRule(Context context) {
        boolean valid = true;
        if (this.suggestionValidationRule != null && this.suggestionValidationRule.type != null) {
            switch (this.suggestionValidationRule.type.intValue()) {
                case 2:
                    // valid only if the package is installed, in at least minVersion when one is given
                    if (this.suggestionValidationRule.packageName != null) {
                        PackageManager packageManager = context.getPackageManager();
                        // Starts as invalid, so a scan that finds no matching installed package
                        // returns false.
                        valid = false;
                        Iterator<ApplicationInfo> it = packageManager.getInstalledApplications(PackageManager.GET_META_DATA).iterator();
                        while (it.hasNext()) {
                            ApplicationInfo applicationInfo = it.next();
                            if (this.suggestionValidationRule.packageName.equals(applicationInfo.packageName)) {
                                try {
                                    // A null minVersion accepts any installed version. Otherwise
                                    // versionCode is compared as an int: with minVersion 10,
                                    // versionCode 12 passes and versionCode 8 fails.
                                    valid = this.suggestionValidationRule.minVersion == null || packageManager.getPackageInfo(applicationInfo.packageName, 0).versionCode >= this.suggestionValidationRule.minVersion.intValue();
                                } catch (NameNotFoundException e) {
                                    // If the second lookup fails, valid stays false.
                                    CrashReporter.report(e);
                                }
                                // Installed package names are unique, so the scan stops at the
                                // first match.
                                break;
                            }
                        }
                    }
                    break;
                case 3:
                    // invalid once the package is installed, in at least minVersion unless it is missing or -1
                    PackageManager packageManager = context.getPackageManager();
                    Iterator<ApplicationInfo> it = packageManager.getInstalledApplications(PackageManager.GET_META_DATA).iterator();
                    while (it.hasNext()) {
                        ApplicationInfo applicationInfo = it.next();
                        if (this.suggestionValidationRule.packageName.equals(applicationInfo.packageName)) {
                            try {
                                // Example: with minVersion 5, an installed versionCode of 3 keeps
                                // the suggestion valid, while versionCode 5, or a minVersion of
                                // -1, makes it invalid.
                                if (this.suggestionValidationRule.minVersion == null || this.suggestionValidationRule.minVersion.intValue() == -1 || packageManager.getPackageInfo(applicationInfo.packageName, 0).versionCode >= this.suggestionValidationRule.minVersion.intValue()) {
                                    valid = false;
                                }
                            } catch (NameNotFoundException e) {
                                // If the version lookup fails here, valid stays true.
                                CrashReporter.report(e);
                            }
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return valid;
    }

    /**
     * Posts status 5 for suggestionId. A null suggestionId still sets the flag but sends nothing,
     * so a later call also sends nothing.
     */
    public final void reportFilled(final Context context) {
        if (!this.filledIsReported) {
            this.filledIsReported = true;
            if (this.suggestionId != null) {
                // The result body is ignored. onFailure and onFinish each pass status 5 to
                // RemoteSender.postNewState.
                RemoteApi.postStatus(context, this.suggestionId, 5, new ResultCallback<String>() {
                    @Override
                    public final void onResult(String result) {
                    }

                    @Override
                    public final void onFailure(int errorCode, Throwable errorCause) {
                        Log.getStackTraceString(errorCause);
                        DebugLogger.log();
                        // Uses the application context, which outlives an Activity context that
                        // the caller may have passed in.
                        RemoteSender.postNewState(context.getApplicationContext(), BaseSuggestion.this.suggestionId.toString(), 5);
                    }

                    @Override
                    public final void onFinish() {
                        RemoteSender.postNewState(context.getApplicationContext(), BaseSuggestion.this.suggestionId.toString(), 5);
                    }
                });
            }
        }
    }

    /**
     * Posts status 2 at most once. For a CallToActionSuggestion it first records action state 2,
     * but only when suggestionId is non-null.
     */
    public final void reportDoing(final Context context) {
        if (!this.doingIsReported) {
            this.doingIsReported = true;
            if (this.suggestionId != null) {
                if (this instanceof CallToActionSuggestion) {
                    ActionStateRecorder.record(context.getApplicationContext(), 2);
                }
                RemoteApi.postStatus(context, this.suggestionId, 2, new ResultCallback<String>() {
                    @Override
                    public final void onResult(String result) {
                    }

                    @Override
                    public final void onFailure(int errorCode, Throwable errorCause) {
                        Log.getStackTraceString(errorCause);
                        DebugLogger.log();
                        RemoteSender.postNewState(context.getApplicationContext(), BaseSuggestion.this.suggestionId.toString(), 2);
                    }

                    @Override
                    public final void onFinish() {
                        RemoteSender.postNewState(context.getApplicationContext(), BaseSuggestion.this.suggestionId.toString(), 2);
                    }
                });
            }
        }
    }

    /**
     * Posts status 4 at most once and forwards the outcome to an optional listener: onReported on
     * a result, onReportFailed on failure and onReportFinished on finish. Install tracking runs on
     * the first call even when suggestionId is null.
     */
    public final void reportDone(final Context context, final ReportListener listener) {
        if (!this.doneIsReported) {
            this.doneIsReported = true;
            if (this.suggestionId != null) {
                if (this instanceof CallToActionSuggestion) {
                    // Call-to-action suggestions record state 3 here, where reportDoing records 2.
                    ActionStateRecorder.record(context.getApplicationContext(), 3);
                }
                RemoteApi.postStatus(context, this.suggestionId, 4, new ResultCallback<String>() {
                    @Override
                    public final void onResult(String result) {
                        // The listener may be null, in which case each notification is skipped.
                        if (listener != null) {
                            listener.onReported();
                        }
                    }

                    @Override
                    public final void onFailure(int errorCode, Throwable errorCause) {
                        Log.getStackTraceString(errorCause);
                        DebugLogger.log();
                        RemoteSender.postNewState(context.getApplicationContext(), BaseSuggestion.this.suggestionId.toString(), 4);
                        if (listener != null) {
                            listener.onReportFailed();
                        }
                    }

                    @Override
                    public final void onFinish() {
                        RemoteSender.postNewState(context.getApplicationContext(), BaseSuggestion.this.suggestionId.toString(), 4);
                        if (listener != null) {
                            listener.onReportFinished();
                        }
                    }
                });
            }
            // Needs both tracker and its type to be non-null, and acts only on type 1.
            if (this.tracker != null && this.tracker.type != null) {
                if (this.tracker.type.intValue() == 1) {
                    // Builds an install record from this suggestion and stores it through the
                    // PreferenceCache singleton before scheduling InstallChecker, both with the
                    // application context.
                    InstallRecord installRecord = InstallRecord.fromSuggestion(this);
                    PreferenceCache.getInstance().saveAppInstallation(context.getApplicationContext(), installRecord);
                    InstallChecker.schedule(context.getApplicationContext());
                }
            }
        }
    }
}
