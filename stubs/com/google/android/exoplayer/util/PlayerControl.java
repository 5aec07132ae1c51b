// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.util.PlayerControl: play/pause controls
// over an ExoPlayer (the members the project calls).
package com.google.android.exoplayer.util;

import com.google.android.exoplayer.ExoPlayer;

public class PlayerControl {

  private final ExoPlayer exoPlayer;

  public PlayerControl(ExoPlayer exoPlayer) {
    this.exoPlayer = exoPlayer;
  }

  public void start() {
    exoPlayer.setPlayWhenReady(true);
  }

  public void pause() {
    exoPlayer.setPlayWhenReady(false);
  }

  public boolean canPause() {
    return true;
  }

  public boolean isPlaying() {
    return exoPlayer.getPlayWhenReady();
  }
}
