// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.MediaFormat: the description of one track.
package com.google.android.exoplayer;

/**
 * No equals or hashCode here, so formats compare by identity; ExoPlayer's compares their fields.
 */
public final class MediaFormat {

  /** A value that is not known. */
  public static final int NO_VALUE = -1;

  public final String trackId;
  public final String mimeType;
  public final int bitrate;
  /** In microseconds, or -1 when not known (live). */
  public final long durationUs;
  public final int width;
  public final int height;
  public final int channelCount;
  public final int sampleRate;
  public final String language;
  /** Whether the track switches between several formats (an adaptive video track). */
  public final boolean adaptive;

  private MediaFormat(String trackId, String mimeType, int bitrate, long durationUs, int width,
      int height, int channelCount, int sampleRate, String language, boolean adaptive) {
    this.trackId = trackId;
    this.mimeType = mimeType;
    this.bitrate = bitrate;
    this.durationUs = durationUs;
    this.width = width;
    this.height = height;
    this.channelCount = channelCount;
    this.sampleRate = sampleRate;
    this.language = language;
    this.adaptive = adaptive;
  }

  public static MediaFormat createVideoFormat(String trackId, String mimeType, int bitrate,
      long durationUs, int width, int height) {
    return new MediaFormat(trackId, mimeType, bitrate, durationUs, width, height, NO_VALUE,
        NO_VALUE, null, false);
  }

  public static MediaFormat createAudioFormat(String trackId, String mimeType, int bitrate,
      long durationUs, int channelCount, int sampleRate, String language) {
    return new MediaFormat(trackId, mimeType, bitrate, durationUs, NO_VALUE, NO_VALUE,
        channelCount, sampleRate, language, false);
  }

  public static MediaFormat createTextFormat(String trackId, String mimeType, int bitrate,
      long durationUs, String language) {
    return new MediaFormat(trackId, mimeType, bitrate, durationUs, NO_VALUE, NO_VALUE, NO_VALUE,
        NO_VALUE, language, false);
  }

  /** The same track as one that adapts between formats, with no fixed size or bitrate. */
  public MediaFormat copyAsAdaptive(String trackId) {
    return new MediaFormat(trackId, mimeType, NO_VALUE, durationUs, NO_VALUE, NO_VALUE, NO_VALUE,
        NO_VALUE, null, true);
  }

  @Override
  public String toString() {
    return "MediaFormat(" + trackId + ", " + mimeType + ", " + bitrate + ", " + width + "x"
        + height + ", " + language + (adaptive ? ", adaptive)" : ")");
  }
}
