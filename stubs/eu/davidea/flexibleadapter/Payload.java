// Stand-in for FlexibleAdapter's Payload: why a row is rebound without a full bind.
package eu.davidea.flexibleadapter;

public enum Payload {
    EXPANDED, COLLAPSED, FILTER
}
