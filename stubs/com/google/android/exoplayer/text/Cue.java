// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.text.Cue: one caption on screen (type
// only: the stand-in text renderer decodes no captions, so its cue lists are empty).
package com.google.android.exoplayer.text;

public class Cue {
}
