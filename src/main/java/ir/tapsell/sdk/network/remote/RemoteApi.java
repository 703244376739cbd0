/*
 * Sends HTTP calls through RemoteFunction, both for queued requests replayed by RequestQueue and
 * for direct suggestion calls. executeRequest wraps a typed ResultCallback in a RemoteListener.
 * That listener turns the raw status and body into a String or a Gson-parsed object, and can
 * refresh the token and repeat the call once on a 401. execute maps a stored QueuedRequest's
 * fields onto these calls and returns the RemoteResponse that RequestQueue uses to decide whether
 * to keep the request.
 */
package ir.tapsell.sdk.network.remote;

import android.content.Context;
import android.util.Log;

import ir.tapsell.sdk.logging.CrashReporter;
import ir.tapsell.sdk.network.queue.QueuedRequest;
import ir.tapsell.sdk.network.remote.RemoteFunction.RequestMode;
import ir.tapsell.sdk.network.suggestion.EmptyResponse;
import ir.tapsell.sdk.network.suggestion.SuggestionResponse;
import ir.tapsell.sdk.utils.GsonHelper;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class RemoteApi {

    /**
     * A null request or context gives an error response with no status, which RequestQueue
     * requeues. Types 1 and 2 take the same path: they parse the body as EmptyResponse and only
     * report failures. Both pass skipAuthRetry as true, so the listener adds no 401 retry on top
     * of the one RequestQueue already does. Any other type, including the default 0, calls
     * RemoteFunction directly with no listener.
     */
    public static RemoteResponse execute(final Context context, final QueuedRequest request) {
        if (request == null)
            return RemoteResponse.fromError(new NullPointerException("Null Request"));
        if (context == null)
            return RemoteResponse.fromError(new NullPointerException("Null Context"));
        if (request.responseType == 1) {
            return RemoteApi.executeRequest(context, request.url, request.headers,
                    request.body, request.mode, EmptyResponse.class, new RemoteApi.ResultCallback<EmptyResponse>() {
                        @Override
                        public void onResult(EmptyResponse result) {
                        }

                        @Override
                        public void onFailure(int errorCode, Throwable t) {
                            Log.getStackTraceString(t);
                            CrashReporter.report();
                        }

                        @Override
                        public void onFinish() {
                        }
                    }, true, request.cacheable);
        } else if (request.responseType == 2) {
            return RemoteApi.executeRequest(context, request.url, request.headers,
                    request.body, request.mode, EmptyResponse.class, new RemoteApi.ResultCallback<EmptyResponse>() {
                        @Override
                        public void onResult(EmptyResponse result) {
                        }

                        @Override
                        public void onFailure(int errorCode, Throwable t) {
                            Log.getStackTraceString(t);
                            CrashReporter.report();
                        }

                        @Override
                        public void onFinish() {
                        }
                    }, true, request.cacheable);
        } else {
            return RemoteFunction.getInstance().request(context, request.url, request.headers, request.body, request.mode,
                    null, true, request.cacheable);
        }
    }

    /**
     * Returns whatever RemoteFunction.request returns. The callback gets its results only through
     * the listener below, so any exception thrown while parsing or inside onResult is passed to
     * onFailure along with the status code.
     */
    public static <T> RemoteResponse executeRequest(final Context context, final String url, final Map<String, String> params,
                                                    final Object body, final RequestMode mode,
                                                    final Class<T> clazz, final ResultCallback<T> callback, final boolean skipAuthRetry, final boolean needHeader) {
        RemoteListener internalCallback = new RemoteListener() {
            @Override
            public void onResponse(int responseCode, String response) {
                String finalResponse = response;
                int finalResponseCode = responseCode;
                // With skipAuthRetry false, a 401 refreshes the token and repeats the request
                // once. The repeat always waits, sends the SDK headers and has no listener.
                if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED && !skipAuthRetry) {
                    RemoteFunction.getInstance().requestToken(context);
                    RemoteResponse remoteResponse = RemoteFunction.getInstance().request(context, url, params, body, mode, null, true, true);
                    if (remoteResponse != null) {
                        finalResponse = remoteResponse.body;
                        // A repeat response with no status is reported as 0. A null repeat keeps
                        // the original 401 body and code.
                        finalResponseCode = remoteResponse.statusCode == null ? 0 : remoteResponse.statusCode;
                    }
                }
                if (callback != null) {
                    // String targets skip Gson and receive the raw body, which may be null.
                    if (clazz == String.class) {
                        try {
                            callback.onResult((T) finalResponse);
                        } catch (final Throwable e) {
                            callback.onFailure(finalResponseCode, e);
                        }
                    } else {
                        try {
                            T object = GsonHelper.getCustomGson().fromJson(finalResponse, clazz);
                            callback.onResult(object);
                        } catch (final Throwable e) {
                            callback.onFailure(finalResponseCode, e);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Integer responseCode, Throwable e) {
                if (callback != null) {
                    // A missing status reaches the callback as 0.
                    callback.onFailure(responseCode == null ? 0 : responseCode, e);
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        return RemoteFunction.getInstance().request
                (context, url, params, body, mode, internalCallback, skipAuthRetry, needHeader);
    }


    /**
     * Example: a statusUrl of abc gives the base followed by /v2/suggestions/abc/status/. A system
     * property can replace the default base. RemoteSender builds its queued status posts from this
     * same URL.
     */
    static String suggestionStatusUrl(String statusUrl) {
        return System.getProperty("tapsell.server", "https://api.adservice.example") + "/v2/suggestions/" + statusUrl + "/status/";
    }

    public static void postSuggestion(final Context context, Object body, final ResultCallback<SuggestionResponse> callback) {
        String url = System.getProperty("tapsell.server", "https://api.adservice.example") + "/v2/suggestions/";
        // Auth retry is on and the SDK headers are sent, so a 401 refreshes the token and repeats
        // the call before the callback sees a result.
        executeRequest(context, url, null, body, RequestMode.POST_JSON, SuggestionResponse.class, callback, false, true);
    }

    /**
     * The result is discarded, and the request is sent without the SDK headers.
     */
    public static void fetch(final Context context, final String url) {
        // A 401 still triggers a token refresh and a repeat, and that repeat does send the SDK
        // headers.
        executeRequest(context, url, null, null, RequestMode.GET, String.class, null, false, false);
    }

    public static void postStatus(final Context context, final UUID statusUrl, final int newState, final ResultCallback<String> callback) {
        String url = suggestionStatusUrl(statusUrl.toString());
        // Sends the same newState body as RemoteSender.postNewState, but directly and with a
        // callback instead of through the queue.
        Map<String, Object> body = new HashMap<>();
        body.put("newState", newState);
        executeRequest(context, url, null, body, RequestMode.POST_JSON, String.class, callback, false, true);
    }

    /**
     * Typed counterpart of RemoteListener, driven only through executeRequest's wrapper.
     */
    public interface ResultCallback<T> {
        /**
         * Call everytime that the request is completed successfully
         */
        void onResult(T result);

        /**
         * Call everytime that the request is failed
         */
        void onFailure(int errorCode, Throwable errorCause);

        /**
         * Call when the request has finished
         */
        void onFinish();
    }
}
