package com.longtailvideo.jwplayer.scheduler;

import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/**
 * Decides when the AdController requests and plays ad breaks, and whether content may play.
 */
public interface AdScheduler {
  /** Takes the config's advertising; throws AdvertisingException for a kind it cannot schedule. */
  void setAdvertising(AdvertisingBase advertising, List<PlaylistItem> playlist);

  /** Called at play time; false while an ad break must play before content. */
  boolean prepareAds();

  void setCuePoints(List<Float> cuePoints);

  void onContentComplete();

  /** Asked when IMA requests content resume. */
  boolean shouldResumeContent();

  /** Called after the ads manager of a finished break has been destroyed. */
  void onAllAdsCompleted();

  void release();

  boolean hasPostroll();

  boolean isPostrollPlayed();

  /** True when the break that just finished was a pre-roll, so the page gets its playAttempt. */
  boolean shouldTriggerPlayAttempt();
}
