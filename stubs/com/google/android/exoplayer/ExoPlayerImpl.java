// Stand-in for ExoPlayer 1.x's player (com.google.android.exoplayer.ExoPlayerImpl): a plain player
// that decodes nothing. prepare() reads the media's description from the renderers' sources on a
// loading thread; the player then goes buffering -> ready, moves its position with the clock while
// it plays and ends at the media's duration when that is known (a live stream has none).
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

final class ExoPlayerImpl implements ExoPlayer {

  private final Handler eventHandler;
  private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
  private final int[] selectedTracks;
  private final int[] enabledTracks;
  /** Per renderer: the source track behind each of its tracks, and its format. */
  private final int[][] sourceTracks;
  private final MediaFormat[][] trackFormats;
  private TrackRenderer[] renderers;
  private final List<SampleSource> sources = new ArrayList<>();

  private int state = STATE_IDLE;
  private boolean playWhenReady;
  private boolean released;
  private long durationMs = UNKNOWN_TIME;
  /** The position at positionTakenAt (elapsed realtime); the clock adds to it while playing. */
  private long positionMs;
  private long positionTakenAt;

  private final Runnable bufferingCheck = new Runnable() {
    @Override
    public void run() {
      synchronized (ExoPlayerImpl.this) {
        if (released || state != STATE_BUFFERING) {
          return;
        }
        long positionUs = currentPosition() * 1000;
        for (SampleSource source : sources) {
          if (!source.continueBuffering(positionUs)) {
            eventHandler.postDelayed(this, 10);
            return;
          }
        }
        setState(STATE_READY);
      }
    }
  };

  private final Runnable endCheck = new Runnable() {
    @Override
    public void run() {
      synchronized (ExoPlayerImpl.this) {
        if (clockRunning() && currentPosition() >= durationMs) {
          setState(STATE_ENDED);
        } else {
          scheduleEnd();
        }
      }
    }
  };

  ExoPlayerImpl(int rendererCount) {
    Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
    eventHandler = new Handler(looper);
    selectedTracks = new int[rendererCount];
    enabledTracks = new int[rendererCount];
    sourceTracks = new int[rendererCount][0];
    trackFormats = new MediaFormat[rendererCount][0];
    for (int i = 0; i < rendererCount; i++) {
      enabledTracks[i] = TRACK_DISABLED;
    }
  }

  @Override
  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  @Override
  public synchronized void prepare(TrackRenderer... renderers) {
    this.renderers = renderers;
    for (TrackRenderer renderer : renderers) {
      if (!sources.contains(renderer.source)) {
        sources.add(renderer.source);
      }
    }
    setState(STATE_PREPARING);
    final long startUs = positionMs * 1000;
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          for (SampleSource source : sources) {
            source.prepare(startUs);
          }
          eventHandler.post(new Runnable() {
            @Override
            public void run() {
              onPrepared();
            }
          });
        } catch (final IOException e) {
          eventHandler.post(new Runnable() {
            @Override
            public void run() {
              onError(new ExoPlaybackException(e));
            }
          });
        }
      }
    }, "ExoPlayerImpl:Loader").start();
  }

  private synchronized void onPrepared() {
    if (released) {
      return;
    }
    long maxDurationUs = 0;
    boolean durationKnown = true;
    for (int i = 0; i < renderers.length && i < trackFormats.length; i++) {
      SampleSource source = renderers[i].source;
      List<Integer> tracks = new ArrayList<>();
      for (int track = 0; track < source.getTrackCount(); track++) {
        if (renderers[i].handlesTrack(source.getFormat(track))) {
          tracks.add(track);
        }
      }
      sourceTracks[i] = new int[tracks.size()];
      trackFormats[i] = new MediaFormat[tracks.size()];
      for (int j = 0; j < tracks.size(); j++) {
        sourceTracks[i][j] = tracks.get(j);
        trackFormats[i][j] = source.getFormat(tracks.get(j));
        durationKnown &= trackFormats[i][j].durationUs >= 0;
        maxDurationUs = Math.max(maxDurationUs, trackFormats[i][j].durationUs);
      }
    }
    durationMs = durationKnown && maxDurationUs > 0 ? maxDurationUs / 1000 : UNKNOWN_TIME;
    if (durationMs != UNKNOWN_TIME && positionMs > durationMs) {
      positionMs = durationMs;
    }
    setState(STATE_BUFFERING);
    for (int i = 0; i < trackFormats.length; i++) {
      enableTrack(i);
    }
    eventHandler.post(bufferingCheck);
  }

  private void onError(final ExoPlaybackException error) {
    synchronized (this) {
      if (released) {
        return;
      }
      setState(STATE_IDLE);
    }
    for (Listener listener : listeners) {
      listener.onPlayerError(error);
    }
  }

  private void enableTrack(int rendererIndex) {
    int track = selectedTracks[rendererIndex];
    if (track >= 0 && track < trackFormats[rendererIndex].length) {
      renderers[rendererIndex].source.enable(sourceTracks[rendererIndex][track], currentPosition() * 1000);
      renderers[rendererIndex].onEnabled(trackFormats[rendererIndex][track]);
      enabledTracks[rendererIndex] = track;
    }
  }

  private void disableTrack(int rendererIndex) {
    int track = enabledTracks[rendererIndex];
    if (track != TRACK_DISABLED) {
      renderers[rendererIndex].source.disable(sourceTracks[rendererIndex][track]);
      renderers[rendererIndex].onDisabled();
      enabledTracks[rendererIndex] = TRACK_DISABLED;
    }
  }

  @Override
  public synchronized int getTrackCount(int rendererIndex) {
    return trackFormats[rendererIndex].length;
  }

  @Override
  public synchronized MediaFormat getTrackFormat(int rendererIndex, int trackIndex) {
    return trackFormats[rendererIndex][trackIndex];
  }

  @Override
  public synchronized void setSelectedTrack(int rendererIndex, int trackIndex) {
    if (selectedTracks[rendererIndex] == trackIndex) {
      return;
    }
    selectedTracks[rendererIndex] = trackIndex;
    if (!released && state != STATE_IDLE && state != STATE_PREPARING) {
      disableTrack(rendererIndex);
      enableTrack(rendererIndex);
    }
  }

  @Override
  public synchronized int getSelectedTrack(int rendererIndex) {
    return selectedTracks[rendererIndex];
  }

  @Override
  public synchronized void setPlayWhenReady(boolean playWhenReady) {
    if (this.playWhenReady != playWhenReady) {
      takePosition();
      this.playWhenReady = playWhenReady;
      notifyState();
      scheduleEnd();
    }
  }

  @Override
  public synchronized boolean getPlayWhenReady() {
    return playWhenReady;
  }

  @Override
  public synchronized int getPlaybackState() {
    return state;
  }

  @Override
  public synchronized void seekTo(long positionMs) {
    positionMs = Math.max(0, positionMs);
    if (durationMs != UNKNOWN_TIME) {
      positionMs = Math.min(positionMs, durationMs);
    }
    this.positionMs = positionMs;
    positionTakenAt = SystemClock.elapsedRealtime();
    if (!released && (state == STATE_BUFFERING || state == STATE_READY || state == STATE_ENDED)) {
      setState(STATE_BUFFERING);
      eventHandler.removeCallbacks(bufferingCheck);
      eventHandler.post(bufferingCheck);
    }
  }

  /**
   * This stub runs the target at once on the caller's thread, unlike ExoPlayer, which delivers
   * messages on its playback thread. A thrown error still reaches onPlayerError through onError.
   */
  @Override
  public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
    try {
      target.handleMessage(messageType, message);
    } catch (ExoPlaybackException e) {
      onError(e);
    }
  }

  @Override
  public synchronized void release() {
    released = true;
    eventHandler.removeCallbacksAndMessages(null);
    for (SampleSource source : sources) {
      source.release();
    }
    state = STATE_IDLE;
  }

  @Override
  public synchronized long getDuration() {
    return durationMs;
  }

  @Override
  public synchronized long getCurrentPosition() {
    return currentPosition();
  }

  @Override
  public synchronized int getBufferedPercentage() {
    if (durationMs == UNKNOWN_TIME || sources.isEmpty()) {
      return 0;
    }
    long bufferedUs = Long.MAX_VALUE;
    for (SampleSource source : sources) {
      long sourceUs = source.getBufferedPositionUs();
      bufferedUs = Math.min(bufferedUs, sourceUs == SampleSource.END_OF_SOURCE
          ? durationMs * 1000 : sourceUs);
    }
    if (durationMs == 0) {
      return 100;
    }
    return (int) Math.max(0, Math.min(100, bufferedUs / 1000 * 100 / durationMs));
  }

  private boolean clockRunning() {
    return playWhenReady && state == STATE_READY;
  }

  private long currentPosition() {
    long position = positionMs;
    if (clockRunning()) {
      position += SystemClock.elapsedRealtime() - positionTakenAt;
    }
    if (durationMs != UNKNOWN_TIME && position > durationMs) {
      position = durationMs;
    }
    return position;
  }

  private void takePosition() {
    positionMs = currentPosition();
    positionTakenAt = SystemClock.elapsedRealtime();
  }

  private void setState(int newState) {
    takePosition();
    state = newState;
    notifyState();
    scheduleEnd();
  }

  private void notifyState() {
    final boolean playWhenReady = this.playWhenReady;
    final int state = this.state;
    eventHandler.post(new Runnable() {
      @Override
      public void run() {
        for (Listener listener : listeners) {
          listener.onPlayerStateChanged(playWhenReady, state);
        }
      }
    });
  }

  private void scheduleEnd() {
    eventHandler.removeCallbacks(endCheck);
    if (clockRunning() && durationMs != UNKNOWN_TIME) {
      eventHandler.postDelayed(endCheck, Math.max(0, durationMs - currentPosition()));
    }
  }
}
