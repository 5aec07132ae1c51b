package com.longtailvideo.jwplayer.core.playback;

import android.support.annotation.CallSuper;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.media.playlists.MediaSource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlaybackComponent {

    protected PlayerConfig config;
    protected String mediaType;

    /**
     * Optional parameters passed to setup(), parsed from JSON.
     */
    protected Map<String, String> options;
    public String mediaId;
    public PlayerBridge playerBridge;

    public PlaybackComponent(PlayerConfig playerConfig) {
        this.config = playerConfig;
    }

    /**
     * Initiates playback with the specified video sources.
     * @param videoId Video identifier
     * @param type the type of the MediaSource/content
     * @param playlist JSON representation of a playlist to play.
     * @param options JSON object of additional options, parsed into a string map. Ignored when null or "undefined".
     * @param startPosition Position to start playback at.
     */
    @CallSuper
    public void setup(String videoId, String type, String playlist, String options, float startPosition) {
        // mediaId and mediaType are set even when the options fail to parse.
        this.mediaId = videoId;
        this.mediaType = type;
        Map<String, String> map = null;

        // The literal string "undefined" is treated like null. Every value is stored as a string,
        // so {"a":1} yields "a" -> "1".
        if (options != null && !options.equals("undefined")) {
            try {
                JSONObject object = new JSONObject(options);

                map = new HashMap();
                Iterator i = object.keys();

                while (i.hasNext()) {
                    String key = (String) i.next();

                    map.put(key, object.getString(key));
                }
            } catch (JSONException e) {
                // When the options text does not parse, map stays null, so options end up null
                // rather than keeping the previous call's values.
                e.printStackTrace();
            }
        }

        // Always replaces the options from the previous setup, with null when none were given.
        this.options = map;
    }

    /**
     * Loads the specified media source.
     */
    public abstract boolean load(MediaSource mediaSource);

    /**
     * Invoke to initiate playback of the currently set up media.
     */
    @CallSuper
    public void onStart() {}

    /**
     * Invoke to pause playback of the currently set up media.
     */
    @CallSuper
    public void onPause() {}

    /**
     * Seek to a certain position with the currently set up media.
     */
    @CallSuper
    public void onSeek(float position){}

    /**
     * Checks if the playback status is allowed to be PLAYING.
     */
    @CallSuper
    public boolean isAllowed(boolean isFirstPlayAttempt) {
        // Default allows playback on every attempt.
        return true;
    }

    /**
     * Returns the duration of the currently set up media.
     */
    public abstract long getDuration();

    /**
     * Returns the current playback position of the currently set up media.
     */
    public abstract long getPosition();

    /**
     * Switch to playlist item by index
     */
    @CallSuper
    public void setIndex(int index){}

    /**
     * Return the currently set quality level
     */
    @CallSuper
    public int getLevel(){
        return 0;
    }

    /**
     * Returns a json ready string of the playlist corresponding to the currently set up media
     */
    @CallSuper
    public String getJson(){
        // Default is an empty JSON array.
        return "[]";
    }

    /**
     * Switch to a different quality level
     */
    @CallSuper
    public void onQualityChanged(int level){}

    @CallSuper
    public void setMuted(boolean muted) {}

    @CallSuper
    public void setVolume(int level) {}

    /**
     * Stops playback of the currently set up media.
     */
    @CallSuper
    public void onStop() {}

    /**
     * Set up media playback by parsing the sources from a stringified JSON array.
     * @param mediaSourceJson Stringified JSON with MediaSource objects
     * @return Whether the parsing was successful
     */
    public final boolean setSourcesFromJson(String mediaSourceJson) {
        try {
            // A source list that does not parse returns false without calling load.
            return load(MediaSource.parseJson(mediaSourceJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setConfig(PlayerConfig playerConfig) {
        this.config = playerConfig;
    }

    /**
     * Gives the media type of the current media.
     *
     * @return The media type passed to setup().
     */
    public final String getMediaType() {
        // Null until setup() runs.
        return mediaType;
    }

    /**
     * Gives the playback options of the current media.
     *
     * @return A map of options passed to setup(), or null if none were given.
     */
    public final Map<String, String> getOptions() {
        return options;
    }
}
