package com.longtailvideo.jwplayer.core;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.bridge.EventBridge;
import com.longtailvideo.jwplayer.core.playback.PlaybackProvider;
import com.longtailvideo.jwplayer.core.playback.PlayerSet;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.util.JavascriptEvaluator;

import org.json.JSONObject;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The Java to page side of one player: sends scripts to the player's web view and tracks the
 * page's player state.
 */
public final class PlayerBridge {

    public Context context;
    public WebView webView;
    /**
     * Each listener is told the next safe region once, in the order they were added.
     */
    public Queue<SafeRegionListener> safeRegionListeners = new ConcurrentLinkedQueue<>();
    public PlayerSet playerSet;
    public StateTracker stateTracker = new StateTracker();
    // BUFFERING is sent to the page only once per bridge at the start of an ad break
    public boolean bufferingTriggered;
    private Handler handler;
    private EventBridge eventBridge;

    /**
     * Gives every provider of the player set this bridge, and has the page's state events keep
     * stateTracker up to date.
     */
    public PlayerBridge(Context context, WebView webView, Handler handler, EventBridge eventBridge,
                        PlayerSet playerSet) {
        this.context = context;
        this.webView = webView;
        this.handler = handler;
        this.eventBridge = eventBridge;
        this.playerSet = playerSet;
        // Only the providers present at construction get this bridge. A provider put into the
        // array later is not wired.
        for (PlaybackProvider provider : playerSet.players) {
            provider.javascriptBridge = this;
        }
        eventBridge.playListeners.add(stateTracker);
        eventBridge.pauseListeners.add(stateTracker);
        eventBridge.bufferListeners.add(stateTracker);
        eventBridge.idleListeners.add(stateTracker);
        eventBridge.completeListeners.add(stateTracker);
    }

    /**
     * Runs a script in the page, on the main thread. Never blocks: it may be called from any
     * thread, also while the main thread waits for that thread.
     */
    public void callJavascript(final String script) {
        // Even on the main thread the script is posted rather than run directly, so scripts run in
        // the order they were sent.
        handler.post(new Runnable() {
            @Override
            public void run() {
                JavascriptEvaluator.evaluateScript(webView, script);
            }
        });
    }

    private String activeProviderId() {
        // activeIndex must lie inside players. Index 0 is the content provider, as handleAdEnd
        // shows.
        return playerSet.players[playerSet.activeIndex].providerId;
    }

    /**
     * Sends a provider error to the page. The exception cannot travel through JSON, so it is kept
     * in the event bridge under the identifier the page sends back with the error.
     */
    public void reportError(String providerId, String message, Exception e) {
        // Pre-increment: the first error gets id 1, the next 2. The same id goes into the map and
        // into the script, so the page's reply finds the exception.
        int id = ++eventBridge.lastExceptionId;
        eventBridge.pendingExceptions.put(id, e);
        // JSONObject.quote adds the quotes and escapes the message, so a quote or newline in it
        // stays inside the string literal.
        callJavascript("triggerEvent('error', '" + providerId + "', " + JSONObject.quote(message) + ", " + id
                + ");");
    }

    /**
     * Ends a web ad on the page's behalf: the content provider becomes active and visible again.
     */
    public void handleAdEnd() {
        // Page calls through the player set now go to the content provider again.
        playerSet.activeIndex = 0;
        showContent(true);
    }

    public void setControlsVisible(boolean visible) {
        callJavascript("playerInstance.setControls(" + visible + ");");
    }

    /**
     * Tells the page whether the content can be played again (after an ad break).
     */
    public void setContentReady(boolean ready) {
        callJavascript("playerInstance.trigger('contentReady', {\"ready\":" + ready + "});");
    }

    public void play() {
        callJavascript("playerInstance.play();");
    }

    /**
     * Stops the active provider and puts the page's player back to idle.
     *
     * @param stateReset not needed: stopping a provider always releases its player
     */
    public void resetPlayback(boolean stateReset) {
        PlaybackProvider provider = playerSet.players[playerSet.activeIndex];
        // stop runs now, while the IDLE event is only posted, so the page sees IDLE after the
        // provider has stopped.
        provider.stop();
        callJavascript("triggerEvent('stateChange', '" + provider.providerId + "', 'states.IDLE');");
    }

    /**
     * Shows or hides the page's content while an ad plays natively.
     */
    public void showContent(boolean visible) {
        callJavascript("playerInstance.trigger('contentVisible', {\"visible\":" + visible + "});");
    }

    /**
     * Tells the page the ad is playing, which ends the BUFFERING state sent at the break's start.
     */
    public void notifyAdPlaying() {
        // The provider id is read on the calling thread when this is called, not when the script
        // runs.
        callJavascript("triggerEvent('stateChange', '" + activeProviderId() + "', 'states.PLAYING');");
    }

    public interface SafeRegionListener {
        /**
         * The region's values are in px.
         */
        void onSafeRegion(int x, int y, int width, int height);
    }

    public interface Listener {
        void onWebViewReady(WebView webView);
    }

    /**
     * The page player's state, as its events tell it.
     */
    public static final class StateTracker implements VideoPlayerEvents.OnPlayListener,
            VideoPlayerEvents.OnPauseListener, VideoPlayerEvents.OnBufferListener,
            VideoPlayerEvents.OnIdleListener, VideoPlayerEvents.OnCompleteListener {
        /**
         * volatile so that a state written by an event callback is seen by readers on other
         * threads.
         */
        public volatile PlayerState state = PlayerState.IDLE;

        @Override
        public void onPlay(PlayerState oldState) {
            // oldState is ignored in every callback: the last event received always sets the
            // state.
            state = PlayerState.PLAYING;
        }

        @Override
        public void onPause(PlayerState oldState) {
            state = PlayerState.PAUSED;
        }

        @Override
        public void onBuffer(PlayerState oldState) {
            state = PlayerState.BUFFERING;
        }

        @Override
        public void onIdle(PlayerState oldState) {
            state = PlayerState.IDLE;
        }

        @Override
        public void onComplete() {
            // COMPLETE stays until the next play, pause, buffer or idle event.
            state = PlayerState.COMPLETE;
        }
    }
}
