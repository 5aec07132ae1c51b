/*
 * Does the same change-only buffer reporting as the JSON poller, but calls a page function with
 * positional arguments. Duration and position come from the provider rather than the player.
 */
package com.longtailvideo.jwplayer.core.polling;

import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.core.playback.PlaybackProvider;
import com.longtailvideo.jwplayer.player.PlayerWrapper;

public final class BufferChangeScriptPoller extends PollingThread {
	public BufferChangeScriptPoller(PlayerBridge playerBridge, PlayerWrapper player, PlaybackProvider provider) {
		this.bridge = playerBridge;
		this.player = player;
		this.provider = provider;
	}

	@Override
	public final void tick() {
		int newBuffer = player.getBufferPercentage();

		if (newBuffer != this.lastBuffer) {
			// Recorded before the bridge call, so a call that throws is not repeated for the same
			// percentage.
			lastBuffer = newBuffer;
			// Argument order is provider id, percent, duration, then position, with both times in
			// seconds.
			String js = "triggerEvent('bufferChange', '" + provider.providerId + "', " + newBuffer
					+ ", " + provider.getDuration() / 1000f + ", " + provider.getPosition() / 1000f
					+ ");";
			bridge.callJavascript(js);
		}
	}

	private final PlayerWrapper player;
	private final PlayerBridge bridge;
	private int lastBuffer = -1;
	private PlaybackProvider provider;
}
