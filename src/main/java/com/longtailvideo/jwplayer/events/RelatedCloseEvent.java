package com.longtailvideo.jwplayer.events;

/**
 * The related overlay closed.
 */
public final class RelatedCloseEvent {
    /**
     * method is free text; this class enforces no fixed set of values.
     */
    private final String method;

    public RelatedCloseEvent(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
