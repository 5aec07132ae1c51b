// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.chunk.Format: the format of the media a
// source is loading.
package com.google.android.exoplayer.chunk;

/**
 * No equals here; ExoPlayer's Format compares by id.
 */
public final class Format {
  public final String id;
  public final String mimeType;
  public final int width;
  public final int height;
  public final float frameRate;
  public final int audioChannels;
  public final int audioSamplingRate;
  public final int bitrate;
  public final String language;
  public final String codecs;

  public Format(String id, String mimeType, int width, int height, float frameRate,
      int numChannels, int audioSamplingRate, int bitrate, String language, String codecs) {
    this.id = id;
    this.mimeType = mimeType;
    this.width = width;
    this.height = height;
    this.frameRate = frameRate;
    this.audioChannels = numChannels;
    this.audioSamplingRate = audioSamplingRate;
    this.bitrate = bitrate;
    this.language = language;
    this.codecs = codecs;
  }
}
