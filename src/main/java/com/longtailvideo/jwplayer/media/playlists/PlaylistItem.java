package com.longtailvideo.jwplayer.media.playlists;

import com.longtailvideo.jwplayer.media.ads.Ad;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.util.AdDefaults;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of a playlist. Text fields are null when the JSON does not give them.
 */
public final class PlaylistItem {
    private String file;
    private String title;
    private String description;
    private String image;
    private List<MediaSource> sources;
    private List<Caption> tracks;
    private List<AdBreak> adSchedule;

    /**
     * Reads "file", "title", "description", "image", the "sources" and "tracks" arrays and the
     * "adschedule" array, whose breaks each give an "offset" and a "tag" (and optionally a
     * "client").
     */
    public static PlaylistItem parseJson(JSONObject json) throws JSONException {
        PlaylistItem item = new PlaylistItem();
        item.file = optString(json, "file");
        item.title = optString(json, "title");
        item.description = optString(json, "description");
        item.image = optString(json, "image");

        // sources is always a list, empty when absent. tracks and adSchedule stay null when their
        // arrays are absent.
        item.sources = new ArrayList<>();
        JSONArray sources = json.optJSONArray("sources");
        if (sources != null) {
            for (int i = 0; i < sources.length(); i++) {
                item.sources.add(MediaSource.parseJson(sources.getJSONObject(i)));
            }
        }

        JSONArray tracks = json.optJSONArray("tracks");
        if (tracks != null) {
            // Throws JSONException when a track is not an object, and that fails the whole item.
            item.tracks = Caption.listFromJson(tracks);
        }

        JSONArray schedule = json.optJSONArray("adschedule");
        if (schedule != null) {
            item.adSchedule = new ArrayList<>();
            for (int i = 0; i < schedule.length(); i++) {
                JSONObject adBreak = schedule.getJSONObject(i);
                // "tag" is required: getString throws when it is missing, and the whole item
                // fails.
                Ad ad = new Ad(AdDefaults.parseAdSource(adBreak), adBreak.getString("tag"));
                // "offset" is required as well and is kept as text.
                item.adSchedule.add(new AdBreak(adBreak.getString("offset"), ad));
            }
        }
        return item;
    }

    /**
     * Unlike the String overload, this one passes any JSONException on to the caller.
     */
    public static List<PlaylistItem> listFromJson(JSONArray array) throws JSONException {
        List<PlaylistItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(parseJson(array.getJSONObject(i)));
        }
        return items;
    }

    /**
     * Reads a JSON array of items, or an object holding it under "playlist". Never returns null:
     * text that does not parse gives the items read before the fault, or an empty list.
     */
    public static List<PlaylistItem> listFromJson(String json) {
        List<PlaylistItem> items = new ArrayList<>();
        try {
            // Text that is not an array must be an object with a "playlist" array, else the list
            // stays empty. json must not be null.
            JSONArray array = json.trim().startsWith("[") ? new JSONArray(json)
                    : new JSONObject(json).getJSONArray("playlist");
            for (int i = 0; i < array.length(); i++) {
                items.add(parseJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    private static String optString(JSONObject json, String key) throws JSONException {
        return json.isNull(key) ? null : json.getString(key);
    }

    public String getFile() {
        return file;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<MediaSource> getSources() {
        return sources;
    }

    public List<Caption> getTracks() {
        return tracks;
    }

    public List<AdBreak> getAdSchedule() {
        return adSchedule;
    }
}
