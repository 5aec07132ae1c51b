package com.longtailvideo.jwplayer.media.ads;

import com.longtailvideo.jwplayer.util.AdDefaults;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A companion ad shown beside the video ad: its resource kind and the resource itself.
 */
public final class AdCompanion {
    private AdCompanionType type;
    private String resource;

    /**
     * Reads one entry of the "companions" array; a missing "type" gives HTML.
     */
    public static AdCompanion parseJson(JSONObject json) throws JSONException {
        AdCompanion companion = new AdCompanion();
        companion.type = AdDefaults.parseCompanionType(json);
        // A missing key or an explicit JSON null gives null. Without this check, getString would
        // throw on a missing key.
        companion.resource = json.isNull("resource") ? null : json.getString("resource");
        return companion;
    }

    public AdCompanionType getType() {
        return type;
    }

    public String getResource() {
        return resource;
    }
}
