package com.longtailvideo.jwplayer.core.web;

/**
 * Serves local files to the player's page. A registered path is an absolute file path that the
 * page requests under the intercept prefix.
 */
public interface ResourceHandler {

    /**
     * Invoked when a cancellation completes; nothing here says who calls it.
     */
    interface CancelCallback {
        void onCancelled();
    }

    /**
     * The path must be absolute, because the page asks for it under the intercept prefix.
     */
    void registerFile(String path);
}
