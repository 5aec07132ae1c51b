package com.longtailvideo.jwplayer.media.ads;

import java.util.List;

/**
 * Advertising given as a schedule of ad breaks.
 */
public final class Advertising extends AdvertisingBase {
    private List<AdBreak> schedule;

    public Advertising(AdSource client, List<AdBreak> schedule) {
        super(client);
        // The list is kept by reference, not copied, so later changes to it show through
        // getSchedule.
        this.schedule = schedule;
    }

    public List<AdBreak> getSchedule() {
        return schedule;
    }
}
