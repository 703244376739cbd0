/*
 * Holds one request's outcome and is built only through three factories: a status code with a
 * body, an error with no status, or an offline marker carrying a No Network error. statusCode is
 * null whenever there is no HTTP status, and RequestQueue requeues such responses.
 */
package ir.tapsell.sdk.network.remote;

public final class RemoteResponse {
    public Integer statusCode;
    public Throwable error;
    private boolean offline;
    /**
     * Package-private, so only code in this package, such as RemoteApi's 401 retry, reads it.
     */
    String body;

    public static RemoteResponse createOffline() {
        RemoteResponse response = new RemoteResponse();
        response.error = new RuntimeException("No Network");
        response.offline = true;
        response.body = null;
        response.statusCode = null;
        return response;
    }

    public static RemoteResponse fromResponse(int statusCode, String body) {
        RemoteResponse response = new RemoteResponse();
        response.error = null;
        response.offline = false;
        response.body = body;
        response.statusCode = Integer.valueOf(statusCode);
        return response;
    }

    public static RemoteResponse fromError(Throwable error) {
        RemoteResponse response = new RemoteResponse();
        response.error = error;
        response.offline = false;
        response.body = null;
        response.statusCode = null;
        return response;
    }


}
