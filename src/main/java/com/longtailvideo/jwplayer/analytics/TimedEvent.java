/*
 * An analytics event that times itself on the monotonic elapsedRealtime clock, from construction
 * to end, and stores the duration in milliseconds.
 */
package com.longtailvideo.jwplayer.analytics;

import android.os.SystemClock;

public final class TimedEvent extends AnalyticsEvent {
    private long startTime;
    private long endTime;
    long duration;

    public TimedEvent(String name) {
        this(name, SystemClock.elapsedRealtime());
    }

    private TimedEvent(String name, long startTime) {
        super(name);
        this.startTime = startTime;
    }

    public void end(long endTime) {
        this.endTime = endTime;
        recordDuration(this.endTime - this.startTime);
    }

    public void recordDuration(long duration) {
        this.duration = duration;

        // Only 'se' and 'ss' get a parameter, under sst and sff respectively; other names keep
        // just the field.
        switch (this.name) {
            case "se":
                this.setParam("sst", Long.toString(this.duration));
                break;
            case "ss":
                this.setParam("sff", Long.toString(this.duration));
                break;
            default:
                break;
        }
    }
}
