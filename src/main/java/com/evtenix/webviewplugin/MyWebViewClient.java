package com.evtenix.webviewplugin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

class MyWebViewClient extends WebViewClient {
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		Log.v("Unity", "shouldOverrideUrlLoading - " + url);

		boolean isExternal = true;
		
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		// The match is exact, so other subdomains and URLs without a host (null) take the external
		// branch.
		if("www.example.com".equals(host)){
			isExternal = false;
		}else{
			Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse(url));
			try {
				UnityPlayer.currentActivity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// No installed app takes this link; it is not loaded here either.
				Log.v("Unity", "no app for - " + url);
			}
		}
		
		return isExternal; // false: load inside this WebView
	}
}
