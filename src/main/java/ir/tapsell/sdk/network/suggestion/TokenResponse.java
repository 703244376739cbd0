/*
 * Gson-mapped body holding one token string. Unlike its siblings, it is not Serializable.
 */
package ir.tapsell.sdk.network.suggestion;

import com.google.gson.annotations.SerializedName;

public class TokenResponse {

    @SerializedName("token")
    public String token;
}
