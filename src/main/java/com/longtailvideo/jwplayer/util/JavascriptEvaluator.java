package com.longtailvideo.jwplayer.util;

import android.os.Build;
import android.webkit.WebView;

/**
 * Utility to run JavaScript against an Android WebView object, using the evaluation API
 * available on the running API level.
 *
 */
public final class JavascriptEvaluator {

  /**
   * Execute some JavaScript against a WebView instance. The result is not returned.
   * @param web web view
   * @param script JS to run
   */
  public static void evaluateScript(WebView web, String script){
    // evaluateJavascript exists only from API 19; older levels fall back to a javascript: URL,
    // which cannot return a result.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
      web.evaluateJavascript(script, null);
    } else {
      web.loadUrl("javascript:" + script);
    }
  }
}
