/*
 * Fires a time-changed event to the page on every tick with no change check. It passes the
 * provider id, then the duration and position, each converted from milliseconds to float seconds.
 */
package com.longtailvideo.jwplayer.core.polling;

import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.core.playback.PlaybackProvider;

public final class TimeChangeScriptPoller extends PollingThread {
	public TimeChangeScriptPoller(PlayerBridge playerBridge, PlaybackProvider provider) {
		this.bridge = playerBridge;
		this.provider = provider;
	}

	@Override
	public final void tick() {
		float duration = provider.getDuration() / 1000f;
		float position = provider.getPosition() / 1000f;
		String js = "triggerEvent('timeChanged', '" + provider.providerId + "', " + duration
				+ ", " + position + ");";
		bridge.callJavascript(js);
	}

	private final PlayerBridge bridge;
	protected final PlaybackProvider provider;
}
