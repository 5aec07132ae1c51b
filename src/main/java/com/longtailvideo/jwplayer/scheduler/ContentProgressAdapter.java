package com.longtailvideo.jwplayer.scheduler;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.player.ContentPlayer;
import com.longtailvideo.jwplayer.player.ContentPlayerHolder;

public final class ContentProgressAdapter implements ContentProgressProvider {

	@Override
	public VideoProgressUpdate getContentProgress() {
		ContentPlayer target = player.currentPlayer;
		if ((adsState != null && adsState.active) || target == null || target.getCurrentPosition() == -1) {
			return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
		}
		return new VideoProgressUpdate(target.getCurrentPosition(), target.getDuration());
	}

	private ContentPlayerHolder player;

	public ContentProgressAdapter(ContentPlayerHolder player) {
		this.player = player;
	}

	// While this state is active, no content progress is reported.
	public AdVideoPlayer adsState;

}
