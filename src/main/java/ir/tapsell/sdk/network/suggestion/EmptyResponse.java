/*
 * Serializable type with no fields, so Gson can map any JSON object onto it and drop every key.
 */
package ir.tapsell.sdk.network.suggestion;

import java.io.Serializable;

public class EmptyResponse implements Serializable {
}
