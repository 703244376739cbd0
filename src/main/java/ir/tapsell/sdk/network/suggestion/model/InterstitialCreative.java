/*
 * Interstitial creative read from JSON, with a call-to-action type and URL, an optional action,
 * skip settings, VAST tracking data and vibration patterns. isCtaValid checks that the fields a
 * given ctaType needs are present.
 */
package ir.tapsell.sdk.network.suggestion.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class InterstitialCreative extends Creative implements Serializable {

    @SerializedName("action")
    public ActionInfo action;

    @SerializedName("ctaType")
    public Integer ctaType;

    @SerializedName("ctaUrl")
    public String ctaUrl;

    @SerializedName("skipStartPercentage")
    public SkipSettings skipStartPercentage;

    @SerializedName("vastTrackingData")
    public VastTrackingData vastTrackingData;

    @SerializedName("vibrationPatterns")
    public List<VibrationPattern> vibrationPatterns;

    /**
     * ctaType 2 needs only ctaUrl. Types 1 and 3 both need ctaUrl plus an action of type 1 that
     * has an actionUrl. A null or any other ctaType gives false; for example, ctaType 3 with
     * ctaUrl set and action type 2 gives false.
     */
    public final boolean isCtaValid() {
        boolean valid = false;
        if (this.ctaType != null) {
            if (this.ctaType.intValue() != 3) {
                if (this.ctaType.intValue() != 1) {
                    if (this.ctaType.intValue() == 2 && this.ctaUrl != null) {
                        valid = true;
                    }
                } else if (!(this.action == null || this.ctaUrl == null || this.action.type == null || this.action.type.intValue() != 1 || this.action.actionUrl == null)) {
                    valid = true;
                }
            } else if (!(this.action == null || this.ctaUrl == null || this.action.type == null || this.action.type.intValue() != 1 || this.action.actionUrl == null)) {
                valid = true;
            }
        }
        return valid;
    }
}
