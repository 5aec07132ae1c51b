package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.ads.AdSource;

/**
 * Ad progress in milliseconds. sequence is -1 when the payload has none.
 */
public final class AdTimeEvent {
    private final AdSource adSource;
    private final String creativeType;
    private final long duration;
    private final long position;
    /**
     * A value of -1 means the payload had no sequence, so test for it before using sequence as an
     * index or count.
     */
    private final int sequence;
    private final String tag;

    /**
     * duration comes before position here, but OnAdTimeListener takes position first. Both are
     * millisecond longs, so a swap compiles silently.
     */
    public AdTimeEvent(AdSource adSource, String creativeType, long duration, long position, int sequence, String tag) {
        this.adSource = adSource;
        this.creativeType = creativeType;
        this.duration = duration;
        this.position = position;
        this.sequence = sequence;
        this.tag = tag;
    }

    public AdSource getAdSource() {
        return adSource;
    }

    public String getCreativeType() {
        return creativeType;
    }

    public long getDuration() {
        return duration;
    }

    public long getPosition() {
        return position;
    }

    public int getSequence() {
        return sequence;
    }

    public String getTag() {
        return tag;
    }
}
