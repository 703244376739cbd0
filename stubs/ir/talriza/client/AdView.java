// Stand-in for the Adad SDK's ad view: a frame that hosts a WebView running the ad client page with the SDK's JsBridge (not a WebView itself; see MasterAdView.reload).
package ir.talriza.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class AdView extends FrameLayout {
    enum ClientState { CREATED, LOADING, READY, STOPPED, DISPOSED }

    private static long lastAdViewId;

    long mAdViewId;
    AdListener mListener;
    Handler mHandler = new Handler(Looper.getMainLooper());
    ClientState state = ClientState.CREATED;
    final WebView webView;
    private final JsBridge bridge;
    // scripts that wait for the client page to report it is ready
    private final List<String> waitingScripts = new ArrayList<String>();

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        synchronized (AdView.class) {
            mAdViewId = ++lastAdViewId;
        }
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        bridge = new JsBridge(this);
        webView.addJavascriptInterface(bridge, "AdadBridge");
        webView.setWebChromeClient(new AdViewChromeClient(this));
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        AdadManager.getInstance().getLiveViews().add(this);
    }

    abstract String getRole();

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    long getAdViewId() {
        return mAdViewId;
    }

    /** Where the view sits, for the master page: its screen and its id or role. */
    String getUiPath() {
        String place = getId() == NO_ID ? getRole() : getResources().getResourceEntryName(getId());
        return getContext().getClass().getSimpleName() + "/" + place;
    }

    ClientState getClientState() {
        return state;
    }

    boolean isReady() {
        return state == ClientState.READY;
    }

    public boolean isAdBeingShown() {
        return isShown();
    }

    public boolean isWindowBeingShown() {
        return getWindowVisibility() == VISIBLE;
    }

    /** Hidden views (the master) are never attached, so their tasks run on the main thread's handler. */
    @Override
    public boolean post(Runnable action) {
        return mHandler.post(action);
    }

    /** Loads the client page unless it is loading or loaded already. */
    void start() {
        if (state == ClientState.CREATED || state == ClientState.STOPPED) {
            refresh(false);
        }
    }

    synchronized void stop() {
        state = ClientState.STOPPED;
        waitingScripts.clear();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.stopLoading();
                webView.loadUrl("about:blank");
            }
        });
    }

    /** Loads the client page again; with clearCache, fetched anew. */
    synchronized void refresh(final boolean clearCache) {
        state = ClientState.LOADING;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.clearCache(clearCache);
                webView.loadUrl(AdadManager.getInstance().buildClientUrl());
            }
        });
    }

    /** Reloads every running view's client page. */
    static void reload() {
        for (AdView view : new ArrayList<AdView>(AdadManager.getInstance().getLiveViews())) {
            if (view.state == ClientState.LOADING || view.state == ClientState.READY) {
                view.refresh(false);
            }
        }
    }

    /** The master page reports that it has stopped: its view stops too. */
    static void handleMasterStopped() {
        for (AdView view : new ArrayList<AdView>(AdadManager.getInstance().getLiveViews())) {
            if (view instanceof MasterAdView) {
                view.stop();
            }
        }
    }

    void executeScript(String script) {
        evaluateScript(script, true);
    }

    /** Runs script in the client page; with whenReady it waits until the page is ready. */
    synchronized void evaluateScript(final String script, boolean whenReady) {
        if (whenReady && state != ClientState.READY) {
            waitingScripts.add(script);
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    void dispatchJsEvent(String name, String data) {
        executeScript("Adad.dispatchEvent(" + JSONObject.quote(name) + "," + JSONObject.quote(data) + ")");
    }

    void sendUserCommand(JSONObject command) {
        dispatchJsEvent("onUserCommand", command.toString());
    }

    void notifyClientReady() {
        List<String> scripts;
        synchronized (this) {
            state = ClientState.READY;
            scripts = new ArrayList<String>(waitingScripts);
            waitingScripts.clear();
        }
        for (String script : scripts) {
            evaluateScript(script, false);
        }
    }

    void notifyDisplayed() {
        dispatchJsEvent("onDisplayed", String.valueOf(mAdViewId));
    }

    public void notifyAdLoaded() {
        tellListener("loaded", null);
    }

    public void notifyAdFailedToLoad() {
        tellListener("failed", null);
    }

    /** The app's listener has no call for an opened ad; it is logged. */
    public void notifyAdOpened() {
        Log.i("Adad", "ad view #" + mAdViewId + " opened");
    }

    public void notifyRemoveAdsRequested() {
        tellListener("remove ads", null);
    }

    /** A message from the client page: the SDK's commands are handled by the master, and the app's listener hears it. */
    public void handleHostMessage(JSONObject message) {
        MasterAdView.handleCommand(message);
        tellListener("message", message);
    }

    /** Hands the page's news to the app's listener on the main thread. */
    private void tellListener(final String news, final JSONObject message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (news.equals("loaded")) {
                    mListener.onAdLoaded();
                } else if (news.equals("failed")) {
                    mListener.onAdFailedToLoad();
                } else if (news.equals("remove ads")) {
                    mListener.onRemoveAdsRequested();
                } else {
                    mListener.onMessageReceive(message);
                }
            }
        });
    }

    /** Sizes the view, or with forContent its page, in dp when dp is set. */
    public void applyDimensions(boolean dp, int width, int height, boolean forContent) {
        float scale = dp ? getResources().getDisplayMetrics().density : 1;
        applySize(forContent ? webView : this, Math.round(width * scale), Math.round(height * scale));
    }

    public void applyFillParentDimensions() {
        applySize(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void applySize(final android.view.View view, final int width, final int height) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(width, height);
                }
                params.width = width;
                params.height = height;
                view.setLayoutParams(params);
            }
        });
    }

    /** Shows ("true") or hides the page inside the view. */
    public void applySlaveVisibility(final String visible) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(Boolean.parseBoolean(visible) ? VISIBLE : INVISIBLE);
            }
        });
    }

    /** Closes a view that was never shown in an activity. */
    public void finishWithoutActivity() {
        dispose();
    }

    void dispose() {
        synchronized (this) {
            if (state == ClientState.DISPOSED) {
                return;
            }
            state = ClientState.DISPOSED;
        }
        bridge.dispose();
        AdadManager.getInstance().getLiveViews().remove(this);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.destroy();
            }
        });
        onDisposed();
    }

    protected void onDisposed() {
        Log.i("Adad", "ad view #" + mAdViewId + " disposed");
    }
}
