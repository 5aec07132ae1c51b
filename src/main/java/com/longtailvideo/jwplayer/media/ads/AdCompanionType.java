package com.longtailvideo.jwplayer.media.ads;

/**
 * The resource kinds of a companion ad.
 */
public enum AdCompanionType {
    /**
     * AdCompanion uses HTML when the entry has no "type".
     */
    HTML,
    STATIC,
    IFRAME
}
