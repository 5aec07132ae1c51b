// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.chunk.Chunk: why a format was chosen.
package com.google.android.exoplayer.chunk;

public abstract class Chunk {
  public static final int TRIGGER_UNSPECIFIED = 0;
  public static final int TRIGGER_INITIAL = 1;
  public static final int TRIGGER_MANUAL = 2;
  public static final int TRIGGER_ADAPTIVE = 3;

  private Chunk() {}
}
