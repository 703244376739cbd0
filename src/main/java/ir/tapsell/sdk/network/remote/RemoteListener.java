/*
 * Receives a request's status and body, or its error, and completion.
 */
package ir.tapsell.sdk.network.remote;

public interface RemoteListener {

	void onFinish();

	void onResponse(int statusCode, String responseBody);

	void onFailure(Integer statusCode, Throwable error);
}
