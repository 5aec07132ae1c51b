// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.audio.AudioCapabilitiesReceiver: listens
// to the HDMI audio plug broadcast and tells its listener when the audio output changes.
package com.google.android.exoplayer.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public final class AudioCapabilitiesReceiver {

  /** Told when the audio capabilities change. */
  public interface Listener {
    void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
  }

  private final Context context;
  private final Listener listener;
  private final BroadcastReceiver receiver;
  private AudioCapabilities audioCapabilities;

  public AudioCapabilitiesReceiver(Context context, Listener listener) {
    this.context = context;
    this.listener = listener;
    this.receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if (!isInitialStickyBroadcast()) {
          AudioCapabilities newCapabilities = AudioCapabilities.getCapabilities(intent);
          if (!newCapabilities.equals(audioCapabilities)) {
            audioCapabilities = newCapabilities;
            AudioCapabilitiesReceiver.this.listener.onAudioCapabilitiesChanged(newCapabilities);
          }
        }
      }
    };
  }

  /** Starts listening and returns the current capabilities. */
  public AudioCapabilities register() {
    // Registers on every API level; ExoPlayer registers only from API 21 and otherwise returns the
    // defaults.
    Intent stickyIntent = context.registerReceiver(receiver,
        new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));
    audioCapabilities = AudioCapabilities.getCapabilities(stickyIntent);
    return audioCapabilities;
  }
}
