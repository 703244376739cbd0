/*
 * Gson-mapped response that carries call-to-action suggestions, a server-suggested cache type, the
 * selectDirectAdRandomly flag and a user UUID. shuffleSuggestions reorders the list in place.
 */
package ir.tapsell.sdk.network.suggestion;

import com.google.gson.annotations.SerializedName;
import ir.tapsell.sdk.network.suggestion.model.CallToActionSuggestion;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class SuggestionResponse implements Serializable {

    @SerializedName("serverSuggestedCacheType")
    public Integer serverSuggestedCacheType;

    @SerializedName("selectDirectAdRandomly")
    public Boolean selectDirectAdRandomly;

    @SerializedName("suggestions")
    public List<CallToActionSuggestion> suggestions;

    @SerializedName("tapsellUserId")
    public UUID tapsellUserId;

    public final void shuffleSuggestions() {
        // Seeds Random with the current wall-clock millis, so each call gives a new order.
        // suggestions must be non-null here, because Collections.shuffle cannot take a null list.
        Collections.shuffle(this.suggestions, new Random(new Date().getTime()));
    }
}
