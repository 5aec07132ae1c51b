// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.MediaCodecVideoTrackRenderer: plays the
// video track; it draws nothing, and holds the surface it is given.
package com.google.android.exoplayer;

import android.content.Context;
import android.view.Surface;

public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {

  /** Message whose payload is the Surface to render to, or null for none. */
  public static final int MSG_SET_SURFACE = 1;

  private Surface surface;

  public MediaCodecVideoTrackRenderer(Context context, SampleSource source) {
    super(source);
  }

  @Override
  protected boolean handlesTrack(MediaFormat mediaFormat) {
    return mediaFormat.mimeType != null && mediaFormat.mimeType.startsWith("video/");
  }

  @Override
  public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    if (messageType == MSG_SET_SURFACE) {
      // Only stored; ExoPlayer's renderer also draws to it.
      surface = (Surface) message;
    }
  }
}
