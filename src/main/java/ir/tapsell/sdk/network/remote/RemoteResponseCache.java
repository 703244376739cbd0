/*
 * Lazily creates a single response cache, with a one-permit semaphore acting as the lock around
 * creation.
 */
package ir.tapsell.sdk.network.remote;

import android.util.Log;

import ir.tapsell.sdk.logging.CrashReporter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

/**
 * Singleton holding a synchronized map of responses keyed by string. It uses the same
 * semaphore-guarded creation as RequestQueue.
 */
public final class RemoteResponseCache {

	final Map<String,RemoteResponse> responseCache;
	private static RemoteResponseCache instance = null;

	public static RemoteResponseCache getInstance() {
		if (instance==null) {
			try {
				instanceLock.acquire();
			} catch (Throwable e) {
				Log.getStackTraceString(e);
				CrashReporter.report();
			}
			// Checked again while the permit is held, so a thread that waited on acquire does not
			// replace the instance another thread already made.
			if (instance==null) {
				instance = new RemoteResponseCache();
			}
			instanceLock.release();
		}
		return instance;
	}

	private static final Semaphore instanceLock = new Semaphore(1);

	private RemoteResponseCache() {
		// The synchronized wrapper guards each single call, but iterating over the map still needs
		// a lock on it.
		responseCache = Collections.synchronizedMap(new HashMap<String, RemoteResponse>());
	}

}
