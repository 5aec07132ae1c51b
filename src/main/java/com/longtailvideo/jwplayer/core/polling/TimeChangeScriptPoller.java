package com.longtailvideo.jwplayer.core.polling;

import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.core.playback.PlaybackProvider;

public final class TimeChangeScriptPoller extends PollingThread {
	public TimeChangeScriptPoller(PlayerBridge playerBridge, PlaybackProvider component) {
		this.bridge = playerBridge;
		this.adBreak = component;
	}

	@Override
	public final void tick() {
		float duration = adBreak.getDuration() / 1000f;
		float position = adBreak.getPosition() / 1000f;
		String js = "triggerEvent('timeChanged', '" + adBreak.providerId + "', " + duration
				+ ", " + position + ");";
		bridge.callJavascript(js);
	}

	private final PlayerBridge bridge;
	protected final PlaybackProvider adBreak;
}
