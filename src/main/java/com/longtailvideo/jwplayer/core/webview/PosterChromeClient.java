package com.longtailvideo.jwplayer.core.webview;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Video poster creator given a parent webview instance
 */

public final class PosterChromeClient extends WebChromeClient {

	private WebView webView;

	public PosterChromeClient(WebView view) {
		this.webView = view;
	}

	@Override
	public final Bitmap getDefaultVideoPoster() {
		// Create a transparent Bitmap the size of the webview and use it as the video poster.
		Bitmap poster = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(poster);
		canvas.drawColor(Color.TRANSPARENT);
		return poster;
	}

	@Override
	public final View getVideoLoadingProgressView() {
		// Null supplies no custom view while video loads.
		return null;
	}
}
