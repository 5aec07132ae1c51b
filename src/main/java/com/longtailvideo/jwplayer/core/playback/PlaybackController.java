/*
 * Drives one ExoPlayer-based provider for the page player and turns player callbacks into page
 * events. The page calls load, play, pause, seek, mute and track methods. load and startPlayback
 * hand the media to the PlayerLoader, which calls onPlayerCreated; that method wires state, info,
 * caption and ID3 listeners and creates the TrackSelector. From then on onStateChanged sends
 * seeked, itemLoaded and state events and starts or stops the time and buffer pollers.
 * onTracksReady publishes quality levels and audio tracks, and onAvailableRangeChanged keeps the
 * live window that decides DVR mode, positions and durations. Ad handling runs through the
 * AdController when one is set: play asks its scheduler first, and the end of content runs through
 * the scheduler.
 */
package com.longtailvideo.jwplayer.core.playback;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.chunk.Chunk;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.util.PlayerControl;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.bridge.EventBridge;
import com.longtailvideo.jwplayer.core.polling.BufferChangeScriptPoller;
import com.longtailvideo.jwplayer.core.polling.TimeChangeScriptPoller;
import com.longtailvideo.jwplayer.fullscreen.FullscreenDelegate;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevelFactory;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.media.playlists.MediaSource;
import com.longtailvideo.jwplayer.media.source.MediaUrlType;
import com.longtailvideo.jwplayer.player.PlayerLoader;
import com.longtailvideo.jwplayer.player.PlayerWrapper;
import com.longtailvideo.jwplayer.player.TrackSelector;
import com.longtailvideo.jwplayer.scheduler.AdController;
import com.longtailvideo.jwplayer.scheduler.ContentCompleteRunnable;
import com.longtailvideo.jwplayer.util.AdDefaults;
import com.longtailvideo.jwplayer.view.DisplayView;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 *
 * Handles interacting with the Exoplayer
 * Should be used as the point of contact with the media stack
 *
 */
public final class PlaybackController extends PlaybackProvider
        implements PlayerLoader.PlayerListener, PlayerWrapper.CaptionListener, PlayerWrapper.InfoListener,
        PlayerWrapper.StateListener {

    // EXO
    public PlayerWrapper player;
    /**
     * Track index per renderer type; startPlayback reapplies every entry that is not TRACK_UNSET
     * after rebuilding the player.
     */
    public int[] selectedTracks;
    // Exo Player quirks management
    public boolean suppressBuffering;
    /**
     * Media duration in milliseconds from the last load, or -1 when unknown.
     */
    public long duration = -1;
    // Content handling
    public int contentType;
    public boolean isLive;
    // Ads and trackers
    public AdController adController;
    /**
     * When true and a player exists, startPlayback reattaches the existing player instead of
     * building a new one.
     */
    public boolean attached = false;
    public BufferChangeScriptPoller bufferTracker;
    public TimeChangeScriptPoller playTracker;
    public TrackSelector trackSelector;
    /**
     * Copy-on-write set, so listeners can be notified while another thread adds to it.
     */
    private CopyOnWriteArraySet<PlaybackListener> listeners;
    /*
     * This is a bit tricky: DVR playback implies video is live.
     */
    private boolean dvrEnabled;
    /**
     * Set by pause in DVR mode; when play runs after resumeTime has passed, it rebuilds the player
     * instead of resuming in place.
     */
    private boolean pendingResume = false;
    /**
     * Wall-clock time in ms after which a DVR resume rebuilds the player; 0 when no resume is
     * pending.
     */
    private long resumeTime = 0;
    // Playback management
    private boolean loadPending;
    /**
     * Makes itemLoaded go to the page once per load, on the first READY state.
     */
    private boolean itemLoaded;
    private boolean seeking;
    // Track management
    private PlayerControl playerControl;
    private String audioTrackSource;
    /**
     * Audio track to restore on unmute, valid only while audioTrackSource equals the current
     * mediaUrl.
     */
    private int savedAudioTrack = 0;
    /**
     * Subtitle track chosen by the page, kept so it can be applied to a player built later; -1
     * means none chosen.
     */
    private int subtitlesTrack = -1;
    /**
     * Sum of offsets from onTimeOffset; cleared by seek and resetState and subtracted from the
     * position in DVR mode.
     */
    private long timeOffset;
    private boolean muted = false;
    // DVR
    private long windowEnd;
    /**
     * Live window bounds and length in ms, taken from onAvailableRangeChanged.
     */
    private long windowStart;
    private long windowDuration;
    private Handler handler;
    // loads media
    public PlayerLoader playerLoader;
    private EventBridge metadataSink;
    private DisplayView displayView;
    FullscreenDelegate fullscreenHandler;

    /**
     * The given listener is the first entry of the listener set and is told of play attempts and
     * playback starts.
     */
    public PlaybackController(Handler handler, PlayerLoader playerLoader,
                              EventBridge metadataSink,
                              PlayerConfig config,
                              FullscreenDelegate fullscreenHandler, DisplayView displayView,
                              @NonNull PlaybackListener listener) {
        super(config);
        listeners = new CopyOnWriteArraySet<>();
        this.handler = handler;
        this.playerLoader = playerLoader;
        this.metadataSink = metadataSink;
        this.fullscreenHandler = fullscreenHandler;
        this.displayView = displayView;
        listeners.add(listener);

    }

    @Override
    public final void setConfig(PlayerConfig config) {
        super.setConfig(config);

        playerLoader.setConfig(config);
    }

    /**
     * Registers this controller with the loader first, so the loader's player-created callback
     * reaches onPlayerCreated.
     */
    private void loadSource(boolean playWhenReady) {
        playerLoader.listener = this;
        // Passes the stored duration in ms (-1 when unknown) together with the content type
        // inferred at load.
        playerLoader.load(mediaUrl, playWhenReady, contentType, sourceInfo, duration, true);
    }

    /**
     * Stops both pollers and drops them, so the next ensure call builds new ones around the next
     * player. Releases the loaded player and clears the subtitle choice; stateReset is passed on
     * to the loader's release.
     */
    public final void reset(boolean stateReset) {
        // Stop play tracker
        stopPlayTracker();
        // Stop buffer tracker
        stopBufferTracker();

        playTracker = null;
        bufferTracker = null;

        playerLoader.release(stateReset);
        playerLoader.listener = null;

        player = null;
        subtitlesTrack = -1;
    }

    @Override
    public final void onPlayerCreated(PlayerWrapper player) {
        // Adopts the player the loader built and wires this controller and a new MetadataTracker
        // to its callbacks. A new TrackSelector is built for every new player, so a subtitle track
        // picked earlier is applied to it again, and the mute or audio choice is reapplied before
        // the loader initializes.
        this.player = player;
        this.playerControl = this.player.playerControl;
        this.player.addStateListener(this);
        this.player.addInfoListener(this);
        MetadataTracker metadataTracker = new MetadataTracker(javascriptBridge, metadataSink, providerId);
        this.player.addInfoListener(metadataTracker);
        this.player.addCaptionListener(this);
        this.player.id3MetadataListener = metadataTracker;

        trackSelector = new TrackSelector(this.player, javascriptBridge, providerId);
        if (subtitlesTrack != -1) {
            trackSelector.selectTrack(TrackSelector.TYPE_TEXT, subtitlesTrack);
        }
        applyTrackSelection();

        // Posted to the handler, so initialization with setupData runs after this callback has
        // returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                playerLoader.initialize(setupData);
            }
        });
    }

    /**
     * Reconciles the audio track with the mute flag. Muting saves the current audio track, but
     * only if it belongs to the current URL and audio is not already disabled, then disables
     * audio. Unmuting restores the saved track for the same URL, or else returns to the default
     * track. Example: setCurrentAudioTrack(2) saves track 2 for the URL; mute disables audio and
     * keeps 2; unmute selects 2 again. After a load of another URL, unmuting selects TRACK_DEFAULT
     * instead.
     */
    private void applyTrackSelection() {
        if (trackSelector != null) {
            if (muted) {
                if (audioTrackSource != null && audioTrackSource.equals(mediaUrl)) {
                    if (trackSelector.selectedTracks[TrackSelector.TYPE_AUDIO] != ExoPlayer.TRACK_DISABLED) {
                        savedAudioTrack = trackSelector.selectedTracks[TrackSelector.TYPE_AUDIO];
                    }
                }
                trackSelector.selectTrack(TrackSelector.TYPE_AUDIO, ExoPlayer.TRACK_DISABLED);
            } else {
                if (audioTrackSource != null && audioTrackSource.equals(mediaUrl)) {
                    if (trackSelector.selectedTracks[TrackSelector.TYPE_AUDIO] != savedAudioTrack) {
                        trackSelector.selectTrack(TrackSelector.TYPE_AUDIO, savedAudioTrack);
                    }
                } else {
                    if (trackSelector.selectedTracks[TrackSelector.TYPE_AUDIO] != ExoPlayer.TRACK_DEFAULT) {
                        trackSelector.selectTrack(TrackSelector.TYPE_AUDIO, ExoPlayer.TRACK_DEFAULT);
                    }
                }
            }
        }
    }

    private void stopPlayTracker() {
        if (playTracker != null) {
            playTracker.stop();
        }
    }

    private void stopBufferTracker() {
        if (bufferTracker != null) {
            bufferTracker.stop();
        }
    }

    /**
     * Pollers are made lazily, because reset drops them whenever the player is rebuilt.
     */
    private void ensurePlayTracker() {
        if (playTracker == null) {
            playTracker = new TimeChangeScriptPoller(javascriptBridge, this);
        }
    }

    private void ensureBufferTracker() {
        if (bufferTracker == null) {
            // The buffer poller keeps the player current at creation, which is why reset has to
            // drop it along with the player.
            bufferTracker = new BufferChangeScriptPoller(javascriptBridge, player, this);
        }
    }

    /**
     * Player state callback - triggers the right event
     *
     * @param playWhenReady Whether or not the user intends the playback to continue when ready
     * @param playbackState One of the STATE constants indicating exoplayer state
     */
    @Override
    public final void onStateChanged(boolean playWhenReady, int playbackState) {
        // READY may mean a finished seek, the first load of the item, or playback resuming; the
        // checks below handle each case separately.
        if (playbackState == ExoPlayer.STATE_READY) {
            updateLiveState();
            // Check if the SEEK ended
            if (seeking) {
                seeking = false;
                ensurePlayTracker();
                playTracker.tick();
                // The play poller ticks once before 'seeked' is sent, so a time update for the new
                // position goes out first.
                javascriptBridge.callJavascript("triggerEvent('seeked', '" + providerId + "');");
            }

            // Notify we have loaded an item (aka when duration is known)
            if (!itemLoaded) {
                // Sends the loaded duration and the player's duration in seconds: a load duration
                // of 90500 ms is sent as 90.5, and an unknown one (-1) as 0.0.
                javascriptBridge.callJavascript("triggerEvent('itemLoaded', '" + providerId + "', " +
                        (duration > 0 ? (float) duration / 1000 : 0.0f) + ", " +
                        (float) player.getDuration() / 1000 + ");");
                itemLoaded = true;
            }

            if (playWhenReady) {
                // Runs on every READY with playWhenReady set, not only the first time, so PLAYING
                // and onFirstFrame also follow a seek or resume.
                javascriptBridge.callJavascript("triggerEvent('stateChange', '" + providerId + "', 'states.PLAYING');");
                ensurePlayTracker();
                playTracker.start();
                notifyPlaybackStarted();
            }

        } else if (playbackState == ExoPlayer.STATE_BUFFERING && !loadPending && !suppressBuffering) {
            stopPlayTracker();
            ensureBufferTracker();
            bufferTracker.start();
            javascriptBridge.callJavascript("triggerEvent('stateChange', '" + providerId + "', 'states.BUFFERING');");
        } else if (playbackState == ExoPlayer.STATE_BUFFERING) {
            stopPlayTracker();
            ensureBufferTracker();
            bufferTracker.start();
            loadPending = false;
            suppressBuffering = false;
        } else if (playbackState == ExoPlayer.STATE_ENDED) {
            stopPlayTracker();
            stopBufferTracker();

            // Without an ad controller the item completes at once.
            if (adController == null) {
                triggerComplete();
            } else {
                // Either moves to another ad or completes the item
                adController.mainHandler.post(new ContentCompleteRunnable(adController));
                // The post-roll is read before onContentComplete, which takes it off the schedule.
                boolean postroll = adController.scheduler.hasPostroll();
                adController.scheduler.onContentComplete();
                if (!postroll) {
                    // With no post-roll pending, completion is sent through the ad controller's
                    // playback controller.
                    adController.playbackController.triggerComplete();
                }
            }
        }
    }

    /**
     * Suppresses the next BUFFERING state: the ad controller has sent it for the break itself.
     */
    public final void prepareForAds() {
        suppressBuffering = true;
    }

    /**
     * Trigger complete on the JWPlayer Core
     */
    public final void triggerComplete() {
        javascriptBridge.callJavascript("triggerEvent('stateChange', '" + providerId + "', 'states.COMPLETE');");
    }

    /**
     * Player error callback - triggers error event
     *
     * @param e error on source (fatal)
     */
    @Override
    public final void onError(Exception e) {
        // Two known causes are turned into readable messages; any other error passes its own
        // message on unchanged. The exception itself travels to the page through reportError.
        String errorMessage;

        // Get the cause of the error
        Throwable cause = e.getCause();
        if (cause instanceof ExtractorSampleSource.UnrecognizedInputFormatException) {
            // The extractor does not support the stream format.
            errorMessage = "The stream contents cannot be recognized as video " +
                    "by the player - the content URL may point to non-video " +
                    "content or you may have been redirected by a proxy server or " +
                    "WiFi portal.";
        } else if (cause instanceof MediaCodecTrackRenderer.DecoderInitializationException
                && ((MediaCodecTrackRenderer.DecoderInitializationException) cause)
                .decoderName == null) {
            // Generic message for no decoder.
            errorMessage = "Your device does not have the required hardware decoder(s) to play" +
                    " this video.";
        } else {
            errorMessage = e.getMessage();
        }

        javascriptBridge.reportError(providerId, errorMessage, e);
    }

    /**
     * Video size change callback
     *
     * @param width  Frame width
     * @param height Frame height
     */
    @Override
    public final void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public final void play() {
        // When the ad scheduler reports ads to play, ad listeners are told of the attempt and
        // content playback does not start.
        super.play();

        if (adController != null) {
            // A missing scheduler counts as having no ads, so content resumes.
            boolean resumeContent = adController.scheduler == null || adController.scheduler.prepareAds();
            if (!resumeContent) {
                for (AdController.Listener adListener : adController.listeners) {
                    adListener.onPlayAttempt();
                }
                return;
            }
        }

        playerControl.start();

        // Example: pausing a DVR stream with position - timeOffset = 30000 at time T sets
        // resumeTime to T + 30000. Play at T + 45000 resets the live state and rebuilds the player
        // with playWhenReady set; play at T + 10000 simply continues.
        if (pendingResume && resumeTime < System.currentTimeMillis()) {
            // Create player from scratch, rebuffer for live
            // From the given live offset time.
            resetState();
            reset(false);
            loadSource(true);
        }
    }

    @Override
    public final void pause() {
        super.pause();
        // Only DVR streams record a resume deadline, and only while a player exists.
        if (dvrEnabled && player != null) {
            long liveDelay = player.getCurrentPosition() - timeOffset;
            resumeTime = System.currentTimeMillis() + liveDelay;
            pendingResume = true;
        }

        stopPlayTracker();

        // Pauses the player only if one exists and its control allows pausing.
        if (player != null && playerLoader != null && playerControl.canPause()) {
            playerControl.pause();
        }

    }

    @Override
    public final void load(String playerId, String mediaId, String url, String posterImage, final float duration) {
        super.load(playerId, mediaId, url, posterImage, duration);

        // Listeners are told of every load as a play attempt, before any state is reset.
        for (PlaybackListener playbackListener : listeners) {
            playbackListener.onPlayAttempt();
        }
        itemLoaded = false;
        seeking = false;
        contentType = MediaUrlType.inferContentType(url);
        // The page sends seconds and the player works in ms: 12.5 becomes 12500, and -1 stays -1
        // for unknown.
        this.duration = duration != -1 ? (int) (duration * 1000) : -1;
        savedAudioTrack = 0;
        // reset pending resume on load
        resetState();
        // The previous player is released with a full state reset before the new source loads, and
        // the new source does not start on its own.
        reset(true);
        loadSource(false);
    }

    @Override
    public final void stop() {
        super.stop();
        reset(true);
    }

    @Override
    public final void seek(float position) {
        super.seek(position);

        // Positions are in seconds; negative ones count back from the end of the live window.
        // Example: -30 with a 600000 ms window targets 570000 ms. Setting seeking makes the next
        // READY send 'seeked', and playWhenReady is set, so a seek always resumes playback.
        timeOffset = 0;
        float targetPosition = position * 1000;
        if (targetPosition < 0) {
            targetPosition += windowDuration;
        }
        seeking = true;
        stopPlayTracker();
        player.seekTo((int) targetPosition);
        player.setPlayWhenReady(true);
    }

    @Override
    public final boolean setFullscreen(final boolean fullscreen) {
        super.setFullscreen(fullscreen);

        // The request runs later on the handler thread and true is returned at once. When the
        // delegate has no handler, the request is ignored.
        handler.post(new Runnable() {
            @Override
            public void run() {
                FullscreenDelegate delegate = fullscreenHandler;
                if (delegate.handler != null) {
                    if (fullscreen) {
                        delegate.handler.onFullscreenRequested();
                    } else {
                        delegate.handler.onFullscreenExitRequested();
                    }
                }
            }
        });
        return true;
    }

    @Override
    public final void setCurrentQuality(int level) {
        super.setCurrentQuality(level);
        // The quality index from the page is passed directly to the track selector as the video
        // track.
        trackSelector.selectTrack(TrackSelector.TYPE_VIDEO, level);
    }

    @Override
    public final void setCurrentAudioTrack(int index) {
        super.setCurrentAudioTrack(index);
        trackSelector.selectTrack(TrackSelector.TYPE_AUDIO, index);

        // Records which URL the saved audio track belongs to, so mute and unmute can restore it
        // only for that media.
        audioTrackSource = mediaUrl;
        savedAudioTrack = index;
    }

    @Override
    public final void mute(boolean state) {
        super.mute(state);

        muted = state;
        // Ties the saved track to the current URL before reconciling, so unmuting restores it for
        // this media.
        audioTrackSource = mediaUrl;
        applyTrackSelection();
    }

    @Override
    public final boolean canPlay(MediaSource mediaSource) {
        // Any media source whose type is known is accepted.
        return mediaSource.getType() != null;
    }

    @Override
    public final void setSubtitlesTrack(int index) {
        super.setSubtitlesTrack(index);
        // Before a player exists only the choice is stored; onPlayerCreated applies it later.
        if (trackSelector != null) {
            trackSelector.selectTrack(TrackSelector.TYPE_TEXT, index);
        }
        subtitlesTrack = index;
    }

    @Override
    public final long getPosition() {
        // Without a player the position is 0. In DVR mode it is measured from the end of the
        // window, less the time offset. Example: position 500000, windowEnd 600000, offset 0 gives
        // -100000.
        if (player == null) {
            return 0;
        }
        if (dvrEnabled) {
            return player.getCurrentPosition() - windowEnd - timeOffset;
        }
        return player.getCurrentPosition();
    }

    @Override
    public final long getDuration() {
        // Without a player the duration is 0. In DVR mode this is the window length negated: a
        // window from 0 to 600000 ms gives -600000.
        if (player == null) {
            return 0;
        }

        if (dvrEnabled) {
            return windowStart - windowEnd;
        }
        return player.getDuration();
    }

    public final void startPlayback() {
        // Reattaches a detached player that still exists. When the player is gone but a URL is
        // known, the player is rebuilt without autoplay and its first BUFFERING report is hidden.
        playerLoader.receiver.register();

        if (attached && player != null) {
            playerLoader.reattach();
            player.setDetached(false);
        } else if (player == null && mediaUrl != null) {
            // Rebuild the appropriate exoplayer instance
            loadPending = true;
            loadSource(false);

            // Reapplies saved track choices; entries left as TRACK_UNSET keep the player's
            // default.
            if (selectedTracks != null) {
                for (int i = 0; i < selectedTracks.length; i++) {
                    if (selectedTracks[i] != TrackSelector.TRACK_UNSET) {
                        trackSelector.player.setSelectedTrack(i, selectedTracks[i]);
                    }
                }
            }

            // Cleared only after loadSource has already handed the old duration to the loader.
            duration = -1;
        }
    }

    /**
     * Returns to non-live, non-DVR state with no window, offset or pending resume; called before a
     * load and before a DVR rebuild.
     */
    private void resetState() {
        dvrEnabled = false;
        isLive = false;
        windowStart = 0;
        windowEnd = 0;
        windowDuration = 0;
        timeOffset = 0;
        pendingResume = false;
        resumeTime = 0;
    }

    /**
     * A stream counts as live when the player's duration is unknown. It counts as DVR only when
     * the live window exceeds 120000 ms: a 90000 ms window stays plain live. Runs on READY and on
     * each window change.
     */
    private void updateLiveState() {
        isLive = player.getDuration() == ExoPlayer.UNKNOWN_TIME;
        // Treat dvrEnabled in case initial window is over the limit
        dvrEnabled = isLive && windowDuration > 120000L;
    }

    public interface PlaybackListener {
        void onPlayAttempt();

        void onFirstFrame();
    }

    private void notifyPlaybackStarted() {
        for (PlaybackListener playbackListener : listeners) {
            playbackListener.onFirstFrame();
        }
    }

    @Override
    public final void onVideoFormatEnabled(Format format, int trigger) {
        // Visual quality events are sent only when there is more than one video format to choose
        // from.
        if (TrackSelector.getVideoFormats(trackSelector.player).length > 1) {
            String triggerReason = "";
            switch (trigger) {
                case Chunk.TRIGGER_INITIAL:
                    triggerReason = "initial choice";
                    break;
                case Chunk.TRIGGER_MANUAL:
                    triggerReason = "api";
                    break;
                case Chunk.TRIGGER_ADAPTIVE:
                    triggerReason = "auto";
                    break;
            }

            // Index 0 is the track index given to the adaptive auto level in onTracksReady, so
            // selecting it counts as automatic.
            boolean isAuto = trackSelector.selectedTracks[TrackSelector.TYPE_VIDEO] == 0;
            // find the correct quality level
            QualityLevel level = null;
            // A level matches the new format on width, height and bitrate together. When no level
            // matches, no event is sent; an unknown trigger is sent with an empty reason.
            for (QualityLevel lvl : trackSelector.qualityLevels) {
                if (lvl.getWidth() == format.width &&
                        lvl.getHeight() == format.height &&
                        lvl.getBitrate() == format.bitrate) {
                    level = lvl;
                    break;
                }
            }
            if (level != null) {
                javascriptBridge.callJavascript("triggerEvent('visualQuality', '" + providerId + "', " +
                        (isAuto ? "'auto'" : "'manual'") +
                        ", " + level.toJson() + ", '" + triggerReason + "');");
            }
        }
    }

    @Override
    public final void onAudioFormatEnabled(Format format) {

    }

    @Override
    public final void onDroppedFrames(int droppedFrameCount) {

    }

    @Override
    public final void onFramesAhead(int framesAhead) {

    }

    /**
     * Builds the quality levels and audio tracks once the player knows its tracks
     * and sends them to the player bridge.
     */
    @Override
    public final void onTracksReady() {
        // Runs once per selector; the selector is pointed at the current player first.
        TrackSelector selector = trackSelector;
        PlayerWrapper player = this.player;
        selector.player = player;
        if (!selector.initialized) {
            MediaFormat[] videoFormats = TrackSelector.getVideoFormats(player);
            MediaFormat[] audioFormats = TrackSelector.getAudioFormats(player);
            MediaFormat[] textFormats = TrackSelector.getTextFormats(player);
            // When no video or audio format exists, nothing is published and initialized stays
            // false, so a later call tries again.
            if (videoFormats.length > 0 || audioFormats.length > 0) {
                selector.selectedTracks[TrackSelector.TYPE_VIDEO] =
                        selector.player.getSelectedTrack(TrackSelector.TYPE_VIDEO);
                boolean hasAutoLevel = false;
                for (int index = 0; index < videoFormats.length; index++) {
                    MediaFormat format = videoFormats[index];
                    // An adaptive format becomes the single auto level with track index 0.
                    if (format.adaptive) {
                        QualityLevel level = QualityLevelFactory.constructAutoQualityLevel();
                        level.setTrackIndex(0);
                        selector.qualityLevels.add(level);
                        hasAutoLevel = true;
                    } else {
                        QualityLevel level;
                        try {
                            // Numeric track ids that fit the format list give an unlabelled level;
                            // others keep the id as a label. Example without an auto level: id "2"
                            // at index 2 is unlabelled, id "7" at index 2 is labelled "7". With an
                            // auto level, any id up to the format count is unlabelled.
                            int trackNumber = Integer.parseInt(format.trackId);
                            if (!hasAutoLevel && trackNumber == index
                                    || hasAutoLevel && trackNumber <= videoFormats.length) {
                                level = QualityLevelFactory.constructSimpleQualityLevel(format.width, format.height,
                                        format.bitrate);
                            } else {
                                level = QualityLevelFactory.constructSimpleQualityLevelLabel(format.width,
                                        format.height, format.bitrate, format.trackId);
                            }
                        } catch (NumberFormatException e) {
                            // Non-numeric ids starting with "video/" give an unlabelled level; any
                            // other id becomes the label.
                            if (format.trackId.startsWith("video/")) {
                                level = QualityLevelFactory.constructSimpleQualityLevel(format.width, format.height,
                                        format.bitrate);
                            } else {
                                level = QualityLevelFactory.constructSimpleQualityLevelLabel(format.width,
                                        format.height, format.bitrate, format.trackId);
                            }
                        }
                        level.setTrackIndex(index);
                        selector.qualityLevels.add(level);
                    }
                }
                // Sorting then reversing leaves the levels in descending natural order of
                // QualityLevel.
                Collections.sort(selector.qualityLevels);
                Collections.reverse(selector.qualityLevels);
                // The event carries the position, in the sorted list, of the level holding the
                // selected video track. When no level holds it, no qualityLevels event is sent.
                for (int index = 0; index < selector.qualityLevels.size(); index++) {
                    if (selector.qualityLevels.get(index).getTrackIndex()
                            == selector.selectedTracks[TrackSelector.TYPE_VIDEO]) {
                        selector.javascriptBridge.callJavascript("triggerEvent('qualityLevels', '"
                                + selector.playerId + "', " + AdDefaults.toJsonArray(selector.qualityLevels) + ", "
                                + index + ");");
                        break;
                    }
                }
                selector.selectedTracks[TrackSelector.TYPE_AUDIO] = selector.player.getSelectedTrack(TrackSelector.TYPE_AUDIO);
                for (int index = 0; index < audioFormats.length; index++) {
                    MediaFormat format = audioFormats[index];
                    AudioTrack track = new AudioTrack();
                    // Only the track at the selected audio index is marked as default.
                    track.setDefaultTrack(index == selector.selectedTracks[TrackSelector.TYPE_AUDIO]);
                    track.setLanguage(format.language);
                    // The group id is the mime type without its prefix: "audio/mp4a-latm" gives
                    // "mp4a-latm".
                    track.setGroupId(format.mimeType.replace("audio/", ""));
                    track.setName(format.trackId);
                    track.setAutoSelect(true);
                    selector.audioTracks.add(track);
                }
                selector.javascriptBridge.callJavascript("triggerEvent('audioTracks', '" + selector.playerId
                        + "', " + AdDefaults.toJsonArray(selector.audioTracks) + ", "
                        + selector.selectedTracks[TrackSelector.TYPE_AUDIO] + ");");
                selector.setTextFormats(textFormats);
                // Set only after quality levels, audio tracks and text formats have all been
                // handed over, so they are published once per selector.
                selector.initialized = true;
            }
        }
    }

    @Override
    public final void onAvailableRangeChanged(TimeRange timeRange) {
        // Window bounds are in ms. Example: [0, 300000] gives a 300000 ms window, which makes a
        // live stream DVR.
        long[] bounds = new long[2];
        timeRange.getCurrentBoundsMs(bounds);
        windowStart = bounds[0];
        windowEnd = bounds[1];
        windowDuration = bounds[1] - bounds[0];
        updateLiveState();
    }

    @Override
    public final void onTimeOffset(long offset) {
        // Offsets add up across callbacks until a seek or state reset clears them.
        this.timeOffset += offset;
    }

    /**
     * Exoplayer text track callback - republishes the text tracks to the player bridge
     *
     * @param cues         Captions cues
     * @param cuesSelected Whether the captions track was selected manually
     */
    @Override
    public void onCues(List<Cue> cues, boolean cuesSelected) {
        // Text tracks are republished only when neither the cues nor the selector's captions were
        // chosen manually.
        if (!cuesSelected) {
            TrackSelector selector = trackSelector;
            if (!selector.captionsSelected) {
                selector.publishTextTracks(selector.textFormats, selector.selectedTracks[TrackSelector.TYPE_TEXT]);
            }
        }
    }
}
