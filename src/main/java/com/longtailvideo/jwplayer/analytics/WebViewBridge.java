/*
 * Delivers analytics events to a web view's VRAnalytics.sendEvent. Events are queued until a web
 * view is set, and each script then runs through the given Handler. The lock on the bridge keeps
 * send and TtffListener's flush from interleaving, so queued events go out before later ones.
 */
package com.longtailvideo.jwplayer.analytics;

import android.os.Handler;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.util.JavascriptEvaluator;

import java.util.ArrayList;
import java.util.List;

public final class WebViewBridge {
    WebView webView;
    private Handler handler;
    List<AnalyticsEvent> pending = new ArrayList<>();

    public WebViewBridge(Handler handler) {
        this.handler = handler;
    }

    public void send(AnalyticsEvent event) {
        synchronized (this) {
            if (this.webView != null) {
                dispatch(event);
            } else {
                this.pending.add(event);
            }
        }
    }

    void dispatch(AnalyticsEvent event) {
        // For example, name 'ss' with sff 1800 gives VRAnalytics.sendEvent('ss', {"sff":"1800"});
        // the parameter values are always strings.
        final String script = "VRAnalytics.sendEvent('" + event.getName() + "', "
                + event.toJson() + ");";
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // webView is read when the runnable runs on the handler's thread, not when
                // dispatch is called.
                JavascriptEvaluator.evaluateScript(webView, script);
            }
        });
    }
}
