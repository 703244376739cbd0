/*
 * Suggestion with a video creative. hasRate needs both the creative and its rate to be non-null.
 */
package ir.tapsell.sdk.network.suggestion.model;

public final class VideoSuggestion extends BaseSuggestion<VideoCreative> {
    public final boolean hasRate() {
        return this.creative != null && this.creative.rate != null;
    }
}
