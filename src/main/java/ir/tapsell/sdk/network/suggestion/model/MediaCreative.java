/*
 * Abstract creative that adds call-to-action text and URL, a boxed rate that may be null, and
 * third-party tracking URLs. Static image and video creatives extend it.
 */
package ir.tapsell.sdk.network.suggestion.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public abstract class MediaCreative extends Creative implements Serializable {

    @SerializedName("callToActionText")
    public String callToActionText;

    @SerializedName("callToActionUrl")
    public String callToActionUrl;

    @SerializedName("rate")
    public Double rate;

    @SerializedName("thirdPartyTrackingUrls")
    public List<String> thirdPartyTrackingUrls;
}
