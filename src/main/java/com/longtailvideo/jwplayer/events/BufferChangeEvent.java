package com.longtailvideo.jwplayer.events;

/**
 * Buffer progress; position and duration are in milliseconds.
 */
public final class BufferChangeEvent {
    private final int bufferPercent;
    private final long position;
    private final long duration;

    /**
     * bufferPercent is stored unchecked, and nothing here keeps it within 0 to 100.
     */
    public BufferChangeEvent(int bufferPercent, long position, long duration) {
        this.bufferPercent = bufferPercent;
        this.position = position;
        this.duration = duration;
    }

    public int getBufferPercent() {
        return bufferPercent;
    }

    public long getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }
}
