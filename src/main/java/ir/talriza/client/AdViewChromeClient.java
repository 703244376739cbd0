/*
 * Intercepts the WebView's console messages, hands each one to AdadLogger.logConsole, and returns
 * true so the WebView treats the message as handled.
 */
package ir.talriza.client;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import java.util.Locale;

final class AdViewChromeClient extends WebChromeClient {
	final AdView adView;
	AdViewChromeClient(final AdView ownerAdView) {
		adView = ownerAdView;
	}
	
	@Override
	public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
		String.format(
				Locale.ENGLISH,
				"AdView #%d: line %d [console] %s",
				adView.mAdViewId,
				consoleMessage.lineNumber(),
				consoleMessage.message());
		AdadLogger.logConsole();
		return true;
	}
}
