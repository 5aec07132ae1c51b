package com.longtailvideo.jwplayer.media.ads;

/**
 * Advertising given as one VMAP tag, whose response holds the schedule.
 */
public final class VMAPAdvertising extends AdvertisingBase {
    /**
     * A single tag. The break schedule comes from its response, not from this object.
     */
    private String tag;

    public VMAPAdvertising(AdSource client, String tag) {
        super(client);
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
