/*
 * Tracks the WebView most recently added to the ad container so removeWebView can take it out, and
 * forgets it once it is removed from the container.
 */
package com.longtailvideo.jwplayer.scheduler;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public final class WebViewHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
  private WebView webView;
  private final ViewGroup container;

  public WebViewHierarchyListener(ViewGroup container) {
    this.container = container;
  }

  /**
   * Does nothing when no WebView is tracked; the reference is cleared in onChildViewRemoved when
   * the removal goes through.
   */
  public final void removeWebView() {
    if (this.webView != null) {
      this.container.removeView(this.webView);
    }
  }

  @Override
  public final void onChildViewAdded(View parent, View child) {
    if (child instanceof WebView) {
      // Software rendering for the ad WebView on API level 16
      if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
        child.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      }
      // Only the latest WebView child is kept, so an earlier one is no longer tracked.
      webView = (WebView) child;
    }
  }

  @Override
  public final void onChildViewRemoved(View parent, View child) {
    if (child == this.webView) {
      this.webView = null;
    }
  }
}
