package com.longtailvideo.jwplayer.scheduler;

import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/** Advertising scheduler for API ads, which are loaded one at a time. */
public final class ApiAdScheduler implements AdScheduler {

	private AdController controller;

	private String[] adTags;

	private int index = 0;

	public ApiAdScheduler(AdController controller, String... adTags) {
		this.controller = controller;
		// The ad tags are played one at a time in array order.
		this.adTags = adTags;
		loadTag(index);
	}

	private void loadTag(int tagIndex) {
		controller.requestAds(adTags[tagIndex], AdPosition.API, "");
		controller.start();
	}

	@Override
	public void setAdvertising(AdvertisingBase advertising, List<PlaylistItem> playlist) {}

	@Override
	public boolean prepareAds() {
		return true;
	}

	@Override
	public void setCuePoints(List<Float> cuePoints) {}

	@Override
	public void onContentComplete() {}

	@Override
	public boolean shouldResumeContent() {
		// Content may play only once the last tag has been reached, so one tag allows content at
		// once.
		return index > adTags.length - 2;
	}

	@Override
	public void onAllAdsCompleted() {
		controller.stop();
		// Each resume moves to the next tag; past the end nothing more is scheduled.
		index++;
		if (index < adTags.length) {
			loadTag(index);
		}
	}

	@Override
	public void release() {
		// Moving the index to the end means shouldResumeContent returns true and no further tags load.
		index = adTags.length;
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
