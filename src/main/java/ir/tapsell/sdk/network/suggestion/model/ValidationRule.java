/*
 * Package-based rule read from JSON. Its fields are package-private, which lets BaseSuggestion in
 * the same package read them.
 */
package ir.tapsell.sdk.network.suggestion.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class ValidationRule implements Serializable {

    @SerializedName("minVersion")
    Integer minVersion;

    @SerializedName("packageName")
    String packageName;

    @SerializedName("type")
    Integer type;
}
