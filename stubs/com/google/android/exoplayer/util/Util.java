// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.util.Util: the content type constants.
package com.google.android.exoplayer.util;

public final class Util {
  public static final int TYPE_DASH = 0;
  public static final int TYPE_SS = 1;
  public static final int TYPE_HLS = 2;
  public static final int TYPE_OTHER = 3;

  private Util() {}
}
