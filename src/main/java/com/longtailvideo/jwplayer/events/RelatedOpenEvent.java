package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/**
 * The related overlay opened with these items.
 */
public final class RelatedOpenEvent {
    private final String method;
    private final String relatedFile;
    private final List<PlaylistItem> items;

    public RelatedOpenEvent(String method, String relatedFile, List<PlaylistItem> items) {
        this.method = method;
        this.relatedFile = relatedFile;
        // The list is kept by reference, not copied, so later changes to it show through getItems.
        this.items = items;
    }

    public String getMethod() {
        return method;
    }

    public String getRelatedFile() {
        return relatedFile;
    }

    public List<PlaylistItem> getItems() {
        return items;
    }
}
