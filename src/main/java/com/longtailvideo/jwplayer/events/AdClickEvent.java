package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.ads.AdSource;

/**
 * A click on an ad.
 */
public final class AdClickEvent {
    /**
     * tag is the ad tag URL, the same value the plain OnAdClickListener receives alone.
     */
    private final String tag;
    private final AdSource adSource;
    private final String creativeType;

    /**
     * Every field is stored as given; none is checked for null.
     */
    public AdClickEvent(String tag, AdSource adSource, String creativeType) {
        this.tag = tag;
        this.adSource = adSource;
        this.creativeType = creativeType;
    }

    public String getTag() {
        return tag;
    }

    public AdSource getAdSource() {
        return adSource;
    }

    public String getCreativeType() {
        return creativeType;
    }
}
