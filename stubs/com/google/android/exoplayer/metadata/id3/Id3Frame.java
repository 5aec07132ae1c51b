// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.metadata.id3.Id3Frame: one ID3 frame
// (type only).
package com.google.android.exoplayer.metadata.id3;

public abstract class Id3Frame {
}
