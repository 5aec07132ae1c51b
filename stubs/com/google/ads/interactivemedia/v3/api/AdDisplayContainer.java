// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which no registry serves: only
// the members the player calls. An ad service is not rebuilt here; see ImaSdkFactory.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

/** The player and the view group that an ad is shown with. */
public interface AdDisplayContainer {
  void setPlayer(VideoAdPlayer player);

  void setAdContainer(ViewGroup container);
}
