package com.longtailvideo.jwplayer.media.ads;

/**
 * Thrown when a scheduler is given advertising it cannot play.
 */
public final class AdvertisingException extends RuntimeException {
    /**
     * The exception is unchecked, so schedulers can throw it without declaring it.
     */
    public AdvertisingException(String message) {
        super(message);
    }
}
