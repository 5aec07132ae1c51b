package com.longtailvideo.jwplayer.media.source;

import android.net.Uri;

import com.google.android.exoplayer.util.Util;

import java.util.Locale;

/**
 * Infers a media URL's type from the extension of its last path segment.
 */
public final class MediaUrlType {
    // The content types of the player's loader: DASH, SmoothStreaming, HLS, anything else.
    public static final int TYPE_DASH = Util.TYPE_DASH;
    public static final int TYPE_SS = Util.TYPE_SS;
    public static final int TYPE_HLS = Util.TYPE_HLS;
    public static final int TYPE_OTHER = Util.TYPE_OTHER;

    /**
     * Returns the MIME type for the URL's extension, or "UNKNOWN".
     */
    public static String inferMediaType(Uri uri) {
        // The last path segment leaves out the query, so "video.m3u8?token=x" gives "m3u8".
        String ext = extension(uri.getLastPathSegment());
        switch (ext) {
            case "m3u8":
                return "application/x-mpegurl";
            case "mpd":
                return "application/dash+xml";
            case "mp4":
            case "m4v":
                return "video/mp4";
            case "webm":
                return "video/webm";
            case "mp3":
                return "audio/mpeg";
            case "aac":
            case "m4a":
                return "audio/mp4";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Only mpd, ism, isml and m3u8 are recognized; "video.MPD" gives TYPE_DASH and everything else
     * gives TYPE_OTHER.
     */
    public static int inferContentType(String url) {
        String ext = extension(Uri.parse(url).getLastPathSegment());
        switch (ext) {
            case "mpd":
                return TYPE_DASH;
            case "ism":
            case "isml":
                return TYPE_SS;
            case "m3u8":
                return TYPE_HLS;
            default:
                return TYPE_OTHER;
        }
    }

    private static String extension(String segment) {
        // With no segment or no dot the extension is "", which falls to the default case. "a."
        // also gives "".
        if (segment == null || segment.lastIndexOf('.') < 0) {
            return "";
        }
        // Only the text after the last dot counts: "a.tar.m3u8" gives "m3u8".
        return segment.substring(segment.lastIndexOf('.') + 1).toLowerCase(Locale.US);
    }
}
