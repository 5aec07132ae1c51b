/*
 * Builds ad-event payloads for the player's JavaScript layer and sends them as trigger calls
 * through the player bridge. The constructor links itself to the AdVideoPlayer, whose progress
 * supplies the position and duration of each event. Every payload starts from buildBaseJson, which
 * holds the client and the tag.
 */
package com.longtailvideo.jwplayer.scheduler;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.core.PlayerBridge;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdPlayback {
  private String adTag;
  public final PlayerBridge playerBridge;
  private final AdVideoPlayer adProgressSource;

  public AdPlayback(String adTag, PlayerBridge playerBridge, AdVideoPlayer adProgressSource) {
    this.adTag = adTag;
    this.playerBridge = playerBridge;
    this.adProgressSource = adProgressSource;
    adProgressSource.adPlayback = this;
  }

  public final JSONObject buildBaseJson() throws JSONException {
    JSONObject data = new JSONObject();
    data.put("client", "googima");
    data.put("tag", adTag);
    return data;
  }

  final void sendAdEvent(String eventType, Ad currentAd, Map<String, String> extraValues) {
    // The assert takes effect only when assertions are enabled.
    assert currentAd != null : " currentAd is null!";
    VideoProgressUpdate adProgress = adProgressSource.getAdProgress();
    try {
      JSONObject data = buildBaseJson();
      // Extra values go in first, so any fixed key written later replaces a duplicate.
      if (extraValues != null) {
        for (Map.Entry<String, String> entry : extraValues.entrySet()) {
          data.put(entry.getKey(), entry.getValue());
        }
      }
      String type = currentAd.getContentType();
      // Keeps the type up to the first slash, so "video/mp4" becomes "video".
      String adtype = type.replaceAll("/.*", "");
      data.put("creativetype", adtype);

      data.put("linear", currentAd.isLinear() ? "linear" : "non-linear");
      data.put("adtitle", currentAd.getTitle());
      String adPosition;
      // Pod index 0 maps to pre, -1 to post, and any other index to mid.
      switch (currentAd.getAdPodInfo().getPodIndex()) {
        case 0:
          adPosition = "pre";
          break;
        case -1:
          adPosition = "post";
          break;
        default:
          adPosition = "mid";
      }
      data.put("adposition", adPosition);
      data.put("position", adProgress.getCurrentTime());
      data.put("duration", adProgress.getDuration());
      data.put("sequence", currentAd.getAdPodInfo().getAdPosition());
      data.put("podCount", currentAd.getAdPodInfo().getTotalAds());
      data.put("adsystem", "JW Player");
      // eventType is inserted without quotes, so it must be a JavaScript expression such as
      // jwplayer.events.JWPLAYER_AD_PLAY.
      String script = "playerInstance.trigger(" + eventType + ", " + data.toString() + ");";
      playerBridge.callJavascript(script);
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }
  /**
   * Always reports IDLE to PLAYING, including when an ad resumes.
   */
  public final void sendPlayEvent(Ad currentAd) {
    Map<String, String> states = new HashMap<>();
    states.put("oldstate", "IDLE");
    states.put("newstate", "PLAYING");
    sendAdEvent("jwplayer.events.JWPLAYER_AD_PLAY", currentAd, states);
  }
}
