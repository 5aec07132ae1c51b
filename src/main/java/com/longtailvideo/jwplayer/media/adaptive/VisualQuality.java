package com.longtailvideo.jwplayer.media.adaptive;

/**
 * The quality level being shown, whether it was chosen automatically or by hand, and why it
 * changed.
 */
public final class VisualQuality {

    /**
     * AUTO means the level was chosen automatically, and MANUAL means it was chosen by hand.
     */
    public enum Mode {
        AUTO,
        MANUAL
    }

    public enum Reason {
        INITIAL,
        API,
        AUTO,
        UNKNOWN
    }

    private final Mode mode;
    private final Reason reason;
    private final QualityLevel qualityLevel;

    /**
     * Nothing is checked, so any field may be null as passed.
     */
    public VisualQuality(Mode mode, Reason reason, QualityLevel qualityLevel) {
        this.mode = mode;
        this.reason = reason;
        this.qualityLevel = qualityLevel;
    }

    public Mode getMode() {
        return mode;
    }

    public Reason getReason() {
        return reason;
    }

    public QualityLevel getQualityLevel() {
        return qualityLevel;
    }
}
