/*
 * Exposes the page's media calls to the web view and routes each one to the provider at
 * activeIndex, so switching the index moves every call at once. The page calls these methods
 * through the JavascriptInterface bridge, which Android runs on a background thread rather than
 * the main thread. Methods with constant results or empty bodies take no action on any provider.
 */
package com.longtailvideo.jwplayer.core.playback;

import android.webkit.JavascriptInterface;

public final class PlayerSet {
    public PlaybackProvider[] players;
    /**
     * Index of the provider that receives page calls; 0 is the content provider, and
     * PlayerBridge.handleAdEnd sets it back to 0.
     */
    public int activeIndex = 0;

    public PlayerSet(PlaybackProvider... players) {
        this.players = players;
    }

    public final int getPlayerCount() {
        // A null array counts as zero players.
        return players == null ? 0 : players.length;
    }

    public final boolean isSecondPlayerActive() {
        // Index 1 is the second provider of the set.
        return activeIndex == 1;
    }

    @JavascriptInterface
    public final String getAudioTracks() {
        return players[activeIndex].getAudioTracks();
    }

    @JavascriptInterface
    public final int getCurrentAudioTrack() {
        return players[activeIndex].getCurrentAudioTrack();
    }

    @JavascriptInterface
    public final String getProviderId() {
        return players[activeIndex].providerId;
    }

    @JavascriptInterface
    public final String getQualityLevels() {
        return "[]";

    }

    @JavascriptInterface
    public final boolean isAudioFile() {
        return false;
    }

    @JavascriptInterface
    public final void load(String playerId, String contentId, String mediaUrl, String posterImage, float duration) {
        // The load goes to whichever provider is active at the time of the call.
        players[activeIndex].load(playerId, contentId, mediaUrl, posterImage, duration);
    }

    @JavascriptInterface
    public final void pause() {
        players[activeIndex].pause();
    }

    @JavascriptInterface
    public final void play() {
        players[activeIndex].play();
    }

    @JavascriptInterface
    public final void seek(float position) {
        players[activeIndex].seek(position);
    }

    @JavascriptInterface
    public final void setCurrentAudioTrack(int currentTrack) {
        players[activeIndex].setCurrentAudioTrack(currentTrack);
    }

    @JavascriptInterface
    public final void setCurrentQuality(int index) {
        players[activeIndex].setCurrentQuality(index);
    }

    @JavascriptInterface
    public final boolean setFullscreen(boolean state) {
        // The result is the active provider's answer; PlaybackController always answers true.
        return players[activeIndex].setFullscreen(state);
    }


    @JavascriptInterface
    public final void setProviderId(String providerId) {
        // Renames the active provider; events the providers send to the page carry this id.
        players[activeIndex].providerId = providerId;
    }

    @JavascriptInterface
    public final void setSubtitlesTrack(int index) {
        players[activeIndex].setSubtitlesTrack(index);
    }

    @JavascriptInterface
    public final void stop() {
        players[activeIndex].stop();
    }

    @JavascriptInterface
    public final void mute(boolean state) {
        players[activeIndex].mute(state);
    }

    @JavascriptInterface
    public final boolean supports(String feature) {
        // Whether a feature is supported is decided by the active provider alone.
        return players[activeIndex].supports(feature);
    }

    @JavascriptInterface
    public final void attachMedia(String playerId) {

    }

    @JavascriptInterface
    public final void attachMedia() {

    }

    @JavascriptInterface
    public final void detachMedia() {

    }

}
