package com.longtailvideo.jwplayer.media.ads;

/**
 * One ad break of a schedule. The offset is "pre", "post", a percentage ("50%"), seconds ("10"
 * or "10.5") or a timecode of hours, minutes, seconds and milliseconds ("00:01:30:000").
 */
public final class AdBreak {
    /**
     * The offset is held as given; this class does not check that it is in one of the listed
     * forms.
     */
    private String offset;
    private Ad ad;

    public AdBreak(String offset, Ad ad) {
        this.offset = offset;
        this.ad = ad;
    }

    public String getOffset() {
        return offset;
    }

    public Ad getAd() {
        return ad;
    }
}
