package com.longtailvideo.jwplayer.scheduler;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

public final class ImaAdsDetector {
  /**
   * True when the global advertising client is IMA, or when the first ad break of any playlist
   * item uses IMA. Later breaks of an item are not checked, and items without a schedule or with
   * an empty one are skipped.
   */
  public static boolean hasImaAds(PlayerConfig config) {
    List<PlaylistItem> playlist = config.getPlaylist();
    AdvertisingBase advertising = config.getAdvertising();

    boolean result = advertising != null && advertising.getClient() == AdSource.IMA;
    if (!result && playlist != null) {
      for (PlaylistItem playlistItem : playlist) {
        if (playlistItem.getAdSchedule() != null && !playlistItem.getAdSchedule().isEmpty()) {
          AdBreak firstAd = playlistItem.getAdSchedule().get(0);
          if (firstAd.getAd().getSource() == AdSource.IMA) {
            result = true;
            break;
          }
        }

      }
    }
    return result;
  }
}
