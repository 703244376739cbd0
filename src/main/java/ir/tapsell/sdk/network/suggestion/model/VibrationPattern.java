/*
 * One vibration entry: a pattern of long values and a start moment in seconds as a double, which
 * defaults to 0 when absent.
 */
package ir.tapsell.sdk.network.suggestion.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class VibrationPattern implements Serializable {

    @SerializedName("pattern")
    public List<Long> pattern;

    @SerializedName("vibrationStartMomentInSeconds")
    public double vibrationStartMomentInSeconds;
}
