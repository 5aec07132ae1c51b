/*
 * Supplies content playback progress to the IMA ad SDK, reading the loader's active player on each
 * call. It reports not ready while an ad player is active, when no player is loaded, or when the
 * position is -1.
 */
package com.longtailvideo.jwplayer.scheduler;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.player.PlayerLoader;
import com.longtailvideo.jwplayer.player.PlayerWrapper;

public final class ContentProgressAdapter implements ContentProgressProvider {

	@Override
	public VideoProgressUpdate getContentProgress() {
		PlayerWrapper target = playerLoader.activePlayer;
		if ((adPlayer != null && adPlayer.active) || target == null || target.getCurrentPosition() == -1) {
			return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
		}
		// Position and duration pass through in the milliseconds the player returns; the position
		// is read a second time here.
		return new VideoProgressUpdate(target.getCurrentPosition(), target.getDuration());
	}

	private PlayerLoader playerLoader;

	public ContentProgressAdapter(PlayerLoader playerLoader) {
		this.playerLoader = playerLoader;
	}

	// While this state is active, no content progress is reported.
	public AdVideoPlayer adPlayer;

}
