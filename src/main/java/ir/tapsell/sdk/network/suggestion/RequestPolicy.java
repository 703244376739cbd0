/*
 * Gson-mapped pair of a sendRequest flag and a validity span in milliseconds. Both default to
 * false and 0 when the key is absent.
 */
package ir.tapsell.sdk.network.suggestion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RequestPolicy implements Serializable {

    @SerializedName("sendRequest")
    public boolean sendRequest;

    @SerializedName("validityInMillis")
    public long validityInMillis;
}
