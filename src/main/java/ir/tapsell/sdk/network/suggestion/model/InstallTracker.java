/*
 * Tracker read from JSON, with a type, a package name and a minimum version. reportDone acts only
 * when the type is 1.
 */
package ir.tapsell.sdk.network.suggestion.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class InstallTracker implements Serializable {

    @SerializedName("minVersion")
    public Integer minVersion;

    @SerializedName("packageName")
    public String packageName;

    @SerializedName("type")
    public Integer type;
}
