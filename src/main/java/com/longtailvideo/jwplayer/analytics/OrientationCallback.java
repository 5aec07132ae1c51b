package com.longtailvideo.jwplayer.analytics;

public abstract class OrientationCallback {
    /**
     * Receives the value produced by OrientationUtils.getLandscapeFlag, and only when it changes.
     */
    public abstract void onOrientation(int orientation);
}
