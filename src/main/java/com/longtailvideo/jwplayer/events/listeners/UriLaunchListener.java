package com.longtailvideo.jwplayer.events.listeners;

/**
 * Receives the URIs that the player's page navigates to, so they can be opened outside it.
 */
public interface UriLaunchListener {
    /**
     * The target arrives as a String and is not parsed here.
     */
    void launchUri(String uri);
}
