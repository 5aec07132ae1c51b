// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.audio.AudioCapabilities: what the audio
// output (e.g. an HDMI receiver) can play, as the HDMI plug broadcast tells it.
package com.google.android.exoplayer.audio;

import android.content.Intent;
import android.media.AudioManager;

import java.util.Arrays;

public final class AudioCapabilities {

  /** Two-channel PCM, what every device plays. */
  public static final AudioCapabilities DEFAULT_AUDIO_CAPABILITIES =
      new AudioCapabilities(new int[] {android.media.AudioFormat.ENCODING_PCM_16BIT}, 2);

  private final int[] supportedEncodings;
  private final int maxChannelCount;

  /**
   * Unlike ExoPlayer, the array is neither copied nor sorted, so a reordered list compares
   * unequal.
   */
  AudioCapabilities(int[] supportedEncodings, int maxChannelCount) {
    this.supportedEncodings = supportedEncodings;
    this.maxChannelCount = maxChannelCount;
  }

  static AudioCapabilities getCapabilities(Intent intent) {
    if (intent == null || intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 0) {
      return DEFAULT_AUDIO_CAPABILITIES;
    }
    int[] encodings = intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS);
    return new AudioCapabilities(encodings == null ? DEFAULT_AUDIO_CAPABILITIES.supportedEncodings
        : encodings, intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 2));
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof AudioCapabilities)) {
      return false;
    }
    AudioCapabilities that = (AudioCapabilities) other;
    return maxChannelCount == that.maxChannelCount
        && Arrays.equals(supportedEncodings, that.supportedEncodings);
  }

  @Override
  public int hashCode() {
    return maxChannelCount + 31 * Arrays.hashCode(supportedEncodings);
  }
}
