package com.longtailvideo.jwplayer.core.polling;

import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.core.playback.PlaybackProvider;
import com.longtailvideo.jwplayer.player.PlayerWrapper;

public final class BufferChangeScriptPoller extends PollingThread {
	public BufferChangeScriptPoller(PlayerBridge playerBridge, PlayerWrapper player, PlaybackProvider component) {
		this.bridge = playerBridge;
		this.player = player;
		this.adBreak = component;
	}

	@Override
	public final void tick() {
		PlayerWrapper target = player;
		int newBuffer = target.getBufferPercentage();

		if (newBuffer != this.lastBuffer) {
			lastBuffer = newBuffer;
			String js = "triggerEvent('bufferChange', '" + adBreak.providerId + "', " + newBuffer
					+ ", " + adBreak.getDuration() / 1000f + ", " + adBreak.getPosition() / 1000f
					+ ");";
			bridge.callJavascript(js);
		}
	}

	private final PlayerWrapper player;
	private final PlayerBridge bridge;
	private int lastBuffer = -1;
	private PlaybackProvider adBreak;
}
