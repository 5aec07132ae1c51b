package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;

/**
 * An ad request made by the player.
 */
public final class AdRequestEvent {
    private final AdPosition adPosition;
    private final AdSource adSource;
    /**
     * offset is held as a String, not a number, so it is stored as given.
     */
    private final String offset;
    private final String tag;

    /**
     * offset and tag are both Strings, so swapping them compiles silently.
     */
    public AdRequestEvent(AdPosition adPosition, AdSource adSource, String offset, String tag) {
        this.adPosition = adPosition;
        this.adSource = adSource;
        this.offset = offset;
        this.tag = tag;
    }

    public AdPosition getAdPosition() {
        return adPosition;
    }

    public AdSource getAdSource() {
        return adSource;
    }

    public String getOffset() {
        return offset;
    }

    public String getTag() {
        return tag;
    }
}
