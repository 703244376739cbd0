/*
 * Gson-mapped response body that carries a list of static image suggestions and a boxed
 * selectDirectAdRandomly flag, which stays null when the JSON omits it.
 */
package ir.tapsell.sdk.network.suggestion;

import com.google.gson.annotations.SerializedName;
import ir.tapsell.sdk.network.suggestion.model.StaticImageSuggestion;

import java.io.Serializable;
import java.util.List;

public class AdSuggestionResponse implements Serializable {

    @SerializedName("selectDirectAdRandomly")
    public Boolean selectDirectAdRandomly;

    @SerializedName("suggestions")
    public List<StaticImageSuggestion> suggestions;
}
