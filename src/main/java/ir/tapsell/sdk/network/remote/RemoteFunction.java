/*
 * Sends HTTP requests to a remote server and hands the results back as RemoteResponse objects,
 * either by blocking on the result or through a RemoteListener called on a worker thread. A single
 * shared instance is created lazily under a one-permit semaphore, and it owns a fixed pool of 10
 * threads. request() is the entry point: it first checks RemoteResponseCache by URL, then sends a
 * GET, form POST or JSON POST. On a 401 it calls requestToken() once to store a fresh
 * authorization value through PreferenceCache, then repeats the call. The three execute methods
 * share one pattern: an offline check, a task submitted to the pool, manual stream cleanup, and an
 * optional wait on the Future.
 */
package ir.tapsell.sdk.network.remote;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.webkit.URLUtil;

import ir.tapsell.sdk.NoProguard;
import ir.tapsell.sdk.PreferenceCache;
import ir.tapsell.sdk.crash.CrashReporter;
import ir.tapsell.sdk.network.suggestion.TokenResponse;
import ir.tapsell.sdk.utils.GsonHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

import javax.net.ssl.HttpsURLConnection;

/**
 * Functions class that deals with remote functions server
 */
public final class RemoteFunction {
    /**
     * Lazily created shared instance; it is volatile so the unlocked first null check in
     * getInstance() sees a fully built object published by another thread.
     */
    private static volatile RemoteFunction instance;
    /**
     * One-permit semaphore that serves as the creation lock, so only one thread at a time runs the
     * second null check and the construction.
     */
    private static final Semaphore lock = new Semaphore(1);

    /**
     * Pool of 10 threads shared by every request this instance sends; the execute methods recreate
     * it if it is ever null, so a task always has somewhere to run.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(10);

    /**
     * Double-checked creation: the fast path returns without locking once the instance exists.
     * Only the thread that wins the locked second check builds the instance and changes the
     * StrictMode thread policy.
     */
    public static RemoteFunction getInstance() {
        if (instance == null) {
            try {
                // Blocks until the single permit is free and ignores interrupts, so a waiting
                // thread cannot skip ahead to the second check without the lock.
                lock.acquireUninterruptibly();
            } catch (Throwable e) {
                Log.getStackTraceString(e);
                CrashReporter.report();
            }
            // Checked again under the lock because another thread may have built the instance
            // while this one waited for the permit.
            if (instance == null) {
                instance = new RemoteFunction();


                // The thread policy set here applies only to the thread that first calls
                // getInstance(); permitAll() disables StrictMode's checks on that thread,
                // including those for network and disk access.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build());
                } else {
                    // Sets the thread policy through reflection where StrictMode is not directly usable
                    try {
                        // Looks up StrictMode, ThreadPolicy and its Builder by name so none are
                        // referenced directly. It builds a policy with detectAll() and
                        // penaltyLog() and installs it. Any lookup or invocation failure lands in
                        // the catch below and is reported, and the instance is still returned.
                        Class strictMode = Class.forName("android.os.StrictMode", true, Thread.currentThread().getContextClassLoader());
                        Class policyClass = Class.forName("android.os.StrictMode$ThreadPolicy", true, Thread.currentThread().getContextClassLoader());
                        Class<?> policyBuilderClass = Class.forName("android.os.StrictMode$ThreadPolicy$Builder", true, Thread.currentThread().getContextClassLoader());
                        Method setThreadPolicyMethod = strictMode.getMethod("setThreadPolicy", policyClass);
                        Method detectAllMethod = policyBuilderClass.getMethod("detectAll");
                        Method penaltyLogMethod = policyBuilderClass.getMethod("penaltyLog");

                        Method buildMethod = policyBuilderClass.getMethod("build");
                        Object builderInstance = policyBuilderClass.getConstructor().newInstance();
                        Object detectAllBuilder = detectAllMethod.invoke(builderInstance);
                        Object penaltyLogBuilder = penaltyLogMethod.invoke(detectAllBuilder);
                        Object policyInstance = buildMethod.invoke(penaltyLogBuilder);
                        // setThreadPolicy is static, so Method.invoke ignores the Class object
                        // passed as its receiver.
                        setThreadPolicyMethod.invoke(strictMode, policyInstance);
                    } catch (Exception e) {
                        Log.getStackTraceString(e);
                        CrashReporter.report();
                    }
                }
            }
            // Released only on the slow path, once the permit has been taken; the fast path never
            // touches the semaphore.
            lock.release();
        }
        // Returns the existing or newly built instance.
        return instance;
    }

    /**
     * Fetches a new token with a blocking GET (waitForResult is true) and stores its token field
     * under the "authorization" key. The raw response is returned whether or not parsing
     * succeeded, and null is never returned, because the call waits for its result.
     */
    public final RemoteResponse requestToken(Context context) {
        // The base URL comes from a system property, with a built-in default when the property is
        // unset; no query parameters and no listener are passed.
        RemoteResponse remoteResponse = executeGet(context, System.getProperty("tapsell.server", "https://api.adserver.example") + "/v2/token/", null, RequestHeaders.buildHeaders(context), null, true);
        if (remoteResponse != null) {
            try {
                // An offline or failed response can still reach this line; a null or non-JSON body
                // either makes Gson return null or throws into the catch, and either way nothing
                // is saved.
                TokenResponse tokenResponse = GsonHelper.getCustomGson().fromJson(remoteResponse.body, TokenResponse.class);
                if (tokenResponse != null) {
                    // This stored value is what later requests pick up when request() rebuilds
                    // headers for its retry.
                    PreferenceCache.getInstance().saveString(context, "authorization", tokenResponse.token);
                }
            } catch (Throwable r) {
                Log.getStackTraceString(r);
                CrashReporter.report();
            }
        }
        return remoteResponse;
    }

    /**
     * Returns the cached response for the URL when one exists. Otherwise it sends the request in
     * the given mode. The result is not put into the cache here. When waitForResult is false the
     * execute methods return null, so the method returns null, and the 401 retry below cannot
     * trigger because it needs a non-null response.
     */
    final RemoteResponse request(Context context, String url, Map<String, String> params, Object model,
                                 RequestMode requestMode, RemoteListener listener, boolean waitForResult, boolean needHeader) {
        // Ensures the token refresh and resend happen at most once per call, so a server that
        // keeps answering 401 cannot cause an endless loop.
        boolean alreadyRetry = false;
        RemoteResponse cached;
        while (true) {
            // The cache key is the URL string alone, so two calls to the same URL with different
            // params or models share one cached entry.
            cached = RemoteResponseCache.getInstance().responseCache.get(url);
            if (cached == null) {
                Map<String, String> headers = null;
                // Headers are rebuilt on every pass, so the retry after requestToken() is sent
                // with the newly stored authorization value.
                if (needHeader) {
                    headers = RequestHeaders.buildHeaders(context);
                }

                // A null or unmatched requestMode sends nothing and leaves cached null, so null is
                // returned.
                if (requestMode == RequestMode.GET) {
                    cached = executeGet(context, url, params, headers, listener, waitForResult);
                } else if (requestMode == RequestMode.POST_URLENCODED) {
                    cached = executePostForm(context, url, params, headers, listener, waitForResult);
                } else if (requestMode == RequestMode.POST_JSON) {
                    cached = executePostJson(context, url, model, headers, listener, waitForResult);
                }

                // On an unauthorized response the token is renewed once and the request retried. The
                // listener has heard the 401, so the retry's answer is only returned.
                if (cached != null && listener != null && !alreadyRetry && cached.statusCode != null && cached.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // The retry also requires a listener. A blocking call without a listener gets
                    // the 401 response back as is.
                    alreadyRetry = true;
                    requestToken(context);
                    listener = null;
                    // Loops back to the cache check, so a response cached meanwhile for this URL
                    // would be returned instead of a second network call.
                    continue;
                }
            } else {
                // A cache hit is delivered to the listener on the calling thread before returning.
                // A cached entry with neither a body nor an error produces no callback at all.
                if (listener != null) {
                    if (cached.body != null) {
                        // A cached body with no status code is reported as status 0 so the
                        // listener always receives a primitive code.
                        listener.onResponse(cached.statusCode == null ? 0 : cached.statusCode, cached.body);
                    } else if (cached.error != null) {
                        listener.onFailure(cached.statusCode, cached.error);
                    }
                }
            }

            break;
        }

        // The loop body always ends in break except on the single retry path, so this runs after
        // one or two passes.
        return cached;
    }


    /**
     * Sends a GET with params appended as a query string. Every exit path gives the listener
     * exactly one callback: onFinish when offline, otherwise onResponse or onFailure from the
     * worker thread. The returned value is a RemoteResponse only when waitForResult is true.
     */
    private RemoteResponse executeGet(final Context context, final String url, final Map<String, String> params, final Map<String, String> headers, final RemoteListener listener
            , boolean waitForResult) {
        try {
            // Offline means no active connected network. In that case no task is submitted, and
            // the offline response is returned even when waitForResult is false.
            if (!isNetworkAvailable(context)) {
                if (listener != null) {
                    listener.onFinish();
                }
                return RemoteResponse.createOffline();
            }
        } catch (Throwable r) {
            Log.getStackTraceString(r);
            CrashReporter.report();
        }

        // Lazily restores the pool if the field was cleared, so submit() below never receives a
        // null executor.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(10);
        }
        Future<RemoteResponse> future = executor.submit(new Callable<RemoteResponse>() {
            @Override
            public RemoteResponse call() throws IOException {
                // Each key and value is form-encoded in the map's iteration order. For example,
                // {"q":"a b","id":null} turns url into url?q=a+b&id=null, since a null value is
                // concatenated as the text "null". A non-null empty map leaves a trailing '?'.
                String urlString = url;
                if (params != null) {
                    urlString += '?';
                    Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        urlString += URLEncoder.encode(entry.getKey(), "UTF-8") + '=';
                        if (entry.getValue() == null) {
                            urlString += entry.getValue();
                        } else {
                            urlString += URLEncoder.encode(entry.getValue(), "UTF-8");
                        }

                        if (iterator.hasNext()) {
                            urlString += '&';
                        }
                    }
                }

                // A malformed URL throws here, before the try, so the task's Future fails, and
                // with waitForResult the catch around future.get() turns that into an error
                // response; the listener is not called on that path.
                URL urlSource = new URL(urlString);
                // Sets a process-wide system property, so it affects every HttpURLConnection
                // opened afterwards, not just this one.
                System.setProperty("http.keepAlive", "false");
                HttpURLConnection urlConnection;
                // HTTPS URLs are cast to HttpsURLConnection, other schemes to HttpURLConnection; a
                // scheme whose connection is neither makes the cast throw before the try.
                if (URLUtil.isHttpsUrl(urlString)) {
                    urlConnection = (HttpsURLConnection) urlSource.openConnection();
                } else {
                    urlConnection = (HttpURLConnection) urlSource.openConnection();
                }

                urlConnection.setRequestMethod(ServerFunctionRequestMethods.GET);

                // This JSON Content-Type header is sent even though a GET carries no body here.
                urlConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                urlConnection.setRequestProperty("connection", "close");

                // Caller headers are applied after the defaults, so a caller entry with the same
                // name replaces the default value.
                if (headers != null) {
                    for (String key : headers.keySet()) {
                        urlConnection.setRequestProperty(key, headers.get(key));
                    }
                }

                // The connect timeout is 30,000 ms; the read timeout is 20 × 60 × 1000 = 1,200,000
                // ms, that is 20 minutes per read.
                urlConnection.setConnectTimeout(30 * 1000);
                urlConnection.setReadTimeout(20 * 60 * 1000);
                urlConnection.setDoOutput(false);
                InputStream in = null;
                Integer statusCode = null;
                InputStreamReader streamReader = null;
                BufferedReader bufferedReader = null;
                try {
                    try {
                        // On an IOException the code is asked for one more time after reporting;
                        // if that second call throws too, the outer catch reports the failure to
                        // the listener.
                        statusCode = urlConnection.getResponseCode();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.getStackTraceString(e);
                        CrashReporter.report();
                        statusCode = urlConnection.getResponseCode();
                    }

                    // Status codes of 400 and above are read from the error stream, which can be
                    // null; a null stream leaves the body as an empty string.
                    if (statusCode < 400) {
                        in = urlConnection.getInputStream();
                    } else {
                        in = urlConnection.getErrorStream();
                    }

                    StringBuilder sb = new StringBuilder();
                    if (in != null) {
                        streamReader = new InputStreamReader(in);
                        bufferedReader = new BufferedReader(streamReader);
                        // readLine() strips line endings and each line is re-appended with '\n'.
                        // For example, "a\r\nb" becomes "a\nb\n", so any non-empty body ends in a
                        // newline.
                        String line = bufferedReader.readLine();
                        while (line != null) {
                            sb.append(line);
                            sb.append('\n');
                            line = bufferedReader.readLine();
                        }
                    }
                    // The stream and both readers are closed one by one, each in its own try, so a
                    // failure closing one still lets the rest close.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Throwable r) {
                            Log.getStackTraceString(r);
                            CrashReporter.report();
                        }
                    }
                    if (streamReader != null) {
                        try {
                            streamReader.close();
                        } catch (Throwable r) {
                            Log.getStackTraceString(r);
                            CrashReporter.report();
                        }
                    }
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (Throwable r) {
                            Log.getStackTraceString(r);
                            CrashReporter.report();
                        }
                    }
                    in = null;
                    // Clearing these stops the catch below from closing the same objects again if
                    // a later step throws.
                    streamReader = null;
                    bufferedReader = null;

                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Throwable r) {
                            Log.getStackTraceString(r);
                            CrashReporter.report();
                        }
                    }
                    // Cleared after disconnecting so the catch block does not disconnect the
                    // connection a second time.
                    urlConnection = null;

                    String response = sb.toString();

                    if (listener != null) {
                        // The listener runs on the pool thread, before the Future completes, so a
                        // blocked caller sees the result only after the callback returns.
                        listener.onResponse(statusCode, response);
                    }
                    return RemoteResponse.fromResponse(statusCode, response);
                } catch (Throwable e) {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Throwable r) {
                            Log.getStackTraceString(r);
                            CrashReporter.report();
                        }
                    }
                    if (streamReader != null) {
                        try {
                            streamReader.close();
                        } catch (Throwable r) {
                            Log.getStackTraceString(r);
                            CrashReporter.report();
                        }
                    }
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (Throwable r) {
                            Log.getStackTraceString(r);
                            CrashReporter.report();
                        }
                    }

                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Throwable r) {
                            Log.getStackTraceString(r);
                            CrashReporter.report();
                        }
                    }

                    Log.getStackTraceString(e);
                    CrashReporter.report();
                    if (listener != null) {
                        // statusCode is still null when the failure happened before a status was
                        // read.
                        listener.onFailure(statusCode, e);
                    }
                    return RemoteResponse.fromError(e);
                }
            }
        });

        // When blocking, any interruption or execution failure from the task becomes an error
        // response, so the caller receives a non-null result.
        if (waitForResult) {
            RemoteResponse remoteResponse = null;
            try {
                remoteResponse = future.get();
            } catch (Throwable r) {
                Log.getStackTraceString(r);
                CrashReporter.report();
                remoteResponse = RemoteResponse.fromError(r);
            }
            return remoteResponse;
        }
        // In non-blocking mode the caller gets null, and the outcome reaches only the listener.
        return null;
    }

    /**
     * Sends params as an x-www-form-urlencoded POST body. It follows the same offline, pool,
     * cleanup and waiting rules as executeGet.
     */
    private RemoteResponse executePostForm(Context context, final String url, final Map<String, String> params, final Map<String, String> headers, final RemoteListener listener
            , boolean waitForResult) {
        try {
            if (!isNetworkAvailable(context)) {
                if (listener != null) {
                    listener.onFinish();
                }
                return RemoteResponse.createOffline();
            }
        } catch (Throwable r) {
            Log.getStackTraceString(r);
            CrashReporter.report();
        }

        if (executor == null) {
            executor = Executors.newFixedThreadPool(10);
        }
        Future<RemoteResponse> future = executor.submit(new Callable<RemoteResponse>() {
            @Override
            public RemoteResponse call() throws IOException {
                // Built like the GET query string but without a '?'; for example, {"a":"1","b":"x
                // y"} yields a=1&b=x+y, and a null map yields an empty body.
                String urlParameters = "";
                if (params != null) {
                    Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        urlParameters += URLEncoder.encode(entry.getKey(), "UTF-8") + '=';
                        if (entry.getValue() == null) {
                            urlParameters += entry.getValue();
                        } else {
                            urlParameters += URLEncoder.encode(entry.getValue(), "UTF-8");
                        }

                        if (iterator.hasNext()) {
                            urlParameters += '&';
                        }
                    }
                }

                // The URL is used exactly as passed; params go only into the body.
                URL urlSource = new URL(url);
                System.setProperty("http.keepAlive", "false");
                HttpURLConnection urlConnection;
                if (URLUtil.isHttpsUrl(url)) {
                    urlConnection = (HttpsURLConnection) urlSource.openConnection();
                } else {
                    urlConnection = (HttpURLConnection) urlSource.openConnection();
                }
                urlConnection.setRequestMethod(ServerFunctionRequestMethods.POST);

                urlConnection.setRequestProperty("connection", "close");
                urlConnection.setRequestProperty("User-Agent", "Android-Agent");
                urlConnection.setRequestProperty("Accept", "application/json");
                // These defaults are set before the caller headers, so a caller header with the
                // same name, such as Content-Type, takes precedence.
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                if (headers != null) {
                    for (String key : headers.keySet()) {
                        urlConnection.setRequestProperty(key, headers.get(key));
                    }
                }

                // URLEncoder output is plain ASCII, so the byte count equals the character count.
                // The fixed length declared here must match exactly what the writer sends.
                urlConnection.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                urlConnection.setConnectTimeout(30 * 1000);
                urlConnection.setReadTimeout(20 * 60 * 1000);

                OutputStream os = null;
                PrintWriter writer = null;
                InputStream in = null;
                InputStreamReader inputStreamReader = null;
                BufferedReader bufferedReader = null;
                Integer statusCode = null;
                try {
                    // setDoOutput must be called before getOutputStream(), because output is what
                    // turns the connection into one that can carry a request body.
                    urlConnection.setDoOutput(true);
                    os = urlConnection.getOutputStream();
                    writer = new PrintWriter(os);
                    writer.write(urlParameters);
                    writer.flush();
                } catch (Throwable r) {
                    Log.getStackTraceString(r);
                    CrashReporter.report();
                } finally {
                    // The output stream is closed before the PrintWriter that wraps it; each close
                    // has its own try so one failure does not skip the other.
                    if (os != null) {
                        try {
                            os.close();
                        } catch (Throwable r) {
                            Log.getStackTraceString(r);
                            CrashReporter.report();
                        }
                    }
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (Throwable r) {
                            Log.getStackTraceString(r);
                            CrashReporter.report();
                        }
                    }
                }

                try {
                    try {
                        // The same read and cleanup path as executeGet: one retry of the status
                        // read, then the input or error stream chosen by a 400 threshold.
                        statusCode = urlConnection.getResponseCode();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.getStackTraceString(e);
                        CrashReporter.report();
                        statusCode = urlConnection.getResponseCode();
                    }

                    if (statusCode < 400) {
                        in = urlConnection.getInputStream();
                    } else {
                        in = urlConnection.getErrorStream();
                    }

                    // The body is collected line by line with '\n' appended after each line, as in
                    // executeGet.
                    StringBuilder sb = new StringBuilder();
                    if (in != null) {
                        inputStreamReader = new InputStreamReader(in);
                        bufferedReader = new BufferedReader(inputStreamReader);
                        String line = bufferedReader.readLine();
                        while (line != null) {
                            sb.append(line);
                            sb.append('\n');
                            line = bufferedReader.readLine();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Throwable r) {
                            Log.getStackTraceString(r);
                            CrashReporter.report();
                        }
                    }
                    if (inputStreamReader != null) {
                        try {
                            inputStreamReader.close();
                        } catch (Throwable r) {
                            Log.getStackTraceString(r);
                            CrashReporter.report();
                        }
                    }
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (Throwable r) {
                            Log.getStackTraceString(r);
                            CrashReporter.report();
                        }
                    }
                    in = null;
                    inputStreamReader = null;
                    bufferedReader = null;

                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Throwable r) {
                            Log.getStackTraceString(r);
                            CrashReporter.report();
                        }
                    }
                    // Cleared so the catch below does not disconnect this connection a second
                    // time.
                    urlConnection = null;

                    String response = sb.toString();
                    // Called on the pool thread before the result is returned through the Future.
                    if (listener != null) {
                        listener.onResponse(statusCode, response);
                    }
                    return RemoteResponse.fromResponse(statusCode, response);
                } catch (Throwable e) {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Throwable r) {
                            Log.getStackTraceString(r);
                            CrashReporter.report();
                        }
                    }
                    if (inputStreamReader != null) {
                        try {
                            inputStreamReader.close();
                        } catch (Throwable r) {
                            Log.getStackTraceString(r);
                            CrashReporter.report();
                        }
                    }
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (Throwable r) {
                            Log.getStackTraceString(r);
                            CrashReporter.report();
                        }
                    }

                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Throwable r) {
                            Log.getStackTraceString(r);
                            CrashReporter.report();
                        }
                    }

                    Log.getStackTraceString(e);
                    CrashReporter.report();
                    if (listener != null) {
                        // statusCode stays null if the failure came before a status was read.
                        listener.onFailure(statusCode, e);
                    }
                    return RemoteResponse.fromError(e);
                }
            }
        });

        // Blocking waits for the task; a failed or interrupted wait yields an error response
        // instead of null.
        if (waitForResult) {
            RemoteResponse remoteResponse = null;
            try {
                remoteResponse = future.get();
            } catch (Throwable r) {
                Log.getStackTraceString(r);
                CrashReporter.report();
                remoteResponse = RemoteResponse.fromError(r);
            }
            return remoteResponse;
        }
        return null;
    }

    /**
     * Serializes model to JSON with the shared custom Gson and POSTs it. The offline check, pool,
     * cleanup and wait handling match the other two execute methods.
     */
    private RemoteResponse executePostJson(Context context, final String url, final Object model, final Map<String, String> headers, final RemoteListener listener
            , boolean waitForResult) {
        try {
            if (!isNetworkAvailable(context)) {
                if (listener != null) {
                    listener.onFinish();
                }
                return RemoteResponse.createOffline();
            }
        } catch (Throwable r) {
            Log.getStackTraceString(r);
            CrashReporter.report();
        }

        if (executor == null) {
            executor = Executors.newFixedThreadPool(10);
        }
        Future<RemoteResponse> future = executor.submit(new Callable<RemoteResponse>() {
            @Override
            public RemoteResponse call() throws IOException {
                // Serialization happens on the pool thread, so a Gson failure fails the Future
                // before any connection is opened, and no listener callback is made for it.
                String jsonRequest = GsonHelper.getCustomGson().toJson(model);

                URL urlSource = new URL(url);

                System.setProperty("http.keepAlive", "false");
                HttpURLConnection urlConnection;
                if (URLUtil.isHttpsUrl(url)) {
                    urlConnection = (HttpsURLConnection) urlSource.openConnection();
                } else {
                    urlConnection = (HttpURLConnection) urlSource.openConnection();
                }

                // The method is set after a request property; both only need to happen before the
                // connection is made.
                urlConnection.setRequestProperty("connection", "close");
                urlConnection.setRequestMethod(ServerFunctionRequestMethods.POST);
                urlConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                urlConnection.setRequestProperty("User-Agent", "Android-Agent");
                urlConnection.setRequestProperty("Accept", "application/json");

                // Caller headers are applied last and override the JSON defaults with the same
                // name.
                if (headers != null) {
                    for (String key : headers.keySet()) {
                        urlConnection.setRequestProperty(key, headers.get(key));
                    }
                }

                // No streaming mode is set, so HttpURLConnection buffers the whole body before
                // sending it with a computed Content-Length.
                urlConnection.setConnectTimeout(30 * 1000);
                urlConnection.setReadTimeout(20 * 60 * 1000);

                OutputStream outputStream = null;
                try {
                    urlConnection.setDoOutput(true);
                    outputStream = urlConnection.getOutputStream();
                    // The body bytes are written in one call and flushed; a failure here is
                    // reported, and the status read below still runs.
                    outputStream.write(jsonRequest.getBytes());
                    outputStream.flush();
                } catch (Throwable r) {
                    Log.getStackTraceString(r);
                    CrashReporter.report();
                } finally {
                    // Only the raw output stream needs closing here, because no writer wraps it.
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (Throwable r) {
                            Log.getStackTraceString(r);
                            CrashReporter.report();
                        }
                    }
                }

                InputStream in = null;
                Integer statusCode = null;
                InputStreamReader inputStreamReader = null;
                BufferedReader bufferedReader = null;
                try {
                    try {
                        // Same status-read retry and 400-threshold stream choice as the other
                        // methods.
                        statusCode = urlConnection.getResponseCode();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.getStackTraceString(e);
                        CrashReporter.report();
                        statusCode = urlConnection.getResponseCode();
                    }

                    if (statusCode < 400) {
                        in = urlConnection.getInputStream();
                    } else {
                        in = urlConnection.getErrorStream();
                    }

                    // Response lines are joined with '\n' after each line, as in the other
                    // methods.
                    StringBuilder sb = new StringBuilder();
                    if (in != null) {
                        inputStreamReader = new InputStreamReader(in);
                        bufferedReader = new BufferedReader(inputStreamReader);
                        String line = bufferedReader.readLine();
                        while (line != null) {
                            sb.append(line);
                            sb.append('\n');
                            line = bufferedReader.readLine();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Throwable r) {
                            Log.getStackTraceString(r);
                            CrashReporter.report();
                        }
                    }
                    if (inputStreamReader != null) {
                        try {
                            inputStreamReader.close();
                        } catch (Throwable r) {
                            Log.getStackTraceString(r);
                            CrashReporter.report();
                        }
                    }
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (Throwable r) {
                            Log.getStackTraceString(r);
                            CrashReporter.report();
                        }
                    }
                    in = null;
                    inputStreamReader = null;
                    bufferedReader = null;

                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Throwable r) {
                            Log.getStackTraceString(r);
                            CrashReporter.report();
                        }
                    }
                    // Cleared so the catch path cannot disconnect this connection again.
                    urlConnection = null;

                    String response = sb.toString();

                    if (listener != null) {
                        // Delivered on the pool thread before the Future completes.
                        listener.onResponse(statusCode, response);
                    }
                    return RemoteResponse.fromResponse(statusCode, response);
                } catch (Throwable e) {
                    // Cleanup mirrors the other methods: each open resource is closed in its own
                    // try before the failure is passed on.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Throwable r) {
                            Log.getStackTraceString(r);
                            CrashReporter.report();
                        }
                    }
                    if (inputStreamReader != null) {
                        try {
                            inputStreamReader.close();
                        } catch (Throwable r) {
                            Log.getStackTraceString(r);
                            CrashReporter.report();
                        }
                    }
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (Throwable r) {
                            Log.getStackTraceString(r);
                            CrashReporter.report();
                        }
                    }

                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Throwable r) {
                            Log.getStackTraceString(r);
                            CrashReporter.report();
                        }
                    }

                    if (listener != null) {
                        // The listener gets the failure with a status code only if one was read
                        // before the exception.
                        listener.onFailure(statusCode, e);
                    }
                    return RemoteResponse.fromError(e);
                }
            }
        });

        // Blocking callers get the task's response, or an error response if the wait fails.
        if (waitForResult) {
            RemoteResponse remoteResponse = null;
            try {
                remoteResponse = future.get();
            } catch (Throwable r) {
                Log.getStackTraceString(r);
                CrashReporter.report();
                remoteResponse = RemoteResponse.fromError(r);
            }
            return remoteResponse;
        }
        return null;
    }

    /**
     * Reports true when context is null or no ConnectivityManager is returned, so the request is
     * still attempted. Otherwise it is true only if there is an active network and it is
     * connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = context != null ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
        if (cm == null) {
            return true;
        } else {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A null active network, as in airplane mode, gives false, and the execute methods
            // return the offline response.
            return activeNetwork != null && activeNetwork.isConnected();
        }
    }

    /**
     * HTTP method names passed to setRequestMethod by the execute methods.
     */
    public static final class ServerFunctionRequestMethods implements NoProguard {
        static final String GET = "GET";
        static final String POST = "POST";
    }

    /**
     * Chooses which execute method request() uses. Each constant carries a string that toString()
     * returns and that equalsValue() compares against.
     */
    public enum RequestMode implements NoProguard {
        GET("GET"),
        POST_URLENCODED("application/x-www-form-urlencoded"),
        POST_JSON("application/json");

        private final String value;

        /**
         * Stores the text given in each constant's declaration, such as "application/json" for
         * POST_JSON.
         */
        RequestMode(final String text) {
            this.value = text;
        }

        /**
         * Exact, case-sensitive match against the stored text; null gives false, and for example
         * POST_URLENCODED.equalsValue("application/x-www-form-urlencoded") is true.
         */
        public final boolean equalsValue(String text) {
            return text != null && text.equals(value);
        }

        /**
         * Returns the stored text rather than the constant name, so string concatenation of
         * POST_JSON yields "application/json" and not "POST_JSON".
         */
        @Override
        public final String toString() {
            return value;
        }
    }
}
