package com.longtailvideo.jwplayer.media.playlists;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One source of a playlist item: its URL, its type (null when not given) and whether it is the
 * default source.
 */
public final class MediaSource {
    private String file;
    private String type;
    private boolean isDefault;

    /**
     * Reads a JSON array of sources and returns the default one, else the first; a single source
     * object is read as it is.
     */
    public static MediaSource parseJson(String json) throws JSONException {
        // Leading whitespace is ignored when looking for "[".
        if (json.trim().startsWith("[")) {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                MediaSource source = parseJson(array.getJSONObject(i));
                // The first default source wins; any later ones are ignored.
                if (source.getDefault()) {
                    return source;
                }
            }
            // With no default source the first is returned. An empty array throws JSONException
            // here.
            return parseJson(array.getJSONObject(0));
        }
        return parseJson(new JSONObject(json));
    }

    public static MediaSource parseJson(JSONObject json) throws JSONException {
        MediaSource source = new MediaSource();
        source.file = json.isNull("file") ? null : json.getString("file");
        source.type = json.isNull("type") ? null : json.getString("type");
        // A missing "default" gives false.
        source.isDefault = json.optBoolean("default");
        return source;
    }

    public String getFile() {
        return file;
    }

    public String getType() {
        return type;
    }

    public boolean getDefault() {
        return isDefault;
    }
}
