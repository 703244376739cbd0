/*
 * Media creative with a video URL and its own VAST tracking data. It is Serializable through
 * MediaCreative.
 */
package ir.tapsell.sdk.network.suggestion.model;

import com.google.gson.annotations.SerializedName;

public final class VideoCreative extends MediaCreative {

    @SerializedName("videoUrl")
    public String videoUrl;

    @SerializedName("vastTrackingData")
    public VastTrackingData vastTrackingData;
}
