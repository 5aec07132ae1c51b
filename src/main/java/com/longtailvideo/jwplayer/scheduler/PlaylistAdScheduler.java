/*
 * Keeps a queue of ScheduledAd for the current playlist item, sorted by offset, and hands its head
 * to AdController one ad at a time. An offset of -1 marks a pre-roll, -2 a post-roll, and any
 * other value is a mid-roll time in milliseconds. onPlaylistItem builds the queue and requests any
 * pre-roll. prepareAds folds in percentage offsets once the duration is known, sends cue points
 * and starts a ProgressPoller thread. startAd requests the head (adStarted), advanceAd starts the
 * controller and dequeues it (busy), and ad events clear these flags. The poller thread and the
 * event callbacks share the queue, so startAd and advanceAd are synchronized and busy is volatile.
 */
package com.longtailvideo.jwplayer.scheduler;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.core.bridge.EventBridge;
import com.longtailvideo.jwplayer.core.playback.PlaybackController;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.Advertising;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.ads.AdvertisingException;
import com.longtailvideo.jwplayer.media.ads.VMAPAdvertising;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/** AdScheduler for the ad breaks of playlist items and of the advertising schedule. */
public final class PlaylistAdScheduler implements AdScheduler,
		AdvertisingEvents.OnAdCompleteListener, AdvertisingEvents.OnAdErrorListener,
		AdvertisingEvents.OnAdSkippedListener, VideoPlayerEvents.OnPlaylistItemListener {
	/**
	 * Receives the ad tag, position and cue points; its adsReady flag and resumeAfterContent field steer
	 * advanceAd.
	 */
	private final AdController controller;

	final PlaybackController playbackController;

	private final ContentProgressProvider progressProvider;

	private final EventBridge eventBridge;

	private AdvertisingBase advertising;

	private List<PlaylistItem> playlist;

	/**
	 * Index of the item from the last onPlaylistItem call, used to look up its ad schedule; -1
	 * before the first call.
	 */
	private int playlistIndex = -1;

	ConcurrentLinkedQueue<ScheduledAd> pendingAds = new ConcurrentLinkedQueue<ScheduledAd>();

	/**
	 * True once startAd has requested the head ad, which stops repeat requests; cleared by
	 * onAdComplete and onAdError.
	 */
	private boolean adStarted = false;

	private boolean adsEnabled = false;

	/**
	 * Set by advanceAd and cleared by the complete, error and all-completed events; while it is
	 * set, advanceAd does nothing and the poller skips its checks.
	 */
	private volatile boolean busy = false;

	private boolean cuePointsSent = false;

	/**
	 * Breaks whose offset contains "%"; they cannot be parsed until the content duration is known,
	 * so prepareAds resolves them later.
	 */
	private ArrayList<ScheduledAd> percentAds = new ArrayList<ScheduledAd>();

	/**
	 * Set by onAdError so advanceAd refuses to start an ad until the next startAd clears it.
	 */
	private boolean adErrored = false;

	private ProgressPoller progressPoller;

	private boolean postRollPlayed = false;

	ScheduledAd currentAd;

	public PlaylistAdScheduler(AdController controller, 
			ContentProgressProvider progressProvider, 
			PlaybackController playbackController,
			EventBridge eventBridge) {
		this.controller = controller;
		this.progressProvider = progressProvider;
		this.playbackController = playbackController;

		this.eventBridge = eventBridge;
		// Listeners registered here are removed again in release.
		eventBridge.addPlaylistItemListener(this);
		eventBridge.addAdCompleteListener(this);
		eventBridge.addAdErrorListener(this);
		eventBridge.addAdSkippedListener(this);
	}

	@Override
	public final void setAdvertising(AdvertisingBase advertising, List<PlaylistItem> playlist) {
		// Both checks run before any field is assigned, so a rejected call leaves the previous
		// advertising and playlist in place.
		if (advertising instanceof VMAPAdvertising) {
			throw new AdvertisingException(
					"VMAP Advertisements must be scheduled on the ImaPlaylistScheduler!");
		}

		if (playlist != null) {
			for (PlaylistItem item : playlist) {
				if (item.getAdSchedule() != null) {
					for (AdBreak adBreak : item.getAdSchedule()) {
						if (adBreak.getAd().getSource() != AdSource.IMA) {
							throw new AdvertisingException("You are not allowed to mix regular VAST "
									+ "Ads and IMA VAST Ads!");
						}
					}
				}
			}
		}

		this.advertising = advertising;
		this.playlist = playlist;
		adsEnabled = true;
	}

	private synchronized void startAd() {
		if (!adStarted) {
			adErrored = false;
			controller.stop();
			ScheduledAd sa = pendingAds.peek();
			if (sa != null) {
				// Only the first tag of the break is requested; the ad stays at the head of the
				// queue until advanceAd takes it.
				String tag = sa.adBreak.getAd().getTag().get(0);
				if (sa.offsetMillis == -1F) {
					controller.requestAds(tag, AdPosition.PRE, AdPosition.PRE.toString());
				} else if (sa.offsetMillis == -2F) {
					controller.requestAds(tag, AdPosition.POST, AdPosition.POST.toString());
				} else {
					// Mid-roll positions are passed in whole seconds, so an offset of 95500 ms is
					// sent as "95".
					controller.requestAds(tag, AdPosition.MID, Integer.toString(((int) sa.offsetMillis)
							/ 1000));
				}
				adStarted = true;
			}
		}
	}

	@Override
	public final void setCuePoints(List<Float> cuePoints) {
		// Unused
	}

	/**
	 * Sends the mid-roll cue points to the AdController.
	 */
	private void sendCuePoints() {
		List<Float> cuePoints = new ArrayList<Float>();
		for (ScheduledAd sa : pendingAds) {
			// Only mid-roll offsets become cue points, converted to seconds, so 30000 ms becomes
			// 30.0.
			if (sa.offsetMillis >= 0) {
				cuePoints.add(sa.offsetMillis / 1000F);
			}
		}
		controller.setCuePoints(cuePoints);
		cuePointsSent = true;
	}

	@Override
	public final boolean prepareAds() {
		// Returns false only when a pre-roll was already requested and no poller exists yet, which
		// is the first call after onPlaylistItem queued a pre-roll.
		boolean canPlay = true;

		// Resolve the % based ads and merge them into the pending ads.
		if (!percentAds.isEmpty()) {
			for (ScheduledAd ad : percentAds) {
				ad.parseOffset(playbackController.getDuration());
			}
			// The existing queue and the percentage ads are each sorted and then merged, so the
			// new queue stays in offset order.
			ArrayList<ScheduledAd> ia = sortAds(new ArrayList<ScheduledAd>(pendingAds));
			percentAds = sortAds(percentAds);
			pendingAds = mergeAds(ia, percentAds);
			// Clear the percentAds as they have been mixed into the pendingAds.
			percentAds.clear();
		}

		if (!pendingAds.isEmpty()) {
			if (progressPoller == null && adStarted && pendingAds.peek().offsetMillis == -1F) {
				canPlay = false;
			}
			if (!cuePointsSent) {
				sendCuePoints();
			}
			// A pre-roll at the head is started at once instead of waiting for the poller.
			if (pendingAds.peek().offsetMillis == -1F) {
				advanceAd();
			}
			// The poller ends when the queue empties, so a dead thread is replaced by a new one.
			if (progressPoller == null || !progressPoller.isAlive()) {
				progressPoller = new ProgressPoller();
				progressPoller.start();
			}
		}

		return canPlay;
	}

	@Override
	public final void onAllAdsCompleted() {
		busy = false;
		ScheduledAd sa = pendingAds.peek();
		if (sa != null) {
			// A pre-roll or post-roll at the head is requested right after the previous set
			// finishes, so consecutive breaks chain without waiting.
			if (sa.offsetMillis == -1F || sa.offsetMillis == -2F) {
				startAd();
			}
			if (sa.offsetMillis == -1F && !controller.adsReady) {
				playbackController.pause();
				advanceAd();
			} else if (currentAd != null && currentAd.offsetMillis == -2F && !pendingAds.isEmpty()) {
				advanceAd();
			}
		}
	}

	@Override
	public final void release() {
		eventBridge.removeAdErrorListener(this);
		eventBridge.removeAdCompleteListener(this);
		eventBridge.removePlaylistItemListener(this);
		eventBridge.removeAdSkippedListener(this);
		if (progressPoller != null) {
			progressPoller.interrupt();
			progressPoller = null;
		}
	}

	/**
	 * Chained breaks at the same position clear resumeAfterContent so the controller continues the same
	 * break. The head is dequeued only when the controller is not already playing, so a busy
	 * controller leaves it at the head.
	 */
	private synchronized void advanceAd() {
		if (!busy && !adErrored) {
			ScheduledAd nextAd = pendingAds.peek();
			if (currentAd != null && nextAd != null && currentAd.offsetMillis == nextAd.offsetMillis) {
				controller.resumeAfterContent = false;
			} else {
				controller.resumeAfterContent = true;
			}
			busy = true;
			if (!controller.adsReady) {
				controller.start();
				currentAd = pendingAds.poll();
			}
		}
	}

	@Override
	public final void onPlaylistItem(int i, PlaylistItem item) {
		playlistIndex = i;
		// The queue is emptied for every item, but the per-ad flags and the poller are reset only
		// when this item or the advertising object has ads; once adsEnabled is true it stays true.
		pendingAds.clear();
		if ((playlist != null && playlist.get(playlistIndex).getAdSchedule() != null 
				&& playlist.get(playlistIndex).getAdSchedule().size() > 0)
				|| (advertising != null && advertising.getClient() == AdSource.IMA)) {
			adsEnabled = true;
			cuePointsSent = false;
			currentAd = null;
			adStarted = false;
			postRollPlayed = false;
			if (progressPoller != null) {
				progressPoller.interrupt();
				progressPoller = null;
			}
		}

		try {
			if (adsEnabled && pendingAds.isEmpty()) {

				List<ScheduledAd> schedule = new ArrayList<ScheduledAd>();

				if (playlist != null) {
					// Prefer the ad schedule of the playlist item
					List<AdBreak> adSchedule = playlist.get(playlistIndex).getAdSchedule();
					// Fall back to the schedule of the Advertising object
					if (adSchedule == null && advertising instanceof Advertising
							|| adSchedule != null && adSchedule.size() == 0
							&& advertising instanceof Advertising) {
						adSchedule = ((Advertising) advertising).getSchedule();
					}

					if (adSchedule != null) {
						for (AdBreak adBreak : adSchedule) {
							ScheduledAd sa = new ScheduledAd(adBreak);
							if (sa.adBreak.getOffset().contains("%")) {
								percentAds.add(sa);
								continue;
							} else {
								// Offsets that are not percentages are parsed now with the current
								// duration.
								sa.parseOffset(playbackController.getDuration());
							}
							schedule.add(sa);
						}
					}
				}

				Collections.sort(schedule);
				pendingAds = new ConcurrentLinkedQueue<ScheduledAd>(schedule);
				// A pre-roll is requested as soon as the queue is built.
				if (pendingAds.peek() != null && pendingAds.peek().offsetMillis == -1F) {
					startAd();
				}
			}
		} catch (AdvertisingException e) {
			// A parse error stops building, so the queue stays empty for this item.
			e.printStackTrace();
		}
	}

	@Override
	public final void onContentComplete() {
		if (adsEnabled && !pendingAds.isEmpty()) {
			ScheduledAd ad = pendingAds.peek();
			// Only a post-roll at the head is started here, and doing so marks the post-roll as
			// played.
			if (ad != null && ad.offsetMillis == -2F) {
				advanceAd();
				postRollPlayed = true;
			}
		}
	}

	@Override
	public final boolean hasPostroll() {
		if (!adsEnabled || pendingAds.isEmpty()) {
			return false;
		}
		for (ScheduledAd ad : pendingAds) {
			if (ad.offsetMillis == -2F) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final boolean isPostrollPlayed() {
		return postRollPlayed;
	}

	@Override
	public final boolean shouldResumeContent() {
		boolean canPlay = true;
		// Content stays blocked while a post-roll plays or while a pre-roll is waiting in the
		// queue.
		if (currentAd != null && currentAd.offsetMillis == -2F) {
			canPlay = false;
		} else {
			ScheduledAd ad = pendingAds.peek();
			// A pending pre-roll blocks the content.
			if (ad != null && ad.offsetMillis == -1F) {
				canPlay = false;
			}
		}
		return canPlay;
	}
	
	@Override
	public final boolean shouldTriggerPlayAttempt() {
		// True only while the ad taken last by advanceAd is a pre-roll.
		return currentAd != null && currentAd.offsetMillis == -1F;
	}
	
	@Override
	public final void onAdComplete(String tag) {
		busy = false;
		adStarted = false;
	}

	@Override
	public final void onAdError(String tag, String message) {
		// An ad that startAd loaded and advanceAd has not taken yet is still at the head.
		boolean failedAtHead = adStarted && !busy;
		busy = false;
		adStarted = false;
		adErrored = true;
		if (failedAtHead && !pendingAds.isEmpty()) {
			pendingAds.poll();
		}
	}

	@Override
	public final void onAdSkipped(String tag) {
		onAdComplete(tag);
	}

	/**
	 * Insertion sort in which post-rolls are appended without comparison and every other ad goes
	 * before the first entry with an equal or larger offset; for example, [30000, -2, -1] becomes
	 * [30000], then [30000, -2], then [-1, 30000, -2].
	 */
	private static ArrayList<ScheduledAd> sortAds(List<ScheduledAd> unsorted) {
		ArrayList<ScheduledAd> sorted = new ArrayList<ScheduledAd>();
		for (ScheduledAd ad : unsorted) {
			if (sorted.isEmpty() || ad.offsetMillis == -2F) {
				sorted.add(ad);
				continue;
			}
			boolean added = false;
			for (int i = 0; i < sorted.size(); i++) {
				if (ad.offsetMillis <= sorted.get(i).offsetMillis) {
					sorted.add(i, ad);
					added = true;
					break;
				}
			}
			if (!added) {
				sorted.add(ad);
			}
		}
		return sorted;
	}

	private static ConcurrentLinkedQueue<ScheduledAd> mergeAds(List<ScheduledAd> a, List<ScheduledAd> b) {
		int ia = 0;
		int ib = 0;
		ConcurrentLinkedQueue<ScheduledAd> out = new ConcurrentLinkedQueue<ScheduledAd>();
		// Merges two sorted lists: pre-rolls first, then offsets in order, post-rolls last.
		for (int i = 0; i < a.size() + b.size(); i++) {
			if (ia < a.size() && ib < b.size()) {
				ScheduledAd aa = a.get(ia);
				ScheduledAd bb = b.get(ib);
				// Each pass adds one element. For a=[-1, 20000] and b=[10000, -2], the passes add
				// -1, 10000 and 20000, and the leftover -2 comes last.
				if (aa.offsetMillis == -1F || bb.offsetMillis == -2F || (aa.offsetMillis >= 0F && aa.offsetMillis <= bb.offsetMillis)) {
					out.add(aa);
					ia++;
				} else if (bb.offsetMillis == -1F || aa.offsetMillis == -2F || (bb.offsetMillis >= 0F && aa.offsetMillis > bb.offsetMillis)) {
					out.add(bb);
					ib++;
				}
			} else if (ia < a.size()) {
				out.add(a.get(ia++));
			} else if (ib < b.size()) {
				out.add(b.get(ib++));
			}
		}
		return out;
	}

	/**
	 * Checks the head ad every 500 ms until the queue is empty; release interrupts the sleep,
	 * which ends the thread.
	 */
	private final class ProgressPoller extends Thread {
		public final void run() {
			// Poll the progress tracker continuously looking for the next ad to
			// display.
			try {
				while (!pendingAds.isEmpty()) {
					if (!busy) {
						VideoProgressUpdate contProgress = progressProvider.getContentProgress();
						if (contProgress != VideoProgressUpdate.VIDEO_TIME_NOT_READY) {
							ScheduledAd sa = pendingAds.peek();
							if (sa != null) {
								// The head is requested 10 s early. With a 60000 ms offset the
								// request is made at 50 s of content; a post-roll is requested 10
								// s before the content duration, so at 110 s for 120 s of content.
								if (sa.offsetMillis != -2F
										? contProgress.getCurrentTime() * 1000 + 10000 >= sa.offsetMillis
										: contProgress.getCurrentTime() * 1000 + 10000 >= contProgress
												.getDuration() * 1000) {
									startAd();
								}
								// Mid-rolls start once the content reaches their exact offset;
								// post-rolls are never started here, only by onContentComplete.
								if (sa.offsetMillis != -2F && contProgress.getCurrentTime() * 1000 >= sa.offsetMillis) {
									advanceAd();
								}
							}
						}
					}
					Thread.sleep(500);
				}
			} catch (InterruptedException e) {}
		}
	}


}
