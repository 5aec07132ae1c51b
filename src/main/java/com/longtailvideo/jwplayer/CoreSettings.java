package com.longtailvideo.jwplayer;

/**
 * Settings of the bundled web core.
 */
public final class CoreSettings {
    /**
     * When true, the bundled core is copied to the app's files on every start, even when the copy
     * there is current.
     */
    public static boolean alwaysRefreshCore = false;
}
