// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.text.TextRenderer: receives the cues.
package com.google.android.exoplayer.text;

import java.util.List;

public interface TextRenderer {
  void onCues(List<Cue> cues);
}
