// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which no registry serves: only
// the members the player calls. An ad service is not rebuilt here; see ImaSdkFactory.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

/** What one ad request carries. */
public interface AdsRequest {
  void setAdTagUrl(String adTagUrl);

  void setAdDisplayContainer(AdDisplayContainer container);

  void setContentProgressProvider(ContentProgressProvider provider);
}
