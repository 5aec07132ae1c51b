package com.longtailvideo.jwplayer.configuration;

import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/**
 * The setup of a player: its playlist, its poster image, its advertising and its caption style.
 * Every value may be null, which means "not set".
 */
public final class PlayerConfig {
    private List<PlaylistItem> playlist;
    private String image;
    private AdvertisingBase advertising;

    // Colors as "#RRGGBB", opacities in percent.
    private String captionsEdgeStyle;
    private String captionsBackgroundColor;
    /**
     * Percent values are expected in 0 to 100. No range is checked here.
     */
    private Integer captionsBackgroundOpacity;
    private String captionsWindowColor;
    private Integer captionsWindowOpacity;
    private String captionsColor;
    private Integer captionsFontSize;
    private Integer captionsFontOpacity;

    /**
     * Returns the list itself, not a copy, so changes made through it change the config.
     */
    public List<PlaylistItem> getPlaylist() {
        return playlist;
    }

    /**
     * Keeps the caller's list. Later changes to that list show up in usesAdvertising.
     */
    public void setPlaylist(List<PlaylistItem> playlist) {
        this.playlist = playlist;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public AdvertisingBase getAdvertising() {
        return advertising;
    }

    public void setAdvertising(AdvertisingBase advertising) {
        this.advertising = advertising;
    }

    /**
     * True when the config has advertising, or any playlist item has ad breaks.
     */
    public boolean usesAdvertising() {
        // A set advertising object counts on its own, even when no item has breaks.
        if (advertising != null) {
            return true;
        }
        if (playlist != null) {
            // Items must not be null. A null or empty ad schedule counts as no breaks, and one
            // item with breaks is enough.
            for (PlaylistItem item : playlist) {
                if (item.getAdSchedule() != null && !item.getAdSchedule().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A config holds no DRM setting, so it never needs the DRM feature.
     */
    public boolean usesDrm() {
        return false;
    }

    public String getCaptionsEdgeStyle() {
        return captionsEdgeStyle;
    }

    public void setCaptionsEdgeStyle(String captionsEdgeStyle) {
        this.captionsEdgeStyle = captionsEdgeStyle;
    }

    public String getCaptionsBackgroundColor() {
        return captionsBackgroundColor;
    }

    public void setCaptionsBackgroundColor(String captionsBackgroundColor) {
        this.captionsBackgroundColor = captionsBackgroundColor;
    }

    public Integer getCaptionsBackgroundOpacity() {
        return captionsBackgroundOpacity;
    }

    public void setCaptionsBackgroundOpacity(Integer captionsBackgroundOpacity) {
        this.captionsBackgroundOpacity = captionsBackgroundOpacity;
    }

    public String getCaptionsWindowColor() {
        return captionsWindowColor;
    }

    public void setCaptionsWindowColor(String captionsWindowColor) {
        this.captionsWindowColor = captionsWindowColor;
    }

    public Integer getCaptionsWindowOpacity() {
        return captionsWindowOpacity;
    }

    public void setCaptionsWindowOpacity(Integer captionsWindowOpacity) {
        this.captionsWindowOpacity = captionsWindowOpacity;
    }

    public String getCaptionsColor() {
        return captionsColor;
    }

    public void setCaptionsColor(String captionsColor) {
        this.captionsColor = captionsColor;
    }

    public Integer getCaptionsFontSize() {
        return captionsFontSize;
    }

    public void setCaptionsFontSize(Integer captionsFontSize) {
        this.captionsFontSize = captionsFontSize;
    }

    public Integer getCaptionsFontOpacity() {
        return captionsFontOpacity;
    }

    public void setCaptionsFontOpacity(Integer captionsFontOpacity) {
        this.captionsFontOpacity = captionsFontOpacity;
    }
}
