/*
 * Schedules ads from a single VMAP tag. setAdvertising stops the controller and requests the tag,
 * and prepareAds starts the controller's wait for the manager unless one is already ready. Cue
 * points from the loaded manager record whether a -1 postroll exists and pass only positive values
 * on for display. onAllAdsCompleted turns a pending postroll into a played one, which lets the
 * controller trigger content completion.
 */
package com.longtailvideo.jwplayer.scheduler;

import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.ads.AdvertisingException;
import com.longtailvideo.jwplayer.media.ads.VMAPAdvertising;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

public final class ImaPlaylistScheduler implements AdScheduler {
  private final AdController controller;
  private boolean hasPostroll = false;
  private boolean postrollPlayed = false;

  public ImaPlaylistScheduler(AdController adController) {
    this.controller = adController;
  }

  @Override
  public final void setAdvertising(AdvertisingBase advertising, List<PlaylistItem> playlist) {
    if (!(advertising instanceof VMAPAdvertising)) {
      throw new AdvertisingException("ImaPlaylistScheduler can only schedule VMAPs");
    }
    VMAPAdvertising vmap = (VMAPAdvertising) advertising;
    controller.stop();
    controller.requestAds(vmap.getTag(), AdPosition.UNKNOWN, "");
  }

  @Override
  public final boolean prepareAds() {
    if (!controller.adsReady) {
      controller.start();
    }
    return true;
  }

  @Override
  public final void onContentComplete() {
  }

  @Override
  public final void setCuePoints(List<Float> cuePoints) {
    // Example: [0, 15, -1] sets hasPostroll and leaves [15]. The caller's list is changed in
    // place, and i-- re-checks the element that shifted into the removed slot.
    for (Float offset : cuePoints) {
      if (offset == -1) {
        hasPostroll = true;
      }
    }

    for (int i = 0; i < cuePoints.size(); i++) {
      if (cuePoints.get(i) <=0) {
        cuePoints.remove(i);
        i--;
      }
    }

    controller.setCuePoints(cuePoints);
  }

  @Override
  public final boolean shouldResumeContent() {
    return true;
  }

  @Override
  public final boolean hasPostroll() {
    return hasPostroll;
  }

  @Override
  public final boolean isPostrollPlayed() {
    return postrollPlayed;
  }

  @Override
  public final boolean shouldTriggerPlayAttempt() {
    return false;
  }

  @Override
  public final void onAllAdsCompleted() {
    // With a postroll this gives played true and pending false; without one both stay false.
    postrollPlayed = hasPostroll;
    hasPostroll = false;
  }

  @Override
  public final void release() {
    // No-op
  }
}
