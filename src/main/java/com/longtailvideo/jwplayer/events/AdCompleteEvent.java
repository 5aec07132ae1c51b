package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.ads.AdSource;

/**
 * An ad that played to its end.
 */
public final class AdCompleteEvent {
    private final AdSource adSource;
    private final String creativeType;
    private final String tag;

    /**
     * adSource comes first and tag last, unlike AdClickEvent, whose constructor takes tag first.
     */
    public AdCompleteEvent(AdSource adSource, String creativeType, String tag) {
        this.adSource = adSource;
        this.creativeType = creativeType;
        this.tag = tag;
    }

    public AdSource getAdSource() {
        return adSource;
    }

    public String getCreativeType() {
        return creativeType;
    }

    public String getTag() {
        return tag;
    }
}
