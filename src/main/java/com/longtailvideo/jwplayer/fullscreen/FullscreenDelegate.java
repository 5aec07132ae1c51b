package com.longtailvideo.jwplayer.fullscreen;

/**
 * Hands the page's fullscreen requests to the handler the app sets, on the main thread.
 */
public final class FullscreenDelegate {

    /**
     * May be null: requests are then ignored.
     */
    public FullscreenHandler handler;

    /**
     * Calls arrive on the main thread. With a null handler, neither method is called.
     */
    public interface FullscreenHandler {
        void onFullscreenRequested();

        void onFullscreenExitRequested();
    }
}
