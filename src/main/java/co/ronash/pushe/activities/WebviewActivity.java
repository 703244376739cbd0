/*
 * Loads the intent's "url" into a WebView when the action is "co.ronash.pushe.SHOW_WEBVIEW". Every
 * followed link stays inside the same view, and a JavaScript object named "app" is exposed to the
 * page. A page call to sendResult parses a single key/value pair, adds "orig_msg_id" and "time",
 * sends them as the raw JSON event "t22", and finishes the activity.
 */
package co.ronash.pushe.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import co.ronash.pushe.R;
import co.ronash.pushe.handler.NotificationHandler;
import co.ronash.pushe.log.LogDetail;
import co.ronash.pushe.log.Logger;
import co.ronash.pushe.message.Pack;
import co.ronash.pushe.event.EventTracker;

public class WebviewActivity extends Activity {
    private WebView webView;
    private String url, originalMsgId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        originalMsgId = getIntent().getStringExtra("webview_original_msgId");
        setContentView(R.layout.pushe_webview_layout);
        webView  = (WebView) findViewById(R.id.pushe_webview);
        String action = getIntent().getAction();
        if ("co.ronash.pushe.SHOW_WEBVIEW".equals(action)) {

            // A URL that fails the validity check is replaced with a fixed string before loading.
            if (!NotificationHandler.isValidUrl(url)) {
                url = "abcd";
            }
            try {
                webView.getSettings().setLoadsImagesAutomatically(true);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                webView.setWebViewClient(new UrlLoadingClient());
                webView.getSettings().setJavaScriptEnabled(true);
                // The page can reach JsResultBridge.sendResult under the name "app".
                webView.addJavascriptInterface(new JsResultBridge(this), "app");
                webView.loadUrl(url);


            } catch (Exception e) {
                // A setup failure is only logged, and the activity stays open.
                Logger.error("Show Webview has error",
                        new LogDetail("error", e.getMessage()));
            }
        }
    }

    private final class UrlLoadingClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here keeps each navigation in this WebView
            // instead of passing it to another app.
            view.loadUrl(url);
            return true;
        }
    }

    private final class JsResultBridge {
        private Context context;

        public JsResultBridge(Context context) {
            this.context = context;
        }
        @SuppressWarnings("unused")
        @JavascriptInterface
        public final void sendResult(String output) {
            Logger.debug("Data from javascript is : " + output);
            // The outer characters are stripped, then the text is split at the first colon only.
            // For example {"answer":"yes"} becomes "answer":"yes" and then key answer, value yes.
            // Text with no colon adds no pair.
            String data = output.substring(1, output.length() - 1);
            Pack pack = new Pack();
            if (data.contains(":")) {
                String[] array = data.split(":", 2);
                String key = array[0].substring(1, array[0].length() - 1);
                String value = array[1].substring(1, array[1].length() - 1);
                pack.put(key, value);
            }
            // Put after the parsed pair, so a result key named orig_msg_id is overwritten.
            pack.put("orig_msg_id", originalMsgId);
            pack.put("time", String.valueOf(System
                    .currentTimeMillis()));
            EventTracker.getInstance(this.context).sendRawEvent("t22",
                    pack.toJson().toString());
            // The result is sent once and the activity closes right after.
            finish();
        }
    }

}
