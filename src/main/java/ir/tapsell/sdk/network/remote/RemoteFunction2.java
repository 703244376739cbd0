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
public final class RemoteFunction2 {

	final Map<String,RemoteResponse> responseCache;
	private static RemoteFunction2 instance = null;

	public static RemoteFunction2 getInstance() {
		if (instance==null) {
			try {
				instanceLock.acquire();
			} catch (Throwable e) {
				Log.getStackTraceString(e);
				CrashReporter.report();
			}
			if (instance==null) {
				instance = new RemoteFunction2();
			}
			instanceLock.release();
		}
		return instance;
	}

	private static final Semaphore instanceLock = new Semaphore(1);

	private RemoteFunction2() {
		responseCache = Collections.synchronizedMap(new HashMap<String, RemoteResponse>());
	}

}
