// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which no registry serves: only
// the members the player calls. An ad service is not rebuilt here; see ImaSdkFactory.
package com.google.ads.interactivemedia.v3.api;

/** Where an ad sits in its pod: pod index 0 is a pre-roll, -1 a post-roll. */
public interface AdPodInfo {
  int getPodIndex();

  int getAdPosition();

  int getTotalAds();
}
