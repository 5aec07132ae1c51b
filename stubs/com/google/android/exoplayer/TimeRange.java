// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.TimeRange: the window of a live stream.
package com.google.android.exoplayer;

public interface TimeRange {

  /** Writes the start and end of the range, in ms, into out (a new array when out is null). */
  long[] getCurrentBoundsMs(long[] out);

  /** A range that does not move. */
  final class StaticTimeRange implements TimeRange {
    private final long startTimeUs;
    private final long endTimeUs;

    public StaticTimeRange(long startTimeUs, long endTimeUs) {
      this.startTimeUs = startTimeUs;
      this.endTimeUs = endTimeUs;
    }

    @Override
    public long[] getCurrentBoundsMs(long[] out) {
      if (out == null || out.length < 2) {
        out = new long[2];
      }
      out[0] = startTimeUs / 1000;
      out[1] = endTimeUs / 1000;
      return out;
    }
  }
}
