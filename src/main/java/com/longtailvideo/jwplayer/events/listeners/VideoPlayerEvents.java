package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.BufferChangeEvent;
import com.longtailvideo.jwplayer.events.ControlsEvent;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.RelatedCloseEvent;
import com.longtailvideo.jwplayer.events.RelatedOpenEvent;
import com.longtailvideo.jwplayer.events.RelatedPlayEvent;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.adaptive.VisualQuality;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.meta.Metadata;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/**
 * Listeners for the player events that EventBridge dispatches. State listeners receive the state
 * the player is leaving.
 */
public interface VideoPlayerEvents {

    /**
     * Deprecated. OnAudioTrackChangedListener has the same int argument, so moving over is only a
     * rename.
     */
    @Deprecated
    interface OnAudioTrackChangeListener {
        void onAudioTrackChange(int currentTrack);
    }

    interface OnAudioTrackChangedListener {
        void onAudioTrackChanged(int currentTrack);
    }

    interface OnAudioTracksListener {
        void onAudioTracks(List<AudioTrack> tracks);
    }

    interface OnBufferChangeListener {
        void onBufferChange(BufferChangeEvent event);
    }

    /**
     * Like the other state listeners, this receives the state being left, not the new one.
     */
    interface OnBufferListener {
        void onBuffer(PlayerState oldState);
    }

    /**
     * Deprecated. OnCaptionsChangedListener takes the same arguments.
     */
    @Deprecated
    interface OnCaptionsChangeListener {
        void onCaptionsChange(int track, List<Caption> tracks);
    }

    interface OnCaptionsChangedListener {
        void onCaptionsChanged(int track, List<Caption> tracks);
    }

    interface OnCaptionsListListener {
        void onCaptionsList(List<Caption> tracks);
    }

    interface OnCompleteListener {
        void onComplete();
    }

    interface OnControlsListener {
        void onControls(ControlsEvent event);
    }

    interface OnDisplayClickListener {
        void onDisplayClick();
    }

    /**
     * OnErrorListenerV2 also gets the causing exception when one is known.
     */
    interface OnErrorListener {
        void onError(String message);
    }

    interface OnErrorListenerV2 {
        void onError(ErrorEvent event);
    }

    interface OnFirstFrameListener {
        void onFirstFrame(int loadTime);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    interface OnIdleListener {
        void onIdle(PlayerState oldState);
    }

    interface OnLevelsChangedListener {
        void onLevelsChanged(int currentQuality);
    }

    interface OnLevelsListener {
        void onLevels(List<QualityLevel> levels);
    }

    interface OnMetaListener {
        void onMeta(Metadata metadata);
    }

    interface OnMuteListener {
        void onMute(boolean mute);
    }

    interface OnPauseListener {
        void onPause(PlayerState oldState);
    }

    interface OnPlayListener {
        void onPlay(PlayerState oldState);
    }

    interface OnPlaylistCompleteListener {
        void onPlaylistComplete();
    }

    interface OnPlaylistItemListener {
        void onPlaylistItem(int index, PlaylistItem item);
    }

    interface OnPlaylistListener {
        void onPlaylist(List<PlaylistItem> playlist);
    }

    /**
     * Deprecated. OnLevelsChangedListener takes the same int argument.
     */
    @Deprecated
    interface OnQualityChangeListener {
        void onQualityChange(int currentQuality);
    }

    /**
     * Deprecated. OnLevelsListener takes the same list.
     */
    @Deprecated
    interface OnQualityLevelsListener {
        void onQualityLevels(List<QualityLevel> levels);
    }

    interface OnRelatedCloseListener {
        void onRelatedClose(RelatedCloseEvent event);
    }

    interface OnRelatedOpenListener {
        void onRelatedOpen(RelatedOpenEvent event);
    }

    interface OnRelatedPlayListener {
        void onRelatedPlay(RelatedPlayEvent event);
    }

    /**
     * These are ints, while OnTimeListener takes millisecond longs. Check the units before
     * comparing them.
     */
    interface OnSeekListener {
        void onSeek(int position, int offset);
    }

    interface OnSeekedListener {
        void onSeeked();
    }

    interface OnSetupErrorListener {
        void onSetupError(String message);
    }

    /**
     * position and duration are in milliseconds.
     */
    interface OnTimeListener {
        void onTime(long position, long duration);
    }

    interface OnVisualQualityListener {
        void onVisualQuality(VisualQuality quality);
    }
}
