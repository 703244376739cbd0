/*
 * Process-wide registry that maps a request code to the callbacks waiting on that request.
 * PermissionRequester registers callbacks here and checks for a pending entry.
 * PermissionDialogFragment reads the map directly to fire onGranted or onUnavailable, and calls
 * notifyDenied for denials. Each of these outcome paths removes the code's entry once it has
 * fired, so the next request with that code starts fresh.
 */
package ir.tapsell.sdk.permission;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

@SuppressWarnings("WeakerAccess")
final public class PermissionCallbackRegistry {
    private static volatile PermissionCallbackRegistry instance;
    private static final Semaphore lock = new Semaphore(1);
    /**
     * Synchronized map holding synchronized lists; package-visible because the dialog fragment and
     * the requester read it directly.
     */
    final Map<Integer, List<PermissionCallback>> callbacks;

    /**
     * returns an instance from PermissionCallbackRegistry
     *
     * @return PermissionCallbackRegistry
     */
    public static PermissionCallbackRegistry getInstance() {
        // Double-checked lazy creation: the volatile instance is tested again after taking the
        // single-permit semaphore, so two racing callers still get one shared registry.
        if (instance == null) {
            try {
                lock.acquireUninterruptibly();
            } catch (Throwable e) {
                Log.getStackTraceString(e);
                ir.tapsell.sdk.report.CrashReporter.reportError();
            }

            if (instance == null) {
                instance = new PermissionCallbackRegistry();
            }

            lock.release();
        }
        return instance;
    }

    /**
     * Calls onDenied on every callback under the code in registration order, then drops the entry;
     * an unknown code only does the removal.
     */
    public void notifyDenied(Integer requestCode) {
        if (callbacks.containsKey(requestCode) && callbacks.get(requestCode) != null) {
            for (int i = 0; i < callbacks.get(requestCode).size(); i++) {
                callbacks.get(requestCode).get(i).onDenied();
            }
        }
        callbacks.remove(requestCode);
    }

    /**
     * Public constructor, but only the getInstance object is shared; a separately built registry
     * has its own empty map that nothing else sees.
     */
    public PermissionCallbackRegistry() {
        callbacks = Collections.synchronizedMap(new HashMap<Integer, List<PermissionCallback>>());
    }

    /**
     * Appends to an existing list, so registering the same callback twice makes it fire twice on
     * the outcome.
     */
    public void register(Integer requestCode, PermissionCallback callback) {
        if (callbacks.containsKey(requestCode)) {
            List<PermissionCallback> listPermissionCallBack = callbacks.get(requestCode);
            listPermissionCallBack.add(callback);
            callbacks.put(requestCode, listPermissionCallBack);
        } else {
            List<PermissionCallback> listPermissionCallBack = Collections.synchronizedList(new ArrayList<PermissionCallback>());
            listPermissionCallBack.add(callback);
            callbacks.put(requestCode, listPermissionCallBack);
        }
    }
}
