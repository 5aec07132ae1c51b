// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which no registry serves: only
// the members the player calls. An ad service is not rebuilt here; see ImaSdkFactory.
package com.google.ads.interactivemedia.v3.api.player;

/** The player that IMA plays linear ads through. */
public interface VideoAdPlayer {
  VideoProgressUpdate getAdProgress();

  void playAd();

  void loadAd(String url);

  void stopAd();

  void pauseAd();

  void resumeAd();

  void addCallback(VideoAdPlayerCallback callback);

  void removeCallback(VideoAdPlayerCallback callback);

  interface VideoAdPlayerCallback {
    void onPlay();

    void onPause();

    void onResume();

    void onEnded();

    void onError();
  }
}
