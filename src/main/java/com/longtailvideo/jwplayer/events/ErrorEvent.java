package com.longtailvideo.jwplayer.events;

/**
 * An error reported by the player, with the exception that caused it when one is known.
 */
public final class ErrorEvent {
    private final String message;
    private final Exception exception;

    public ErrorEvent(String message, Exception exception) {
        this.message = message;
        this.exception = exception;
    }

    public String getMessage() {
        return message;
    }

    /**
     * This is null when no causing exception is known.
     */
    public Exception getException() {
        return exception;
    }
}
