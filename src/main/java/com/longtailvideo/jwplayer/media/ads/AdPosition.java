package com.longtailvideo.jwplayer.media.ads;

/**
 * Where an ad break plays: before, during or after the content, on an API call, or unknown.
 */
public enum AdPosition {
    PRE,
    MID,
    POST,
    /**
     * API marks a break started by an API call rather than by the schedule.
     */
    API,
    UNKNOWN
}
