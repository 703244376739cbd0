/*
 * VAST tracking data for a creative: tracker URL lists per playback event and user action,
 * progress URLs as key-value pairs, and report flags. The flags are plain fields with no logic
 * here, default to false when the JSON omits them and are serialized with the object.
 */
package ir.tapsell.sdk.network.suggestion.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class VastTrackingData implements Serializable {

    @SerializedName("completeTrackerUrls")
    public List<String> completeTrackerUrls;

    @SerializedName("firstQuartileTrackerUrls")
    public List<String> firstQuartileTrackerUrls;

    @SerializedName("fullscreenTrackerUrls")
    public List<String> fullscreenTrackerUrls;

    /**
     * Only six events carry a reported flag: start, first quartile, midpoint, third quartile,
     * complete and skip. Fullscreen, mute, unmute, replay and progress have none.
     */
    @SerializedName("isCompleteTrackerReported")
    public boolean isCompleteTrackerReported;

    @SerializedName("isFirstQuartileTrackerReported")
    public boolean isFirstQuartileTrackerReported;

    @SerializedName("isMidpointTrackerReported")
    public boolean isMidpointTrackerReported;

    @SerializedName("isSkipTrackerReported")
    public boolean isSkipTrackerReported;

    @SerializedName("isStartTrackerReported")
    public boolean isStartTrackerReported;

    @SerializedName("isThirdQuartileTrackerReported")
    public boolean isThirdQuartileTrackerReported;

    @SerializedName("midpointTrackerUrls")
    public List<String> midpointTrackerUrls;

    @SerializedName("muteTrackerUrls")
    public List<String> muteTrackerUrls;

    /**
     * Each pair maps the JSON keys a and b to a String key and a String value.
     */
    @SerializedName("progressTrackingUrls")
    public List<KeyValuePair<String, String>> progressTrackingUrls;

    @SerializedName("replayTrackerUrls")
    public List<String> replayTrackerUrls;

    @SerializedName("skipTrackerUrls")
    public List<String> skipTrackerUrls;

    @SerializedName("startTrackerUrls")
    public List<String> startTrackerUrls;

    @SerializedName("thirdQuartileTrackerUrls")
    public List<String> thirdQuartileTrackerUrls;

    @SerializedName("unmuteTrackerUrls")
    public List<String> unmuteTrackerUrls;
}
