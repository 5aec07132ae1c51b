// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.MediaCodecTrackRenderer: the base of the
// renderers that would decode with MediaCodec; here they decode nothing.
package com.google.android.exoplayer;

public abstract class MediaCodecTrackRenderer extends TrackRenderer {

  /** Thrown when a decoder cannot be set up. */
  public static final class DecoderInitializationException extends Exception {

    /** The decoder that failed, or null when no decoder was found for the format. */
    public final String decoderName;

    public DecoderInitializationException(MediaFormat mediaFormat, Throwable cause,
        String decoderName) {
      super("Decoder init failed: " + decoderName + ", " + mediaFormat, cause);
      this.decoderName = decoderName;
    }
  }

  protected MediaCodecTrackRenderer(SampleSource source) {
    super(source);
  }
}
