// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which no registry serves: only
// the members the player calls. An ad service is not rebuilt here; see ImaSdkFactory.
package com.google.ads.interactivemedia.v3.api.player;

/** Tells IMA how far content has played. */
public interface ContentProgressProvider {
  VideoProgressUpdate getContentProgress();
}
