package com.longtailvideo.jwplayer.core;

/**
 * States of the player. EventBridge reads them from the page's state names, upper-cased.
 */
public enum PlayerState {
    /**
     * Each constant's name must equal a page state name upper-cased, for example "playing" becomes
     * PLAYING. Renaming a constant breaks that mapping.
     */
    IDLE,
    BUFFERING,
    PLAYING,
    PAUSED,
    COMPLETE
}
