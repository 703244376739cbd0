/*
 * Suggestion with an InterstitialCreative. reportDoing and reportDone also record action state for
 * this type.
 */
package ir.tapsell.sdk.network.suggestion.model;

import java.io.Serializable;

public final class CallToActionSuggestion extends BaseSuggestion<InterstitialCreative> implements Serializable {
}
