package com.longtailvideo.jwplayer.core.listeners;

/**
 * Told when copying or updating the web core fails. An update failure is followed by the load of
 * the cached core, so a listener must not tear the player down.
 */
public interface CoreErrorListener {
    /**
     * The core loader holds its error listeners only through weak references, so a listener must
     * be kept reachable elsewhere.
     */
    void onCoreError(String message, String details);
}
