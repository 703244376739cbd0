/*
 * Generic pair mapped from the JSON keys "a" and "b". Progress tracking URLs use it with String
 * keys and values.
 */
package ir.tapsell.sdk.network.suggestion.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class KeyValuePair<K, V> implements Serializable {

    @SerializedName("a")
    public K key;

    @SerializedName("b")
    public V value;
}
