package com.longtailvideo.jwplayer.media.captions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A caption track: its file, its label and its kind (null when absent or unknown).
 */
public final class Caption {
    private String file;
    private String label;
    private CaptionType kind;

    /**
     * Throws JSONException when an element is not an object. A missing "kind" is read as "", which
     * matches no type, so kind is null.
     */
    public static List<Caption> listFromJson(JSONArray array) throws JSONException {
        List<Caption> captions = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Caption caption = new Caption();
            caption.file = json.isNull("file") ? null : json.getString("file");
            caption.label = json.isNull("label") ? null : json.getString("label");
            caption.kind = parseKind(json.optString("kind"));
            captions.add(caption);
        }
        return captions;
    }

    /**
     * Reads a JSON array of tracks, or an object holding it under "tracks". Returns null when the
     * text does not parse.
     */
    public static List<Caption> listFromJson(String json) {
        try {
            // Leading whitespace is ignored when looking for "["; json must not be null.
            JSONArray array = json.trim().startsWith("[") ? new JSONArray(json)
                    : new JSONObject(json).getJSONArray("tracks");
            return listFromJson(array);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static CaptionType parseKind(String kind) {
        for (CaptionType type : CaptionType.values()) {
            // Locale.US keeps the upper-casing independent of the device locale, so "captions"
            // matches CAPTIONS everywhere.
            if (type.name().equals(kind.toUpperCase(Locale.US))) {
                return type;
            }
        }
        return null;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getLabel() {
        return label;
    }

    public CaptionType getKind() {
        return kind;
    }
}
