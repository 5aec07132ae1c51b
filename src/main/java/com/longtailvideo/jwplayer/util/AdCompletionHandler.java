/*
 * Listens for ad-complete and ad-skipped events and, on either one, calls the player bridge's
 * ad-end handler. It does this only on API level 18 (JELLY_BEAN_MR2) or lower; on newer levels
 * both callbacks do nothing.
 */
package com.longtailvideo.jwplayer.util;

import android.os.Build;

import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.core.bridge.EventBridge;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;

/**
 * Helper class that notifies the player when an ad completes or is skipped on
 * API level 18 and below.
 *
 */
public final class AdCompletionHandler implements AdvertisingEvents.OnAdCompleteListener, AdvertisingEvents.OnAdSkippedListener {

  private PlayerBridge playerBridge;

  public AdCompletionHandler(PlayerBridge playerBridge, EventBridge events) {
    this.playerBridge = playerBridge;

    // Registration happens in the constructor, so the handler is active as soon as it is built.
    // The ad tag passed to the callbacks is ignored.
    events.addAdCompleteListener(this);
    events.addAdSkippedListener(this);
  }

  @Override
  public final void onAdComplete(String tag) {
    applyLegacyFix();
  }

  @Override
  public final void onAdSkipped(String tag) {
    applyLegacyFix();
  }

  private void applyLegacyFix() {
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      playerBridge.handleAdEnd();
    }
  }
}
