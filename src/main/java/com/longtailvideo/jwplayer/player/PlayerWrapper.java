package com.longtailvideo.jwplayer.player;

import android.view.Surface;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.util.PlayerControl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * One ExoPlayer instance (content or ad) and its listeners.
 * Renderer i plays the tracks of type i: 0 video, 1 audio, 2 text.
 * Callbacks run on the main thread. The getters never throw, also after release.
 */
public final class PlayerWrapper implements ExoPlayer.Listener, HlsSampleSource.EventListener, TextRenderer {

    /**
     * Controls the same ExoPlayer as this wrapper.
     */
    public PlayerControl playerControl;
    public Id3MetadataListener id3MetadataListener;

    private final ExoPlayer exoPlayer;
    /**
     * Copy-on-write sets let listeners be added while events are being delivered; adding the same
     * listener twice has no effect.
     */
    private final CopyOnWriteArraySet<StateListener> stateListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<InfoListener> infoListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<CaptionListener> captionListeners = new CopyOnWriteArraySet<>();
    // Built by the loader, prepared by prepare()
    TrackRenderer[] renderers;
    private boolean prepared;
    private boolean released;
    private boolean tracksReady;
    /**
     * Set by the first text selection and never reset.
     */
    private boolean captionsSelected;
    /**
     * While true, the video renderer gets a null surface whatever surface is stored.
     */
    private boolean detached;
    private Surface surface;

    PlayerWrapper(ExoPlayer exoPlayer) {
        this.exoPlayer = exoPlayer;
        this.playerControl = new PlayerControl(exoPlayer);
        exoPlayer.addListener(this);
    }

    /**
     * Prepares the player with its renderers; only the first call has an effect.
     */
    final void prepare() {
        // A released player is never prepared.
        if (!prepared && !released) {
            prepared = true;
            exoPlayer.prepare(renderers);
            // A surface set before prepare() is sent now.
            sendSurface();
        }
    }

    final void setSurface(Surface surface) {
        this.surface = surface;
        sendSurface();
    }

    private void sendSurface() {
        // The video renderer must sit at TYPE_VIDEO; before prepare() nothing is sent.
        if (prepared && renderers[TrackSelector.TYPE_VIDEO] instanceof MediaCodecVideoTrackRenderer) {
            exoPlayer.sendMessage(renderers[TrackSelector.TYPE_VIDEO], MediaCodecVideoTrackRenderer.MSG_SET_SURFACE,
                    detached ? null : surface);
        }
    }

    public final void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public final void addInfoListener(InfoListener listener) {
        infoListeners.add(listener);
    }

    public final void addCaptionListener(CaptionListener listener) {
        captionListeners.add(listener);
    }

    /**
     * @return the duration in ms, or -1 while it is unknown (live) and after release
     */
    public final long getDuration() {
        return released ? ExoPlayer.UNKNOWN_TIME : exoPlayer.getDuration();
    }

    /**
     * @return the position in ms, or -1 before the player has a position and after release
     */
    public final long getCurrentPosition() {
        if (released) {
            return -1;
        }
        int state = exoPlayer.getPlaybackState();
        // IDLE and PREPARING have no position yet.
        return state == ExoPlayer.STATE_IDLE || state == ExoPlayer.STATE_PREPARING ? -1
                : exoPlayer.getCurrentPosition();
    }

    /**
     * @return 0-100
     */
    public final int getBufferPercentage() {
        return released ? 0 : exoPlayer.getBufferedPercentage();
    }

    public final void seekTo(long positionMs) {
        exoPlayer.seekTo(positionMs);
    }

    public final void setPlayWhenReady(boolean playWhenReady) {
        exoPlayer.setPlayWhenReady(playWhenReady);
    }

    /**
     * @param detached true drops the video surface while the view is away; false restores it
     */
    public final void setDetached(boolean detached) {
        this.detached = detached;
        sendSurface();
    }

    public final int getTrackCount(int type) {
        return exoPlayer.getTrackCount(type);
    }

    public final MediaFormat getTrackFormat(int type, int index) {
        return exoPlayer.getTrackFormat(type, index);
    }

    public final int getSelectedTrack(int type) {
        return exoPlayer.getSelectedTrack(type);
    }

    /**
     * @param index the track index, or -1 to disable the type; a text track chosen here counts as
     *              chosen manually
     */
    public final void setSelectedTrack(int type, int index) {
        if (type == TrackSelector.TYPE_TEXT) {
            // Set even for index -1, so turning captions off also counts as a manual choice.
            captionsSelected = true;
        }
        exoPlayer.setSelectedTrack(type, index);
    }

    final void release() {
        // Set before releasing, so the getters stop asking the ExoPlayer.
        released = true;
        exoPlayer.release();
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // onTracksReady fires once, on the first state past PREPARING, before the state listeners
        // get that state.
        if (!tracksReady && playbackState != ExoPlayer.STATE_IDLE && playbackState != ExoPlayer.STATE_PREPARING) {
            tracksReady = true;
            for (InfoListener listener : infoListeners) {
                listener.onTracksReady();
            }
        }
        for (StateListener listener : stateListeners) {
            listener.onStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public final void onPlayerError(ExoPlaybackException error) {
        for (StateListener listener : stateListeners) {
            listener.onError(error);
        }
    }

    @Override
    public final void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs) {
        for (InfoListener listener : infoListeners) {
            // mimeType must not be null. Formats that are neither video nor audio reach no
            // listener.
            if (format.mimeType.startsWith("video/")) {
                listener.onVideoFormatEnabled(format, trigger);
            } else if (format.mimeType.startsWith("audio/")) {
                listener.onAudioFormatEnabled(format);
            }
        }
    }

    @Override
    public final void onAvailableRangeChanged(int sourceId, TimeRange availableRange) {
        for (InfoListener listener : infoListeners) {
            listener.onAvailableRangeChanged(availableRange);
        }
    }

    @Override
    public final void onCues(List<Cue> cues) {
        for (CaptionListener listener : captionListeners) {
            // Every listener is also told whether captions were chosen through setSelectedTrack.
            listener.onCues(cues, captionsSelected);
        }
    }

    public interface StateListener {
        /**
         * @param playbackState one of the ExoPlayer.STATE_* values
         */
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onVideoSizeChanged(int width, int height);

        /**
         * A fatal error.
         */
        void onError(Exception e);
    }

    public interface InfoListener {
        /**
         * @param trigger one of the Chunk.TRIGGER_* values
         */
        void onVideoFormatEnabled(Format format, int trigger);

        void onAudioFormatEnabled(Format format);

        void onDroppedFrames(int droppedFrameCount);

        void onFramesAhead(int framesAhead);

        /**
         * The track formats are known.
         */
        void onTracksReady();

        /**
         * The live (DVR) window.
         */
        void onAvailableRangeChanged(TimeRange timeRange);

        /**
         * A discontinuity, in ms.
         */
        void onTimeOffset(long timeOffset);
    }

    public interface CaptionListener {
        /**
         * @param cuesSelected whether the captions track was chosen manually
         */
        void onCues(List<Cue> cues, boolean cuesSelected);
    }

    public interface Id3MetadataListener {
        void onId3Metadata(List<Id3Frame> id3Frames);
    }
}
