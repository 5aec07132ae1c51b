package com.longtailvideo.jwplayer.analytics;

public abstract class OrientationCallback {
    /**
     * Receives the value produced by OrientationUtils.toOrientation, and only when it changes.
     */
    public abstract void onOrientation(int orientation);
}
