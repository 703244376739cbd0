/*
 * Binds the store's billing service, then turns the result Intent of a purchase into an IabResult
 * and a Purchase for purchaseListener. startSetup has to run first, and setupDone becomes true
 * only when the connection arrives, not when bindService returns. handleActivityResult acts only
 * on results whose request code equals requestCode, so requestCode and purchaseListener need to be
 * set before the result comes back. getResponseDesc turns store codes 0 to 8, and helper codes
 * from -1001 downward, into text.
 */
package com.torroza.bazaar;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import org.json.JSONException;

/**
 * The in-app billing helper: talks to the store's billing service and reports results as IabResult.
 */
public class ResponseCodes {
    public boolean setupDone;
    public boolean disposed;
    public boolean asyncInProgress;
    public boolean subscriptionsSupported;
    public String asyncOperation = "";
    public String purchaseItemType;
    public int requestCode;
    public Context context;
    public ServiceConnection serviceConnection;
    public com.a.a.a.a_2 service;
    public OnPurchaseFinishedListener purchaseListener;

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public ResponseCodes(Context context) {
        // Holds the application context rather than the caller's, so the binding is not tied to
        // one activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Binds the store's billing service; the listener hears whether that worked.
     */
    public void startSetup(final OnSetupFinishedListener listener) {
        ensureNotDisposed();
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = com.a.a.a.a_2.a_3.a(binder);
                // setupDone changes only here, after the connection is live; a failed bind in
                // startSetup leaves it false.
                setupDone = true;
                listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only service is cleared; setupDone stays true after a disconnect.
                service = null;
            }
        };
        Intent intent = new Intent("ir.cafebazaar.pardakht.InAppBillingService.BIND").setPackage("com.farsitel.bazaar");
        // If bindService returns false, code 3 is reported at once; on success the listener hears
        // later from onServiceConnected.
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
        }
    }

    /**
     * Hands the store's answer to a purchase (request code requestCode) to purchaseListener.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes go back to the caller untouched, and the disposed check
        // is skipped for them.
        if (requestCode != this.requestCode) {
            return false;
        }
        ensureNotDisposed();
        // Clears the busy flag before the listener runs, so the listener can start another
        // operation.
        flagEndAsync();
        IabResult result;
        Purchase purchase = null;
        // A missing RESPONSE_CODE reads as 0, so it counts as success when resultCode is
        // RESULT_OK.
        int response = data == null ? 6 : data.getIntExtra("RESPONSE_CODE", 0);
        if (data == null) {
            result = new IabResult(-1002, "Null data in IAB result");
        } else if (resultCode == Activity.RESULT_OK && response == 0) {
            try {
                // An absent purchase-data extra becomes the text "null", which is not a JSON
                // object, so it ends in the parse-failure branch.
                purchase = new Purchase(String.valueOf(data.getStringExtra("INAPP_PURCHASE_DATA")));
                result = new IabResult(0, "Success");
            } catch (JSONException e) {
                result = new IabResult(-1002, "Failed to parse purchase data.");
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(-1005, "User canceled.");
        } else {
            // Any other outcome keeps the store's code, or uses -1006 if that code was 0:
            // RESULT_OK with response 7 gives result 7.
            result = new IabResult(response == 0 ? -1006 : response, "Problem purchashing item.");
        }
        if (purchaseListener != null) {
            purchaseListener.onPurchaseFinished(result, purchase);
        }
        return true;
    }

    public void ensureNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    /**
     * Only records which operation starts: the caller checks and sets asyncInProgress itself.
     */
    public void flagStartAsync(String operation) {
        Log.d("IabHelper", "Starting async operation: " + operation);
    }

    public void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    private static final String[] codeNames = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
            + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
    private static final String[] helperNames = ("-1001:Remote exception during initialization/-1002:Bad response received/"
            + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
            + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/-1009:Subscriptions not available/"
            + "-1010:Invalid consumption attempt/-1011:Unknown item type").split("/");

    public static String getResponseDesc(int code) {
        if (code <= -1001) {
            // Helper codes count down from -1001: -1005 gives index 4, "-1005:User cancelled";
            // -1020 gives index 19, past the table, so it gets the generic text.
            int index = -1001 - code;
            return index < helperNames.length ? helperNames[index] : code + ":Unknown IAB Helper Error";
        }
        // Codes from -1000 to -1, and codes above 8, get the code followed by ":Unknown".
        return code >= 0 && code < codeNames.length ? codeNames[code] : code + ":Unknown";
    }
}
