// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.text.TextTrackRenderer: plays the text
// track. It parses no captions, so the cues it hands out are the empty list with which a text
// track starts and ends.
package com.google.android.exoplayer.text;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;

import java.util.Collections;

public final class TextTrackRenderer extends TrackRenderer {

  private final TextRenderer textRenderer;
  private final Handler textRendererHandler;

  /**
   * Accepts a null or empty content ID, unlike the Cast SDK, which throws.
   */
  public TextTrackRenderer(SampleSource source, TextRenderer textRenderer,
      Looper textRendererLooper) {
    super(source);
    this.textRenderer = textRenderer;
    this.textRendererHandler = new Handler(textRendererLooper);
  }

  @Override
  protected boolean handlesTrack(MediaFormat mediaFormat) {
    String mimeType = mediaFormat.mimeType;
    return mimeType != null && (mimeType.startsWith("text/")
        || mimeType.equals("application/x-subrip") || mimeType.equals("application/ttml+xml")
        || mimeType.equals("application/x-quicktime-tx3g"));
  }

  @Override
  protected void onEnabled(MediaFormat format) {
    clearCues();
  }

  @Override
  protected void onDisabled() {
    clearCues();
  }

  private void clearCues() {
    textRendererHandler.post(new Runnable() {
      @Override
      public void run() {
        textRenderer.onCues(Collections.<Cue>emptyList());
      }
    });
  }
}
