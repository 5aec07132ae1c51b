package com.longtailvideo.jwplayer.scheduler;

import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/** Advertising scheduler for API ads, which are loaded one at a time. */
public final class ApiAdScheduler implements AdScheduler {

	private AdController controller;

	private String[] positions;

	private int index = 0;

	public ApiAdScheduler(AdController c, String... ap) {
		controller = c;
		// positions holds ad tags, played one at a time in array order.
		positions = ap;
		loadPosition(index);
	}

	private void loadPosition(int position) {
		controller.requestAds(positions[position], AdPosition.API, "");
		controller.start();
	}

	@Override
	public void setAdvertising(AdvertisingBase a, List<PlaylistItem> pl) {}

	@Override
	public boolean prepareAds() {
		return true;
	}

	@Override
	public void setCuePoints(List<Float> cp) {}

	@Override
	public void onContentComplete() {}

	@Override
	public boolean shouldResumeContent() {
		// Content may play only once the last tag has been reached, so one tag allows content at
		// once.
		return index > positions.length - 2;
	}

	@Override
	public void onAllAdsCompleted() {
		controller.stop();
		// Each resume moves to the next tag; past the end nothing more is scheduled.
		index++;
		if (index < positions.length) {
			loadPosition(index);
		}
	}

	@Override
	public void release() {
		// Moving the index to the end means shouldResumeContent returns true and no further tags load.
		index = positions.length;
	}

	@Override
	public boolean hasPostroll() {
		return false;
	}

	@Override
	public boolean isPostrollPlayed() {
		return false;
	}
	
	@Override
	public boolean shouldTriggerPlayAttempt() {
		return false;
	}

}
