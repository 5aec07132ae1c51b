package com.longtailvideo.jwplayer.analytics;

public final class TtffConfig {
    /**
     * Timers whose names are listed here are marked blocked by TimingTracker, so send never
     * forwards them.
     */
    public static final String[] ttffEventNames = {"raw-ttff", "ima-ttff-exclusion"};
}
