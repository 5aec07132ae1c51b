package com.longtailvideo.jwplayer.media.playlists;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The media file an ad plays.
 */
public final class MediaFile {
    private String file;

    /**
     * Returns null for a null object, as an ad payload without "mediafile" gives.
     */
    public static MediaFile fromJson(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        MediaFile mediaFile = new MediaFile();
        // A missing or JSON-null "file" leaves file null; the object is still returned.
        mediaFile.file = json.isNull("file") ? null : json.getString("file");
        return mediaFile;
    }

    public String getFile() {
        return file;
    }
}
