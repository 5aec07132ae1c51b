package com.longtailvideo.jwplayer.media.adaptive;

import com.longtailvideo.jwplayer.util.JsonConvertible;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A video quality level. Levels order by bitrate, then height; the auto level orders above all
 * others.
 */
public final class QualityLevel implements JsonConvertible, Comparable<QualityLevel> {
    /**
     * Only the label marks the auto level, so a real level labelled "Auto" would also sort last.
     */
    static final String AUTO_LABEL = "Auto";

    private String label;
    private int width;
    private int height;
    private int bitrate;
    private int trackIndex;

    QualityLevel(String label, int width, int height, int bitrate) {
        this.label = label;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }

    public static QualityLevel fromJson(JSONObject json) throws JSONException {
        // optString and optInt give "" and 0 for missing keys, so an incomplete entry still
        // parses.
        QualityLevel level = new QualityLevel(json.optString("label"), json.optInt("width"),
                json.optInt("height"), json.optInt("bitrate"));
        // trackIndex is not a constructor argument, so it is set after construction. A missing key
        // gives 0.
        level.trackIndex = json.optInt("trackIndex");
        return level;
    }

    /**
     * Reads the "levels" array of a levels event.
     */
    public static List<QualityLevel> parseJson(JSONObject event) throws JSONException {
        // A missing "levels" key or a non-object entry throws JSONException, and no partial list
        // is returned.
        JSONArray array = event.getJSONArray("levels");
        List<QualityLevel> levels = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            levels.add(fromJson(array.getJSONObject(i)));
        }
        return levels;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("label", label);
            json.put("width", width);
            json.put("height", height);
            json.put("bitrate", bitrate);
            json.put("trackIndex", trackIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public int compareTo(QualityLevel other) {
        boolean auto = AUTO_LABEL.equals(label);
        boolean otherAuto = AUTO_LABEL.equals(other.label);
        if (auto || otherAuto) {
            // Auto compares equal to auto and greater than every other level, so an ascending sort
            // puts it last.
            return auto == otherAuto ? 0 : (auto ? 1 : -1);
        }
        if (bitrate != other.bitrate) {
            // Explicit comparisons avoid the int overflow that subtracting large bitrates could
            // cause. For example, 3000000 sorts after 1500000 whatever the heights.
            return bitrate < other.bitrate ? -1 : 1;
        }
        // Equal bitrate and height compare as 0 even when labels or widths differ. This order is
        // therefore not consistent with equals, which is identity here.
        return height < other.height ? -1 : (height == other.height ? 0 : 1);
    }

    public String getLabel() {
        return label;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }
}
