// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.SampleSource. The reader's methods sit on
// the source itself (the real one hands out a SampleSourceReader from register()), and a source
// only reads what describes the media: it hands out no samples, as nothing decodes them.
package com.google.android.exoplayer;

import java.io.IOException;

public interface SampleSource {

  /** Buffered position when the whole source has been loaded. */
  long END_OF_SOURCE = -3;

  /** Reads the media's description; called on the player's loading thread. */
  void prepare(long positionUs) throws IOException;

  int getTrackCount();

  MediaFormat getFormat(int track);

  void enable(int track, long positionUs);

  void disable(int track);

  /** Whether there is media to play at positionUs. */
  boolean continueBuffering(long positionUs);

  /** In microseconds, or {@link #END_OF_SOURCE}. */
  long getBufferedPositionUs();

  void release();
}
