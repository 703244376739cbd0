package ir.tapsell.sdk.network.remote;

import android.content.Context;
import android.util.Log;

import ir.tapsell.sdk.logging.CrashReporter;
import ir.tapsell.sdk.network.queue.QueuedRequest;
import ir.tapsell.sdk.network.queue.RequestQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Fire-and-forget senders. Each call appends one QueuedRequest to the persisted queue and starts
 * the worker.
 */
public final class RemoteSender {

	/**
	 * Queues an HTTP GET request and does not wait for response. Returns immediately.
	 */
	public static void sendGet(Context context, String url) {
		RemoteSender.createRequest(url,null,RemoteFunction.RequestMode.GET).enqueue(context);
	}

	/**
	 * Queues an HTTP POST request and does not wait for response. Returns immediately.
	 * The newState parameter is used for reporting new suggestion states.
	 * The request will be retried in the background if it fails.
	 */
	public static void postNewState(Context context, String suggestionStatusUrl, int newState) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("newState", newState);
		RemoteSender.createRequest(RemoteApi.suggestionStatusUrl(suggestionStatusUrl),
				params,RemoteFunction.RequestMode.POST_JSON)
				.enqueue(context);
	}

	private static RemoteSender createRequest(String url, Object body, RemoteFunction.RequestMode mode) {
		RemoteSender sender = new RemoteSender();
		sender.request = new QueuedRequest();
		sender.request.url = url;
		sender.request.body = body;
		sender.request.mode = mode;
		// A responseType of 0 makes RemoteApi.execute go straight to RemoteFunction.request.
		sender.request.responseType = 0;
		sender.request.tags = null;
		return sender;
	}

	private QueuedRequest request;

	/**
	 * Creates the list under queueLock if it is still null, then appends and saves. startWorker
	 * runs even when the request or context is null.
	 */
	private void enqueue(final Context context) {
		final RequestQueue queue = RequestQueue.getInstance(context);

		QueuedRequest request = this.request;

		if (request!=null && context!=null) {
			try {						
				synchronized (RequestQueue.queueLock) {
					if (RequestQueue.pendingRequests == null) {
						try {
							queue.loadQueue(context);
						} catch (Throwable e) {
							// A failed load still leaves a usable empty list, so the add below
							// does not hit null.
							RequestQueue.pendingRequests = Collections.synchronizedList(new ArrayList<QueuedRequest>());
							Log.getStackTraceString(e);
							CrashReporter.report();
						}
					}
				}
				synchronized (RequestQueue.queueLock) {
					RequestQueue.pendingRequests.add(request);
				}
					
				try {
					queue.saveQueue(context);
				} catch (Throwable e) {
					Log.getStackTraceString(e);
					CrashReporter.report();
				}
			} catch (Throwable e) {
				Log.getStackTraceString(e);
				CrashReporter.report();
			}
		}
		queue.startWorker(context);
	}


}
