// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.ExoPlayer (the library is not served by
// Maven Central): the members the player package calls. The player behind it is ExoPlayerImpl, a
// plain player that decodes nothing.
package com.google.android.exoplayer;

public interface ExoPlayer {

  int STATE_IDLE = 1;
  int STATE_PREPARING = 2;
  int STATE_BUFFERING = 3;
  int STATE_READY = 4;
  int STATE_ENDED = 5;

  /** A duration or position that is not known. */
  long UNKNOWN_TIME = -1;

  int TRACK_DISABLED = -1;
  int TRACK_DEFAULT = 0;

  /** Creates players. */
  final class Factory {

    private Factory() {}

    /**
     * Events reach the listeners on the calling thread's looper, or on the main looper when the
     * calling thread has none.
     *
     * @param rendererCount the number of renderers the player will be prepared with
     */
    public static ExoPlayer newInstance(int rendererCount) {
      return new ExoPlayerImpl(rendererCount);
    }
  }

  /** Player events, delivered on the player's event thread. */
  interface Listener {
    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    void onPlayerError(ExoPlaybackException error);
  }

  /** Something that takes messages sent through {@link #sendMessage}. */
  interface ExoPlayerComponent {
    void handleMessage(int messageType, Object message) throws ExoPlaybackException;
  }

  void addListener(Listener listener);

  /** Prepares the sources behind the renderers; renderer i plays the tracks of type i. */
  void prepare(TrackRenderer... renderers);

  int getTrackCount(int rendererIndex);

  MediaFormat getTrackFormat(int rendererIndex, int trackIndex);

  void setSelectedTrack(int rendererIndex, int trackIndex);

  int getSelectedTrack(int rendererIndex);

  void setPlayWhenReady(boolean playWhenReady);

  boolean getPlayWhenReady();

  int getPlaybackState();

  void seekTo(long positionMs);

  void sendMessage(ExoPlayerComponent target, int messageType, Object message);

  void release();

  /** In ms, or {@link #UNKNOWN_TIME}. */
  long getDuration();

  long getCurrentPosition();

  /** 0-100; 0 when the duration is not known. */
  int getBufferedPercentage();
}
