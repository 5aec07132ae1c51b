// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which no registry serves: only
// the members the player calls. The ad service itself is not rebuilt: the loader answers every
// request with FAILED_TO_REQUEST_ADS, as the SDK does when it cannot reach an ad server, so the
// player's own error path runs.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ImaSdkFactory {
  private static ImaSdkFactory instance;

  public static synchronized ImaSdkFactory getInstance() {
    if (instance == null) {
      instance = new ImaSdkFactory();
    }
    return instance;
  }

  /**
   * Both setters ignore their argument in this stub, unlike IMA, whose container keeps the player
   * and view group.
   */
  public AdDisplayContainer createAdDisplayContainer() {
    return new AdDisplayContainer() {
      @Override public void setPlayer(VideoAdPlayer player) {}

      @Override public void setAdContainer(ViewGroup container) {}
    };
  }

  public AdsRequest createAdsRequest() {
    return new Request();
  }

  public AdsLoader createAdsLoader(Context context) {
    return new Loader();
  }

  private static final class Request implements AdsRequest {
    String adTagUrl;

    @Override public void setAdTagUrl(String adTagUrl) {
      this.adTagUrl = adTagUrl;
    }

    @Override public void setAdDisplayContainer(AdDisplayContainer container) {}

    @Override public void setContentProgressProvider(ContentProgressProvider provider) {}
  }

  private static final class Loader implements AdsLoader {
    private final List<AdErrorEvent.AdErrorListener> errorListeners =
        new CopyOnWriteArrayList<AdErrorEvent.AdErrorListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
      errorListeners.add(listener);
    }

    @Override public void addAdsLoadedListener(AdsLoadedListener listener) {
      // No manager is ever loaded here.
    }

    @Override public void requestAds(AdsRequest request) {
      final AdError error = new AdError(AdError.AdErrorCode.FAILED_TO_REQUEST_ADS,
          "No ad server behind the IMA stand-in for " + ((Request) request).adTagUrl);
      // The SDK answers later, on the main thread.
      mainHandler.post(new Runnable() {
        @Override public void run() {
          AdErrorEvent event = new AdErrorEvent() {
            @Override public AdError getError() {
              return error;
            }
          };
          for (AdErrorEvent.AdErrorListener listener : errorListeners) {
            listener.onAdError(event);
          }
        }
      });
    }

    @Override public void contentComplete() {}
  }
}
