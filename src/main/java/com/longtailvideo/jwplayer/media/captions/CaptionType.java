package com.longtailvideo.jwplayer.media.captions;

/**
 * The kinds of a caption track.
 */
public enum CaptionType {
    /**
     * Caption.parseKind compares these names with the upper-cased JSON "kind".
     */
    CAPTIONS,
    CHAPTERS,
    THUMBNAILS
}
