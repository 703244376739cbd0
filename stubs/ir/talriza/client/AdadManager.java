// Stand-in for the Adad SDK's manager: the live ad views, the banner switch, the page's locks and data, its client URL and the intents it opens.
package ir.talriza.client;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

final class AdadManager {
    /** The ad server is not rebuilt: the client is a plain page among the app's assets. */
    static final String CLIENT_URL = "file:///android_asset/adad/client.html";

    private static AdadManager instance;

    private final Context context;
    private final Set<AdView> liveViews = Collections.newSetFromMap(new WeakHashMap<AdView, Boolean>());
    private final Map<String, Long> locks = new HashMap<String, Long>();
    private SQLiteDatabase database;

    static synchronized AdadManager getInstance() {
        if (instance == null) {
            instance = new AdadManager(null);
        }
        return instance;
    }

    /** One manager for each application. */
    static synchronized void initialize(Context context) {
        if (instance == null || instance.context != context) {
            instance = new AdadManager(context);
        }
    }

    private AdadManager(Context context) {
        this.context = context;
    }

    Context getContext() {
        return context;
    }

    Set<AdView> getLiveViews() {
        return liveViews;
    }

    /** Banners show and run while banner ads are on and the client has not switched them off; the master starts with them. */
    void setBannerRunning(boolean running) {
        for (AdView view : new ArrayList<AdView>(liveViews)) {
            if (view instanceof BannerAdView) {
                ((BannerAdView) view).applyBannerState(running && MasterAdView.isBannerEnabled());
            } else if (running && view instanceof MasterAdView) {
                view.start();
            }
        }
    }

    String buildClientUrl() {
        String overridden = MasterAdView.getOverriddenClientUrl();
        return overridden != null ? overridden : CLIENT_URL;
    }

    /** Fetches the client anew into every running view. */
    void downloadClient() {
        for (AdView view : new ArrayList<AdView>(liveViews)) {
            if (view.state == AdView.ClientState.LOADING || view.state == AdView.ClientState.READY) {
                view.refresh(true);
            }
        }
    }

    synchronized boolean tryAcquireLock(String lockId, long owner) {
        Long holder = locks.get(lockId);
        if (holder != null && holder != owner) {
            return false;
        }
        locks.put(lockId, owner);
        return true;
    }

    synchronized boolean releaseLock(String lockId, long owner) {
        Long holder = locks.get(lockId);
        if (holder == null || holder != owner) {
            return false;
        }
        locks.remove(lockId);
        return true;
    }

    /** Runs the SDK's own statement on its database, the page's values bound to its parameters; the rows come back as a JSON array. */
    synchronized String runContentQuery(String sql, String... args) {
        if (database == null) {
            database = context.openOrCreateDatabase("adad", Context.MODE_PRIVATE, null);
            database.execSQL("CREATE TABLE IF NOT EXISTS global (key TEXT PRIMARY KEY, value TEXT)");
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        Cursor cursor = database.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                Map<String, Object> row = new HashMap<String, Object>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return JsonUtil.toJsonValue(rows).toString();
    }

    /** Opens uri in the app that shows it; queryId is the page's name for the request, only logged. */
    void openUrl(String uri, String queryId) {
        Log.i("Adad", "open " + uri + (queryId == null ? "" : " for " + queryId));
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            AdadLogger.logAdError(AdError.ACTIVITY_NOT_FOUND);
        }
    }

    /** Opens uri through AdadActivity, which hands the result back to view's page. */
    void startAdadActivity(AdView view, String uri, int requestCode) {
        context.startActivity(new Intent(context, AdadActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("adId", view.getAdViewId()).putExtra("activityRule", 1)
                .putExtra("uri", uri).putExtra("requestCode", requestCode));
    }
}
