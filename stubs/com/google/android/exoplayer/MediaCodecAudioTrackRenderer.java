// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.MediaCodecAudioTrackRenderer: plays the
// audio track; it makes no sound.
package com.google.android.exoplayer;

import com.google.android.exoplayer.audio.AudioCapabilities;

public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {

  /** What the audio output can play; the renderer would pass encoded audio through to it. */
  private final AudioCapabilities audioCapabilities;

  public MediaCodecAudioTrackRenderer(SampleSource source, AudioCapabilities audioCapabilities) {
    super(source);
    this.audioCapabilities = audioCapabilities;
  }

  @Override
  protected boolean handlesTrack(MediaFormat mediaFormat) {
    // Any audio type passes; ExoPlayer's renderer also needs a decoder for it.
    return mediaFormat.mimeType != null && mediaFormat.mimeType.startsWith("audio/");
  }
}
