/*
 * Empty abstract base that bounds BaseSuggestion's creative type parameter.
 */
package ir.tapsell.sdk.network.suggestion.model;

import java.io.Serializable;

public abstract class Creative implements Serializable {
}
