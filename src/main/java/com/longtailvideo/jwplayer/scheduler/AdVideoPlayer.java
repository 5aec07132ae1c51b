/*
 * Connects the IMA ad player interface to a video player built by PlayerLoader, and turns that
 * player's state changes into IMA callbacks and pollers. loadAd releases any active player and
 * creates one for the ad tag at lastPosition. playAd hides the content and starts playback.
 * pauseAd saves the position and releases the player, so resumeAd can rebuild it there. stopAd
 * releases the player and resets all ad state. The active flag gates every IMA callback, and
 * onStateChanged creates the buffer and time pollers lazily for each player.
 */
package com.longtailvideo.jwplayer.scheduler;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.util.PlayerControl;
import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.core.polling.AdTimePoller;
import com.longtailvideo.jwplayer.core.polling.BufferChangeJsonPoller;
import com.longtailvideo.jwplayer.player.PlayerLoader;
import com.longtailvideo.jwplayer.player.PlayerWrapper;

import java.util.ArrayList;
import java.util.List;

/** VideoAdPlayer that plays IMA ads through the player's loader. */
public final class AdVideoPlayer implements VideoAdPlayer, PlayerWrapper.StateListener {

	private BufferChangeJsonPoller bufferTimer;

	private AdTimePoller playbackTimer;

	private List<VideoAdPlayerCallback> callbacks = new ArrayList<VideoAdPlayerCallback>(1);
	
	private String adTag;
	
	private PlayerWrapper currentMedia;

	AdPlayback adPlayback;

	private final PlayerLoader playerLoader;

	private final PlayerBridge playerBridge;

	/**
	 * Saved playback position that loadAd passes to createPlayer, so a rebuilt player continues
	 * from it; pauseAd sets it and stopAd resets it to -1.
	 */
	private long lastPosition = -1L;

	private long adDuration = -1L;

	private PlayerControl playerControl;
	
	/**
	 * Set by loadAd and playAd and cleared only by stopAd; while it is false no IMA callback
	 * fires.
	 */
	boolean active = false;

	/**
	 * Instantiates a new video ad player.
	 * 
	 * @param playerLoader the player's loader
	 */
	public AdVideoPlayer(PlayerLoader playerLoader, PlayerBridge playerBridge) {
		this.playerBridge = playerBridge;
		this.playerLoader = playerLoader;
	}

	private void notifyResumed() {
		if (active) {
			for (VideoAdPlayerCallback callback : callbacks) {
				callback.onResume();
			}
		}
	}
	
	@Override
	public final VideoProgressUpdate getAdProgress() {
		VideoProgressUpdate vpu;
		if (active && currentMedia != null && currentMedia.getDuration() != ExoPlayer.UNKNOWN_TIME) {
			lastPosition = currentMedia.getCurrentPosition();
			adDuration = currentMedia.getDuration();
			vpu = new VideoProgressUpdate(lastPosition, adDuration);
		} else {
			vpu = VideoProgressUpdate.VIDEO_TIME_NOT_READY;
		}
		return vpu;
	}

	@Override
	public final void playAd() {
		active = true;
		// With no current player, the stored tag is reloaded first and IMA is told of a resume, so
		// playerControl is always set before start is called.
		if (currentMedia == null) {
			loadAd(adTag);
			notifyResumed();
		}
		playerBridge.showContent(false);
		playerControl.start();
	}

	@Override
	public final void loadAd(String tag) {
		active = true;
		adTag = tag;
		// The timers read the player they were made with, so a new player gets new ones.
		stopPlaybackTimer();
		stopBufferTimer();
		playbackTimer = null;
		bufferTimer = null;
		// Any earlier player is released with true before the new one is created, so only one
		// player is held at a time.
		if (playerLoader.activePlayer != null) {
			playerLoader.release(true);
		}
		currentMedia = playerLoader.createPlayer(adTag, lastPosition);
		currentMedia.addStateListener(this);
		playerControl = currentMedia.playerControl;
	}

	@Override
	public final void stopAd() {
		stopPlaybackTimer();
		stopBufferTimer();
		playerBridge.showContent(true);
		playerLoader.release(true);
		currentMedia = null;
		lastPosition = -1;
		adDuration = -1;
		active = false;
	}

	@Override
	public final void pauseAd() {
		if (currentMedia != null) {
			stopPlaybackTimer();
			stopBufferTimer();
			lastPosition = currentMedia.getCurrentPosition();
			// The player is released with false and lastPosition is kept, so a later resumeAd can
			// rebuild the ad at the paused point.
			playerLoader.release(false);
			currentMedia = null;
		}
		if (active) {
			for (VideoAdPlayerCallback callback : callbacks) {
				callback.onPause();
			}
		}
	}

	@Override
	public final void resumeAd() {
		// When the loader's active player is no longer currentMedia, the ad is rebuilt and
		// started; playAd then skips its own reload because loadAd already set currentMedia.
		if (playerLoader.activePlayer != currentMedia) {
			loadAd(adTag);
			playAd();
		}
		notifyResumed();
	}

	@Override
	public final void addCallback(VideoAdPlayerCallback callback) {
		callbacks.add(callback);
	}

	@Override
	public final void removeCallback(VideoAdPlayerCallback callback) {
		callbacks.remove(callback);
	}

	private void stopPlaybackTimer() {
		if (playbackTimer != null) {
			playbackTimer.stop();
		}
	}

	private void stopBufferTimer() {
		if (bufferTimer != null) {
			bufferTimer.stop();
		}
	}

	@Override
	public final void onStateChanged(boolean playWhenReady, int playbackState) {
		switch (playbackState) {
		case ExoPlayer.STATE_BUFFERING :
			stopPlaybackTimer();
			if (bufferTimer == null) {
				bufferTimer = new BufferChangeJsonPoller(playerBridge, currentMedia);
			}
			bufferTimer.start();
			break;
		case ExoPlayer.STATE_ENDED :
			stopPlaybackTimer();
			stopBufferTimer();
			if (active) {
				for (VideoAdPlayerCallback callback : callbacks) {
					callback.onEnded();
				}
			}
			break;
		case ExoPlayer.STATE_READY :
			if (active) {
				for (VideoAdPlayerCallback callback : callbacks) {
					callback.onPlay();
				}
				playerBridge.notifyAdPlaying();
			}
			// Timers are created once per player, bound to currentMedia; loadAd drops the old ones.
			if (playbackTimer == null) {
				playbackTimer = new AdTimePoller(currentMedia, adPlayback);
			}
			
			// The poller is created on every ready state but is started only when playback is
			// requested.
			if (playWhenReady) {
				playbackTimer.start();
			}
			break;
		}
	}

	@Override
	public final void onVideoSizeChanged(int width, int height) {
		// Unused
	}

	@Override
	public final void onError(Exception e) {
		e.printStackTrace();
		if (active) {
			for (VideoAdPlayerCallback callback : callbacks) {
				callback.onError();
			}
		}
	}
	
	public final void release() {
		// Releases only while the loader still holds this class's player, so a player created
		// elsewhere is left alone.
		if (currentMedia != null && playerLoader.activePlayer == currentMedia) {
			stopPlaybackTimer();
			stopBufferTimer();
			playerLoader.release(true);
			currentMedia = null;
		}
	}

}
