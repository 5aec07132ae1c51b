/*
 * Drives TimingTracker from player lifecycle callbacks to measure setup time and time to first
 * frame. A play attempt starts raw-ttff, and ads before the first frame run ima-ttff-exclusion.
 * The first frame sends an 'ss' event holding the raw time minus the ad time. Setup start and web
 * view readiness bound the 'se' timer, and readiness also flushes the events queued in
 * WebViewBridge.
 */
package com.longtailvideo.jwplayer.analytics;

import android.webkit.WebView;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.core.cache.CoreLoader;
import com.longtailvideo.jwplayer.core.playback.PlaybackController;
import com.longtailvideo.jwplayer.scheduler.AdController;

public final class TtffListener implements JWPlayerView.PlayerViewListener, PlaybackController.PlaybackListener, CoreLoader.CoreReadyListener, PlayerBridge.Listener, AdController.Listener {
    // set to true if time to first frame has been sent for this play session
    private boolean sent;
    public TimingTracker tracker;

    public TtffListener(TimingTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onPlayAttempt() {
        sent = false;
        this.tracker.start("raw-ttff");
        // Dropping the previous exclusion timer keeps ad time from an earlier session out of this
        // session's subtraction.
        this.tracker.timers.remove("ima-ttff-exclusion");
    }

    @Override
    public void onFirstFrame() {
        if (!sent) {
            tracker.stop("raw-ttff");

            TimedEvent rawTtffTimer = tracker.getTimer("raw-ttff");
            TimedEvent exclusionTimer = tracker.getTimer("ima-ttff-exclusion");

            // With no ad the exclusion is 0; for example, raw 3000 ms with a 1200 ms ad gives 1800
            // ms. An ad timer that was started but never stopped still has a duration of 0.
            long exclusionDuration = (exclusionTimer != null) ? exclusionTimer.duration : 0;
            TimedEvent ttff = new TimedEvent("ss");
            ttff.recordDuration(rawTtffTimer.duration - exclusionDuration);
            this.tracker.send(ttff);

            sent = true;
        }
    }

    @Override
    public void onSetupStarted() {
        this.tracker.start("se");
    }

    @Override
    public void onAdStarted() {
        // Ads after the first frame do not count toward the exclusion.
        if (!sent) {
            this.tracker.start("ima-ttff-exclusion");
        }
    }

    @Override
    public void onAdEnded() {
        if (!sent) {
            this.tracker.stop("ima-ttff-exclusion");
        }
    }

    @Override
    public void onWebViewReady(WebView webView) {
        // 'se' is stopped before the view is assigned, so when no view was set earlier, the setup
        // event is queued and flushed just below.
        this.tracker.stop("se");
        WebViewBridge bridge = this.tracker.bridge;
        // The web view is assigned under the lock, so a concurrent send dispatches only after the
        // queued events.
        synchronized (bridge) {
            bridge.webView = webView;
            // flush the events queued before the web view was available
            for (AnalyticsEvent event : bridge.pending) {
                bridge.dispatch(event);
            }
            bridge.pending.clear();
        }
    }

    @Override
    public void onSetupState(byte state) {
        // Maps setup states to 'ut' as 0→0, 2→1, 3→3, 4→2 and 5→4, and leaves 'ut' unset for any
        // other state.
        TimedEvent se = this.tracker.getTimer("se");
        if (se != null) {
            switch (state) {
                case 0:
                    se.setParam("ut", "0");
                    break;
                case 2:
                    se.setParam("ut", "1");
                    break;
                case 3:
                    se.setParam("ut", "3");
                    break;
                case 4:
                    se.setParam("ut", "2");
                    break;
                case 5:
                    se.setParam("ut", "4");
                    break;
                default:
                    break;
            }
        }
    }
}
