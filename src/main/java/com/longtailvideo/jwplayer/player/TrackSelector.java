package com.longtailvideo.jwplayer.player;

import com.google.android.exoplayer.MediaFormat;
import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The track choices of one player: quality levels, audio tracks and captions, and the tracks
 * selected for each type. Selections are applied to the player; the lists are sent to the page.
 */
public final class TrackSelector {

    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_TEXT = 2;
    /**
     * No choice made for a type (-1 means the type is disabled).
     */
    public static final int TRACK_UNSET = -2;

    public PlayerWrapper player;
    public PlayerBridge javascriptBridge;
    public String playerId;
    /**
     * Player track index per type; for video, 0 is the auto level when the stream is adaptive.
     */
    public int[] selectedTracks = new int[3];
    // Sorted best first, as the page indexes them
    public List<QualityLevel> qualityLevels = new ArrayList<>();
    public List<AudioTrack> audioTracks = new ArrayList<>();
    public MediaFormat[] textFormats = new MediaFormat[0];
    public boolean initialized;
    // Whether captions were chosen through selectTrack
    public boolean captionsSelected;

    public TrackSelector(PlayerWrapper player, PlayerBridge javascriptBridge, String playerId) {
        this.player = player;
        this.javascriptBridge = javascriptBridge;
        this.playerId = playerId;
        // Starts from the player's current selections.
        for (int type = TYPE_VIDEO; type <= TYPE_TEXT; type++) {
            selectedTracks[type] = player.getSelectedTrack(type);
        }
    }

    /**
     * Selects and applies a track.
     *
     * @param index for video, the page's index into qualityLevels; else the player track index.
     *              -1 turns the type off.
     */
    public final void selectTrack(int type, int index) {
        int track = index;
        // An index outside 0 to size-1, including -1, goes to the player unchanged.
        if (type == TYPE_VIDEO && index >= 0 && index < qualityLevels.size()) {
            track = qualityLevels.get(index).getTrackIndex();
        } else if (type == TYPE_TEXT) {
            // Set even for -1, so turning captions off also counts as a choice.
            captionsSelected = true;
        }
        // For video this stores the player track index, not the page's index.
        selectedTracks[type] = track;
        player.setSelectedTrack(type, track);
    }

    public static MediaFormat[] getVideoFormats(PlayerWrapper player) {
        return getFormats(player, TYPE_VIDEO);
    }

    public static MediaFormat[] getAudioFormats(PlayerWrapper player) {
        return getFormats(player, TYPE_AUDIO);
    }

    public static MediaFormat[] getTextFormats(PlayerWrapper player) {
        return getFormats(player, TYPE_TEXT);
    }

    private static MediaFormat[] getFormats(PlayerWrapper player, int type) {
        // The array is empty when the player has no tracks of the type.
        MediaFormat[] formats = new MediaFormat[player.getTrackCount(type)];
        for (int i = 0; i < formats.length; i++) {
            formats[i] = player.getTrackFormat(type, i);
        }
        return formats;
    }

    public final void setTextFormats(MediaFormat[] formats) {
        textFormats = formats;
        // Publishes the stored text selection; -1 means off.
        publishTextTracks(formats, selectedTracks[TYPE_TEXT]);
    }

    /**
     * Sends the captions list and the selected player track index (-1 = off) to the page.
     */
    public final void publishTextTracks(MediaFormat[] formats, int selected) {
        JSONArray tracks = new JSONArray();
        try {
            for (MediaFormat format : formats) {
                JSONObject track = new JSONObject();
                // A null trackId or language leaves that key out; kind is always "captions".
                track.put("label", format.trackId);
                track.put("language", format.language);
                track.put("kind", "captions");
                tracks.put(track);
            }
        } catch (JSONException e) {
            // On failure the tracks built so far are still sent.
            e.printStackTrace();
        }
        // The tracks array prints as a JSON literal, so the script receives an array; selected is
        // sent as a number.
        javascriptBridge.callJavascript("triggerEvent('captionsList', '" + playerId + "', " + tracks + ", "
                + selected + ");");
    }
}
