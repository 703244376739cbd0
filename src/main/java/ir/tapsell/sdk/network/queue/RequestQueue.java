/*
 * Persists outgoing requests as a JSON file in app-private storage and replays them in the
 * background until a response lets each one be dropped. RemoteSender adds a request to the shared
 * pendingRequests list under queueLock, saves the file and calls startWorker. The worker thread
 * then hands one request at a time to a single-thread executor, which sends it through
 * RemoteApi.execute and then removes, drops or requeues it. Each change that the worker or
 * RemoteSender makes to the list is followed by saveQueue, so the file tracks the list.
 */
package ir.tapsell.sdk.network.queue;

import android.content.Context;
import android.util.Log;

import ir.tapsell.sdk.core.JsonFileStore;
import ir.tapsell.sdk.logging.CrashReporter;
import ir.tapsell.sdk.network.remote.RemoteApi;
import ir.tapsell.sdk.network.remote.RemoteFunction;
import ir.tapsell.sdk.network.remote.RemoteResponse;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

public final class RequestQueue {

	private static RequestQueue instance = null;

	/**
	 * Creates the single instance lazily. The second null check inside the semaphore stops two
	 * threads that both saw null from building two queues, each with its own worker. If the
	 * acquire is interrupted, the interrupt is reported and creation goes ahead anyway.
	 */
	public static RequestQueue getInstance(Context context) {
		if (instance == null) {
			try {
				instanceLock.acquire();
			} catch (InterruptedException e) {
				Log.getStackTraceString(e);
				CrashReporter.report();
			};
			if (instance == null)
				instance = new RequestQueue(context);
			instanceLock.release();
		}
		return instance;
	}

	private ExecutorService executor;
	private static final Semaphore instanceLock = new Semaphore(1);
	/**
	 * RemoteSender appends at the tail and the worker takes from the tail, so the newest request
	 * is sent first. Compound steps hold queueLock on top of the list's own synchronization.
	 */
	public static List<QueuedRequest> pendingRequests;
	public static final Object queueLock = new Object();

	private RequestQueue(Context context) {
		executor = Executors.newSingleThreadExecutor();
		loadQueue(context);
		startWorker(context);
	}
	
	/**
	 * Resolved on the first load or save and reused afterwards.
	 */
	private static File queueFile = null;
	private static File getQueueFile(Context context) {
		File root = context.getDir("Requests", Context.MODE_PRIVATE);
		if (!root.exists()) {
			root.mkdirs();
		}
		return new File(root, "QueuedRequests.sr");
	}
	
	public synchronized void loadQueue(Context context){
		if (queueFile==null) {
			queueFile = getQueueFile(context);
		}
		if (queueFile.getParentFile()!=null && !queueFile.getParentFile().exists())
			queueFile.getParentFile().mkdirs();
		QueuedRequest[] requests = null;
		try {
			// If the read throws or returns null, the queue starts empty.
			requests = JsonFileStore.read(context,queueFile,QueuedRequest[].class);
		} catch (Throwable e) {
			
		}
		pendingRequests = Collections.synchronizedList(new ArrayList<QueuedRequest>());
		if (requests!=null)
			for (int i=0; i<requests.length; i++)
				pendingRequests.add(requests[i]);
	}
	public synchronized void saveQueue(Context context) throws Throwable{
		if (queueFile==null) {
			queueFile = getQueueFile(context);
		}
		synchronized (queueLock) {		
			if (pendingRequests==null)
				pendingRequests = Collections.synchronizedList( new ArrayList<QueuedRequest>());
			// An empty queue deletes the file instead of writing an empty array, so the next load
			// also starts empty.
			if (pendingRequests.size()==0) {
				queueFile.delete();
			} else {
				JsonFileStore.write(context,queueFile,pendingRequests);
			}
		}
	}


	/**
	 * Keeps each instance to one worker thread. It is volatile because the worker clears it
	 * outside the synchronized startWorker.
	 */
	private volatile boolean workerRunning = false;
	public synchronized void startWorker(final Context context) {
		if (pendingRequests == null) {
			loadQueue(context);
		}
		if (!workerRunning) {
			workerRunning = true;
			Thread worker = new Thread(new Runnable() {
				@Override
				public void run() {
					// Each pass blocks on the executor's result, so at most one request is in
					// flight. A false result pauses the loop for a minute before the next pass.
					while (pendingRequests.size() > 0) {
						try{
							Future<Boolean> processed = executor.submit(new Callable<Boolean>() {
								@Override
								public Boolean call() {
									return processNext();
								}
								private Boolean processNext() {
									try{
										if (pendingRequests == null || pendingRequests.size()<=0) {
											return true;
										}

										QueuedRequest req = null;
										synchronized (queueLock) {
											if (pendingRequests!=null && pendingRequests.size()>0) {
												req = pendingRequests.get(pendingRequests.size()-1);
											}
										}
										
										// Outcome by status: below 400, 500 or -1 removes the
										// request (for example 204 or 500). A
										// MalformedURLException drops it. Anything else, such as
										// 404, 503 or a response with no status, requeues it.
										if (req != null) {
											RemoteResponse response = RemoteApi.execute(
													context, req);
											// reloading token when access is denied
											if(response!=null && response.statusCode!=null && response.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED){
												RemoteFunction.getInstance().requestToken(context);
												response = RemoteApi.execute(
														context, req);
											}

											// request has finished processing and should be removed from the
											// queue
											if (response!=null && response.statusCode!=null &&
													(response.statusCode < 400
															|| response.statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR
															|| response.statusCode == -1)) {
												// removing request from queue
												synchronized (queueLock) {
													pendingRequests.remove(req);
												}
												try {
													saveQueue(context);
												} catch (Throwable e) {
													Log.getStackTraceString(e);
													CrashReporter.report();
												};
												// continue with the next one
												return true;
											}

											// request is broken and should be discarded as it will not be processed ever
											if (response!=null && response.error!=null 
													&& response.error instanceof MalformedURLException) {
												// removing request from queue
												synchronized (queueLock) {
													pendingRequests.remove(req);
												}
												try {
													saveQueue(context);
												} catch (Throwable e) {
													Log.getStackTraceString(e);
													CrashReporter.report();
												};
											} else {
												// request should be queued again
												synchronized (queueLock) {
													pendingRequests.remove(req);
													// Index 0 is the end taken last, so the next pass
													// tries a different request if there is one.
													pendingRequests.add(0, req);
												}
												try {
													saveQueue(context);
												} catch (Throwable e) {
													Log.getStackTraceString(e);
													CrashReporter.report();
												};
											}
										}
									} catch (Throwable e) {
										Log.getStackTraceString(e);
										CrashReporter.report();
									}
									// Reached after a dropped malformed request, after a requeue,
									// or after an exception, so each of these pauses the worker
									// for a minute.
									return false;
								}
							});
							if(!processed.get()){
								try {
									Thread.sleep(1000 * 60);
								} catch (Throwable e) {
									Log.getStackTraceString(e);
									CrashReporter.report();
								}
							}
						} catch (Throwable e) {
							Log.getStackTraceString(e);
							CrashReporter.report();
						}
					}
					// all requests have finished processing
					workerRunning = false;
					// a request enqueued after the last check found the flag still set
					if (pendingRequests.size() > 0) {
						// The flag is already clear here, so this call starts a fresh worker
						// thread.
						startWorker(context);
					}
				}
			});
			worker.start();
		}
	}

}
