package com.longtailvideo.jwplayer.scheduler;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.player.PlayerLoader;
import com.longtailvideo.jwplayer.player.PlayerWrapper;

public final class ContentProgressAdapter implements ContentProgressProvider {

	@Override
	public VideoProgressUpdate getContentProgress() {
		PlayerWrapper target = player.activePlayer;
		if ((adsState != null && adsState.active) || target == null || target.getCurrentPosition() == -1) {
			return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
		}
		return new VideoProgressUpdate(target.getCurrentPosition(), target.getDuration());
	}

	private PlayerLoader player;

	public ContentProgressAdapter(PlayerLoader player) {
		this.player = player;
	}

	// While this state is active, no content progress is reported.
	public AdVideoPlayer adsState;

}
