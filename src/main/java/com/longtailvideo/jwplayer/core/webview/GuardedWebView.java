/*
 * A WebView that turns script evaluation and each overridden load or post call into a no-op once
 * destroy() has run. Late callers can keep calling without reaching the torn-down view. One flag
 * gates every override: it starts false, is set once, and is never cleared.
 */
package com.longtailvideo.jwplayer.core.webview;

import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.Map;

public final class GuardedWebView extends WebView {

  /**
   * Construct a new WebView with a Context object.
   *
   * @param context A Context object used to access application assets.
   */
  public GuardedWebView(Context context) {
    super(context);
  }

  @Override
  public final void destroy() {
    super.destroy();
    // Set only after super.destroy() returns, so calls made while destroy itself runs still go
    // through.
    destroyed = true;

  }

  @Override
  public final void evaluateJavascript(String script, ValueCallback<String> valueCallback) {
    // A skipped evaluation never invokes valueCallback, so a caller waiting on it gets no result
    // at all.
    if (!destroyed) {
      super.evaluateJavascript(script, valueCallback);
    }
  }

  @Override
  public final void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
    if (!destroyed) {
      super.loadUrl(url, additionalHttpHeaders);
    }
  }

  @Override
  public final void loadUrl(String url) {
    if (!destroyed) {
      super.loadUrl(url);
    }
  }

  @Override
  public final void loadData(String data, String mimeType, String encoding) {
    if (!destroyed) {
      super.loadData(data, mimeType, encoding);
    }
  }

  @Override
  public final void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
    if (!destroyed) {
      super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
  }

  @Override
  public final void postUrl(String url, byte[] postData) {
    if (!destroyed) {
      super.postUrl(url, postData);
    }
  }

  private boolean destroyed;
}
