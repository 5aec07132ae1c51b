package com.longtailvideo.jwplayer.events;

/**
 * The controls were shown or hidden.
 */
public final class ControlsEvent {
    /**
     * This is true when the controls are shown and false when they are hidden.
     */
    private final boolean controls;

    public ControlsEvent(boolean controls) {
        this.controls = controls;
    }

    public boolean isControls() {
        return controls;
    }
}
