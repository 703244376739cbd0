/*
 * Skip settings read from JSON: a start percentage and a type, both boxed integers that may be
 * null.
 */
package ir.tapsell.sdk.network.suggestion.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class SkipSettings implements Serializable {

    @SerializedName("skipStartPercentage")
    public Integer skipStartPercentage;

    @SerializedName("type")
    public Integer type;
}
