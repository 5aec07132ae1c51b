// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which no registry serves: only
// the members the player calls. An ad service is not rebuilt here; see ImaSdkFactory.
package com.google.ads.interactivemedia.v3.api;

/** Sends ad requests; reports a loaded manager or an error to its listeners. */
public interface AdsLoader {
  void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

  void addAdsLoadedListener(AdsLoadedListener listener);

  void requestAds(AdsRequest request);

  void contentComplete();

  interface AdsLoadedListener {
    void onAdsManagerLoaded(AdsManagerLoadedEvent event);
  }
}
