// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.ExoPlaybackException: a fatal playback
// error; the failure itself is its cause.
package com.google.android.exoplayer;

public final class ExoPlaybackException extends Exception {

  public ExoPlaybackException(String message) {
    super(message);
  }

  public ExoPlaybackException(Throwable cause) {
    super(cause);
  }
}
