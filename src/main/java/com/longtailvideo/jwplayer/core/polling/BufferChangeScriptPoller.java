package com.longtailvideo.jwplayer.core.polling;

import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.core.playback.PlaybackComponent;
import com.longtailvideo.jwplayer.player.ContentPlayer;

public final class BufferChangeScriptPoller extends PollingThread {
	public BufferChangeScriptPoller(PlayerBridge playerBridge, ContentPlayer player, PlaybackComponent component) {
		this.bridge = playerBridge;
		this.player = player;
		this.adBreak = component;
	}

	@Override
	public final void tick() {
		ContentPlayer target = player;
		int newBuffer = target.getBufferPercentage();

		if (newBuffer != this.lastBuffer) {
			lastBuffer = newBuffer;
			String js = "triggerEvent('bufferChange', '" + adBreak.mediaId + "', " + newBuffer
					+ ", " + adBreak.getDuration() / 1000f + ", " + adBreak.getPosition() / 1000f
					+ ");";
			bridge.postScript(js);
		}
	}

	private final ContentPlayer player;
	private final PlayerBridge bridge;
	private int lastBuffer = -1;
	private PlaybackComponent adBreak;
}
