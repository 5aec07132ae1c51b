package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.playlists.MediaFile;

/**
 * An ad impression. mediaFile is null when the payload names no media file.
 */
public final class AdImpressionEvent {
    private final AdPosition adPosition;
    private final String adSystem;
    private final String adTitle;
    private final AdSource adSource;
    private final String creativeType;
    /**
     * linear and wrapper are held as Strings, not booleans.
     */
    private final String linear;
    private final MediaFile mediaFile;
    private final String tag;
    private final String vastVersion;
    private final String wrapper;

    /**
     * Six of these ten arguments are Strings, so swapping two of them still compiles. Check the
     * order against the field list above.
     */
    public AdImpressionEvent(AdPosition adPosition, String adSystem, String adTitle, AdSource adSource, String creativeType, String linear, MediaFile mediaFile, String tag, String vastVersion, String wrapper) {
        this.adPosition = adPosition;
        this.adSystem = adSystem;
        this.adTitle = adTitle;
        this.adSource = adSource;
        this.creativeType = creativeType;
        this.linear = linear;
        this.mediaFile = mediaFile;
        this.tag = tag;
        this.vastVersion = vastVersion;
        this.wrapper = wrapper;
    }

    public AdPosition getAdPosition() {
        return adPosition;
    }

    public String getAdSystem() {
        return adSystem;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public AdSource getAdSource() {
        return adSource;
    }

    public String getCreativeType() {
        return creativeType;
    }

    public String getLinear() {
        return linear;
    }

    /**
     * This is null when the payload names no media file, so check it before use.
     */
    public MediaFile getMediaFile() {
        return mediaFile;
    }

    public String getTag() {
        return tag;
    }

    public String getVastVersion() {
        return vastVersion;
    }

    public String getWrapper() {
        return wrapper;
    }
}
