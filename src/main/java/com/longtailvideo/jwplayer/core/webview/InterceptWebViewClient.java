/*
 * A WebView client that serves registered app assets for requests under a fixed intercept prefix,
 * runs a setup script each time a page finishes, and hands every link navigation to a URI
 * launcher. registerFile fills the set of served paths. Both shouldInterceptRequest overloads
 * funnel into interceptAsset, and the string overload acts only below Lollipop, where the request
 * overload is not called. A null result from interceptAsset lets the request load normally.
 */
package com.longtailvideo.jwplayer.core.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.longtailvideo.jwplayer.core.bridge.IntentLauncher;
import com.longtailvideo.jwplayer.core.web.ResourceHandler;
import com.longtailvideo.jwplayer.events.listeners.UriLaunchListener;
import com.longtailvideo.jwplayer.util.AssetStreams;
import com.longtailvideo.jwplayer.util.JavascriptEvaluator;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.HashSet;

public final class InterceptWebViewClient extends WebViewClient implements ResourceHandler {

	public interface PageFinishedListener {
		void onPageFinished();
	}

	private Context context;
	/**
	 * Holds paths relative to the intercept prefix; only these are served from assets.
	 */
	private HashSet<String> interceptedPaths = new HashSet<String>();
	public PageFinishedListener pageListener;

	public InterceptWebViewClient(Context context) {
		this.context = context;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		// Reads the edition, token and expiration from the page player's license key and stores
		// them natively, with expiration as epoch milliseconds or -1 when absent. It also stores
		// the player version and defines the global playerInstance, bound to the container
		// element, which later trigger calls use.
		JavascriptEvaluator.evaluateScript(view,
			"var licenseInfo = {};" +
 		"licenseInfo.key = new jwplayer.utils.key(jwplayer.key);"+
			"licenseInfo.edition = licenseInfo.key.edition();" +
			"licenseInfo.token = licenseInfo.key.token();" +
			"licenseInfo.expiration = licenseInfo.key.expiration();" +
			"licenseInfo.expiration = licenseInfo.expiration == null ? -1 : licenseInfo.expiration.getTime();" +
			"InitializationHandler.storeKeyInformation(licenseInfo.edition, licenseInfo.token, licenseInfo.expiration);" +
			"InitializationHandler.storeWebplayerVersion(jwplayer.version);" +
			"var playerInstance = jwplayer(\"container\");");

		// Notified on every page finish, after the setup script has been handed off.
		if (pageListener != null) pageListener.onPageFinished();
	}

	@Override
	public final void registerFile(String path) {
		interceptedPaths.add(path);
	}

	@Override
	public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			WebResourceResponse resp = interceptAsset(url);
			if (resp != null) {
				return resp;
			}
		}
		return super.shouldInterceptRequest(view, url);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		WebResourceResponse resp = interceptAsset(request.getUrl().toString());
		if (resp != null) {
			return resp;
		}
		return super.shouldInterceptRequest(view, request);
	}

	private WebResourceResponse interceptAsset(String url) {
		if (url.startsWith("http://intercept.jw/")) {
			final String subPath = url.substring(20);
			if (interceptedPaths.contains(subPath)) {
				try {
					InputStream inStream = AssetStreams.openStream(context, subPath);
					if (inStream != null) {
						// The type comes from the URL's extension, and an unknown extension falls
						// back to a generic binary type.
						String ext = MimeTypeMap.getFileExtensionFromUrl(url);
						String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
						if (mimeType == null) mimeType = "application/octet-stream";
						// The open stream goes to the WebView for reading and is not closed here.
						return new WebResourceResponse(mimeType, "UTF-8", inStream);
					}
				} catch (IOException | URISyntaxException e) {
					// After an open failure the method falls through to null, so the request loads
					// normally.
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public UriLaunchListener urlListener;

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Hand every navigation to the URL handler, creating the default one on first use
		if (urlListener == null) {
			// Created lazily with the stored context; a listener assigned beforehand is used as it
			// is.
			urlListener = new IntentLauncher(context);
		}
		urlListener.launchUri(url);
		// Returning true stops the WebView itself from navigating to any link.
		return true;
	}
}
