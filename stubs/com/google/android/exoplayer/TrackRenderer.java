// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.TrackRenderer (with the track choice of
// SampleSourceTrackRenderer): renders nothing; it says which of its source's tracks it plays.
package com.google.android.exoplayer;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {

  final SampleSource source;

  protected TrackRenderer(SampleSource source) {
    this.source = source;
  }

  /** Whether this renderer plays a track of this format. */
  protected abstract boolean handlesTrack(MediaFormat mediaFormat);

  /** Called on the player's event thread when one of its tracks is enabled. */
  protected void onEnabled(MediaFormat format) {}

  /** Called on the player's event thread when its track is disabled. */
  protected void onDisabled() {}

  @Override
  public void handleMessage(int messageType, Object message) throws ExoPlaybackException {}
}
