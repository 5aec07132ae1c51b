package com.longtailvideo.jwplayer.media.meta;

import com.google.android.exoplayer.metadata.id3.Id3Frame;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Media metadata: the formats of the video and audio being played and the frames dropped. Unset
 * numbers are -1 and unset texts null. toString gives the JSON object of the set fields, which
 * parseJson reads back; ID3 frames stay out of the JSON.
 */
public final class Metadata {
    /**
     * -1 means unset, and toString leaves out any number equal to -1, so a real value of -1 cannot
     * be written.
     */
    private int videoBitrate = -1;
    private float frameRate = -1;
    private int height = -1;
    private int width = -1;
    private String videoId;
    private String videoMimeType;
    private int audioChannels = -1;
    private int audioSamplingRate = -1;
    private int audioBitrate = -1;
    private String language;
    private String audioMimeType;
    private int droppedFrames = -1;
    /**
     * Only the Builder sets this; parseJson leaves it null.
     */
    private List<Id3Frame> id3Metadata;

    /**
     * Missing numeric keys give -1; missing or JSON-null text keys give null. id3Metadata stays
     * null.
     */
    public static Metadata parseJson(JSONObject meta) throws JSONException {
        Metadata m = new Metadata();
        m.videoBitrate = meta.optInt("videoBitrate", -1);
        // The double is narrowed to float, so 29.97 is kept as the nearest float.
        m.frameRate = (float) meta.optDouble("frameRate", -1);
        m.height = meta.optInt("height", -1);
        m.width = meta.optInt("width", -1);
        m.videoId = meta.isNull("videoId") ? null : meta.getString("videoId");
        m.videoMimeType = meta.isNull("videoMimeType") ? null : meta.getString("videoMimeType");
        m.audioChannels = meta.optInt("audioChannels", -1);
        m.audioSamplingRate = meta.optInt("audioSamplingRate", -1);
        m.audioBitrate = meta.optInt("audioBitrate", -1);
        m.language = meta.isNull("language") ? null : meta.getString("language");
        m.audioMimeType = meta.isNull("audioMimeType") ? null : meta.getString("audioMimeType");
        m.droppedFrames = meta.optInt("droppedFrames", -1);
        return m;
    }

    public int getDroppedFrames() {
        return droppedFrames;
    }

    public List<Id3Frame> getId3Metadata() {
        return id3Metadata;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            putInt(json, "videoBitrate", videoBitrate);
            if (frameRate != -1) json.put("frameRate", frameRate);
            putInt(json, "height", height);
            putInt(json, "width", width);
            // putOpt skips null values, so unset texts are left out.
            json.putOpt("videoId", videoId);
            json.putOpt("videoMimeType", videoMimeType);
            putInt(json, "audioChannels", audioChannels);
            putInt(json, "audioSamplingRate", audioSamplingRate);
            putInt(json, "audioBitrate", audioBitrate);
            json.putOpt("language", language);
            json.putOpt("audioMimeType", audioMimeType);
            putInt(json, "droppedFrames", droppedFrames);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private static void putInt(JSONObject json, String key, int value) throws JSONException {
        if (value != -1) json.put(key, value);
    }

    public static final class Builder {
        /**
         * The builder keeps changing this instance; it is never handed out directly.
         */
        private final Metadata metadata = new Metadata();

        public Builder() {
        }

        /**
         * Shallow copy: the ID3 frame list is shared with copyFrom, not copied.
         */
        public Builder(Metadata copyFrom) {
            metadata.videoBitrate = copyFrom.videoBitrate;
            metadata.frameRate = copyFrom.frameRate;
            metadata.height = copyFrom.height;
            metadata.width = copyFrom.width;
            metadata.videoId = copyFrom.videoId;
            metadata.videoMimeType = copyFrom.videoMimeType;
            metadata.audioChannels = copyFrom.audioChannels;
            metadata.audioSamplingRate = copyFrom.audioSamplingRate;
            metadata.audioBitrate = copyFrom.audioBitrate;
            metadata.language = copyFrom.language;
            metadata.audioMimeType = copyFrom.audioMimeType;
            metadata.droppedFrames = copyFrom.droppedFrames;
            metadata.id3Metadata = copyFrom.id3Metadata;
        }

        public Builder videoBitrate(int videoBitrate) {
            metadata.videoBitrate = videoBitrate;
            return this;
        }

        public Builder frameRate(float frameRate) {
            metadata.frameRate = frameRate;
            return this;
        }

        public Builder height(int height) {
            metadata.height = height;
            return this;
        }

        public Builder width(int width) {
            metadata.width = width;
            return this;
        }

        public Builder videoId(String videoId) {
            metadata.videoId = videoId;
            return this;
        }

        public Builder videoMimeType(String videoMimeType) {
            metadata.videoMimeType = videoMimeType;
            return this;
        }

        public Builder audioChannels(int audioChannels) {
            metadata.audioChannels = audioChannels;
            return this;
        }

        public Builder audioSamplingRate(int audioSamplingRate) {
            metadata.audioSamplingRate = audioSamplingRate;
            return this;
        }

        public Builder audioBitrate(int audioBitrate) {
            metadata.audioBitrate = audioBitrate;
            return this;
        }

        public Builder language(String language) {
            metadata.language = language;
            return this;
        }

        public Builder audioMimeType(String audioMimeType) {
            metadata.audioMimeType = audioMimeType;
            return this;
        }

        public Builder droppedFrames(int droppedFrames) {
            metadata.droppedFrames = droppedFrames;
            return this;
        }

        public Builder id3Metadata(List<Id3Frame> id3Metadata) {
            metadata.id3Metadata = id3Metadata;
            return this;
        }

        /**
         * Returns a copy, so the builder can go on without changing what it built.
         */
        public Metadata build() {
            // Copying through a new Builder means later setter calls do not reach the returned
            // object. The ID3 list is still shared.
            return new Builder(metadata).metadata;
        }
    }
}
