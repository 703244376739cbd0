/*
 * Gson-mapped response whose only field is a list of video suggestions. The field stays null when
 * the key is missing.
 */
package ir.tapsell.sdk.network.suggestion;

import com.google.gson.annotations.SerializedName;
import ir.tapsell.sdk.network.suggestion.model.VideoSuggestion;

import java.io.Serializable;
import java.util.List;

public class SuggestionsOnlyResponse implements Serializable {

    @SerializedName("suggestions")
    public List<VideoSuggestion> suggestions;
}
