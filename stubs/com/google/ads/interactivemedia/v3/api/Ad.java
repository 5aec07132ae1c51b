// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which no registry serves: only
// the members the player calls. An ad service is not rebuilt here; see ImaSdkFactory.
package com.google.ads.interactivemedia.v3.api;

/** One ad of a break, as IMA describes it. */
public interface Ad {
  String getContentType();

  boolean isLinear();

  String getTitle();

  AdPodInfo getAdPodInfo();
}
