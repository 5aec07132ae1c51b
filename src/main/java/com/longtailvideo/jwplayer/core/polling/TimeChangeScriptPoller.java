package com.longtailvideo.jwplayer.core.polling;

import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.core.playback.PlaybackComponent;

public final class TimeChangeScriptPoller extends PollingThread {
	public TimeChangeScriptPoller(PlayerBridge playerBridge, PlaybackComponent component) {
		this.bridge = playerBridge;
		this.adBreak = component;
	}

	@Override
	public final void tick() {
		float duration = adBreak.getDuration() / 1000f;
		float position = adBreak.getPosition() / 1000f;
		String js = "triggerEvent('timeChanged', '" + adBreak.mediaId + "', " + duration
				+ ", " + position + ");";
		bridge.postScript(js);
	}

	private final PlayerBridge bridge;
	protected final PlaybackComponent adBreak;
}
