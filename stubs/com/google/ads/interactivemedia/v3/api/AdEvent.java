// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which no registry serves: only
// the members the player calls. An ad service is not rebuilt here; see ImaSdkFactory.
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {
  AdEventType getType();

  Ad getAd();

  interface AdEventListener {
    void onAdEvent(AdEvent event);
  }

  enum AdEventType {
    LOADED, STARTED, PAUSED, RESUMED, CLICKED, SKIPPED, COMPLETED,
    CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED
  }
}
