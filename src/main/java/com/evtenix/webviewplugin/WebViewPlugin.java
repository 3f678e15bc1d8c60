/*
 * Lets Unity open and close one shared web view. Both calls post their work to the UI thread, and
 * there the static webView, null while closed, is the only state they share.
 */
package com.evtenix.webviewplugin;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

/**
 * Unity's calls for the in-game web view: it opens over the current activity, and MyWebViewClient
 * decides which links stay in it.
 */
public class WebViewPlugin {
	private static WebView webView;

	public static void Open(final String url) {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A second Open reuses the view already shown and only loads the new URL into it.
				if (webView == null) {
					webView = new WebView(activity);
					webView.setWebViewClient(new MyWebViewClient());
					activity.addContentView(webView, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}
				webView.loadUrl(url);
			}
		});
	}

	public static void Close() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (webView != null) {
					((ViewGroup) webView.getParent()).removeView(webView);
					webView.destroy();
					// Cleared so the next Open builds and adds a fresh view.
					webView = null;
				}
			}
		});
	}
}
