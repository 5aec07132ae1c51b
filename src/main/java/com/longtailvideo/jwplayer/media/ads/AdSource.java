package com.longtailvideo.jwplayer.media.ads;

/**
 * The client that plays an ad. The page names IMA "googima".
 */
public enum AdSource {
    VAST,
    /**
     * This matches the client the page names "googima".
     */
    IMA
}
