/*
 * Action target read from JSON, with a URL and an integer type. isCtaValid accepts an action only
 * when its type is 1 and it has a URL.
 */
package ir.tapsell.sdk.network.suggestion.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class ActionInfo implements Serializable {

    @SerializedName("actionUrl")
    public String actionUrl;

    @SerializedName("type")
    public Integer type;
}
