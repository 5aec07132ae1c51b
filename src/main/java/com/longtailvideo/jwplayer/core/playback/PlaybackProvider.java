package com.longtailvideo.jwplayer.core.playback;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.media.playlists.MediaSource;

import java.util.Map;

/**
 * A playback component the page drives through PlayerSet. The page sets providerId; load sets
 * the media. The control methods are hooks that subclasses extend.
 */
public abstract class PlaybackProvider extends PlaybackComponent {

    /**
     * Set by the page through PlayerSet.setProviderId, and put into the scripts PlayerBridge sends
     * for this provider.
     */
    public String providerId;
    public String mediaUrl;
    // Item source options, may be null
    public Map<String, String> sourceInfo;
    // Opaque setup data handed to the player loader, may be null
    public String setupData;
    public PlayerBridge javascriptBridge;
    private int currentAudioTrack;

    public PlaybackProvider(PlayerConfig config) {
        super(config);
    }

    /**
     * Only the media id and url are recorded. playerId, posterImage and duration are dropped here.
     */
    public void load(String playerId, String mediaId, String url, String posterImage, float duration) {
        this.mediaId = mediaId;
        this.mediaUrl = url;
    }

    /**
     * Plays the given source if this provider can.
     */
    @Override
    public boolean load(MediaSource mediaSource) {
        // Only reports whether canPlay accepts the source. Nothing is loaded here.
        return canPlay(mediaSource);
    }

    public abstract boolean canPlay(MediaSource mediaSource);

    public void play() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void seek(float position) {
    }

    public void setCurrentQuality(int level) {
    }

    public void setSubtitlesTrack(int index) {
    }

    public void mute(boolean state) {
    }

    public void setCurrentAudioTrack(int index) {
        // Stored without checking the index, and getCurrentAudioTrack returns it as is. It is 0
        // until set.
        currentAudioTrack = index;
    }

    public int getCurrentAudioTrack() {
        return currentAudioTrack;
    }

    /**
     * @return whether the provider handles fullscreen
     */
    public boolean setFullscreen(boolean fullscreen) {
        return false;
    }

    /**
     * @return the audio tracks as a JSON array
     */
    public String getAudioTracks() {
        // An empty JSON array means the provider has no audio tracks.
        return "[]";
    }

    public boolean supports(String feature) {
        // No feature is supported unless a subclass overrides this.
        return false;
    }
}
