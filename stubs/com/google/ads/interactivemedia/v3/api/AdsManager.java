// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which no registry serves: only
// the members the player calls. An ad service is not rebuilt here; see ImaSdkFactory.
package com.google.ads.interactivemedia.v3.api;

import java.util.List;

/** Plays the ads of one loaded response. The cue point list is the caller's to change. */
public interface AdsManager {
  void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

  void addAdEventListener(AdEvent.AdEventListener listener);

  List<Float> getAdCuePoints();

  void init();

  void start();

  void destroy();
}
