package com.longtailvideo.jwplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.longtailvideo.jwplayer.analytics.TimingTracker;
import com.longtailvideo.jwplayer.analytics.TtffListener;
import com.longtailvideo.jwplayer.analytics.WebViewBridge;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerController;

/**
 * The player's view: the video, the player's page over it and the ads over both. The context should be the Activity that
 * shows it.
 */
public class JWPlayerView extends FrameLayout {

    public interface PlayerViewListener {
        void onSetupStarted();
    }

    // The core loader only holds weak references to the player
    public final PlayerController controller;

    public JWPlayerView(Context context, PlayerConfig config) {
        super(context);
        TtffListener ttff = new TtffListener(new TimingTracker(new WebViewBridge(new Handler(Looper.getMainLooper()))));
        // Setup is marked as started before the controller is built, so the measured setup time
        // includes building it.
        ttff.onSetupStarted();
        controller = new PlayerController(context, config, ttff);
        // The add order is the drawing order: video at the bottom, ads on top. Reordering these
        // calls would cover the page or the ads.
        addView(controller.displayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(controller.webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(controller.adContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
