package com.longtailvideo.jwplayer.core;

/**
 * Player settings the ad controller reads during a break.
 */
public final class PlayerConfigHolder {

    /**
     * When true, the controls are hidden while an ad break plays.
     */
    public boolean manageControls;

    /**
     * Last known content position, in ms.
     */
    public long position;
}
