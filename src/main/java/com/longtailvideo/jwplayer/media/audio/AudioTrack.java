package com.longtailvideo.jwplayer.media.audio;

import com.longtailvideo.jwplayer.util.JsonConvertible;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An audio track of the media. toJson and parseJson use the same keys.
 */
public final class AudioTrack implements JsonConvertible {
    private String name;
    private String language;
    private String groupId;
    private boolean defaultTrack;
    private boolean autoSelect;

    /**
     * Reads the "tracks" array of an audio tracks event.
     */
    public static List<AudioTrack> parseJson(JSONObject event) throws JSONException {
        // A missing "tracks" array or a non-object entry throws JSONException, and no partial list
        // is returned.
        JSONArray array = event.getJSONArray("tracks");
        List<AudioTrack> tracks = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            AudioTrack track = new AudioTrack();
            // A missing key or an explicit JSON null gives null rather than the text "null".
            track.name = json.isNull("name") ? null : json.getString("name");
            track.language = json.isNull("language") ? null : json.getString("language");
            // The key is all lower case ("groupid"). toJson writes the same key, so its output
            // parses back.
            track.groupId = json.isNull("groupid") ? null : json.getString("groupid");
            // optBoolean gives false for a missing key, as it does for "autoselect" below.
            track.defaultTrack = json.optBoolean("defaulttrack");
            track.autoSelect = json.optBoolean("autoselect");
            tracks.add(track);
        }
        return tracks;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Putting a null value removes the key, so null fields are absent from the output and
            // parse back as null.
            json.put("name", name);
            json.put("language", language);
            json.put("groupid", groupId);
            json.put("defaulttrack", defaultTrack);
            json.put("autoselect", autoSelect);
        } catch (JSONException e) {
            // The failure is only logged, and the object is returned with whatever keys were
            // written before it.
            e.printStackTrace();
        }
        return json;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isDefaultTrack() {
        return defaultTrack;
    }

    public void setDefaultTrack(boolean defaultTrack) {
        this.defaultTrack = defaultTrack;
    }

    public boolean isAutoSelect() {
        return autoSelect;
    }

    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }
}
