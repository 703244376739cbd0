/*
 * Media creative holding separate landscape and portrait image URLs. It is the creative type of
 * StaticImageSuggestion.
 */
package ir.tapsell.sdk.network.suggestion.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class StaticImageCreative extends MediaCreative implements Serializable {

    @SerializedName("landscapeStaticImageUrl")
    public String landscapeStaticImageUrl;

    @SerializedName("portraitStaticImageUrl")
    public String portraitStaticImageUrl;
}
