package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

/**
 * A related item started, automatically or by the viewer.
 */
public final class RelatedPlayEvent {
    private final PlaylistItem item;
    /**
     * This is true when the item started automatically and false when the viewer chose it.
     */
    private final boolean auto;

    public RelatedPlayEvent(PlaylistItem item, boolean auto) {
        this.item = item;
        this.auto = auto;
    }

    public PlaylistItem getItem() {
        return item;
    }

    public boolean isAuto() {
        return auto;
    }
}
