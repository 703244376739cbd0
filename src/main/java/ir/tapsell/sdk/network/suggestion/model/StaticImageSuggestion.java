/*
 * Suggestion with a static image creative. hasRate is true only when the creative and its rate are
 * both non-null.
 */
package ir.tapsell.sdk.network.suggestion.model;

import java.io.Serializable;

public final class StaticImageSuggestion extends BaseSuggestion<StaticImageCreative> implements Serializable {
    public final boolean hasRate() {
        return this.creative != null && this.creative.rate != null;
    }
}
