package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.ads.AdCompanion;

import java.util.List;

/**
 * The companion ads that come with an ad.
 */
public final class AdCompanionEvent {
    private final String tag;
    private final List<AdCompanion> companions;

    public AdCompanionEvent(String tag, List<AdCompanion> companions) {
        this.tag = tag;
        // The list is kept by reference, not copied, so later changes to it show through
        // getCompanions.
        this.companions = companions;
    }

    public String getTag() {
        return tag;
    }

    public List<AdCompanion> getCompanions() {
        return companions;
    }
}
