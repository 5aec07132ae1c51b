package com.longtailvideo.jwplayer.cast;

import android.net.Uri;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.captions.CaptionType;
import com.longtailvideo.jwplayer.media.playlists.MediaSource;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.media.source.MediaUrlType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Helper class containing useful information/utility methods.
 **/
public final class CastMediaUtils {
    /**
     * Gets a new CAF MediaInfo from a specified PlaylistItem.
     * @param playlistItem The PlayListItem to convert to MediaInfo
     * @return A corresponding MediaInfo object
     */
    public static MediaInfo toMediaInfo(PlaylistItem playlistItem) {
        // Convert the sources from the JW Player format to the CAF format.
        String mediaUrl;

        // Without a single file the item must have at least one source; an empty source list makes
        // get(0) throw.
        if(playlistItem.getFile() == null) {
            // Figure out which source to use.
            // We'll default to the first source.
            mediaUrl = playlistItem.getSources().get(0).getFile();

            // The first source marked default wins; if none is marked, the first source is kept.
            for (MediaSource ms : playlistItem.getSources()) {
                if (ms.getDefault() == true) {
                    mediaUrl = ms.getFile();
                    break;
                }
            }
        }
        else {
            mediaUrl = playlistItem.getFile();
        }
        return createMediaInfo(
            mediaUrl,
            createItemMetadata(playlistItem),
            createTextTracks(playlistItem));
    }

    /**
     * Creates MediaInfo using the specified values as up-to-date metadata.
     * @param mediaUrl Media URL for Cast devices to fetch and play.
     * @param metadata CAF metadata
     * @param tracks Media tracks to attach
     * @return A corresponding MediaInfo object
     */
    public static MediaInfo createMediaInfo(String mediaUrl, MediaMetadata metadata, List<MediaTrack> tracks) {
        // The content type comes only from the URL, and the stream type is always buffered.
        String type = MediaUrlType.inferMediaType(Uri.parse(mediaUrl));
        return new MediaInfo.Builder(mediaUrl)
            .setContentType(type)
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setMetadata(metadata)
            .setMediaTracks(tracks)
            .build();
    }


    /**
     * Creates a MediaMetadata object with only the current player's poster image as poster image.
     * @return MediaMetadata object containing the current player's poster image information.
     */
    public static MediaMetadata createPosterMetadata(PlayerConfig playerConfig) {
        MediaMetadata metadata = new MediaMetadata();
        // With no poster image the metadata is returned empty rather than null.
        if (playerConfig.getImage() != null) {
            WebImage image = new WebImage(Uri.parse(playerConfig.getImage()));
            metadata.addImage(image);
        }
        return metadata;
    }

    /**
     * Creates MediaMetadata for a specified PlaylistItem
     * @param playlistItem The PlaylistItem to create metadata for.
     * @return A corresponding MediaMetadata object
     */
    public static MediaMetadata createItemMetadata(PlaylistItem playlistItem) {
        MediaMetadata metadata = new MediaMetadata();
        if (playlistItem.getTitle() != null) {
            metadata.putString(MediaMetadata.KEY_TITLE, playlistItem.getTitle());
        }
        if (playlistItem.getDescription() != null) {
            metadata.putString(MediaMetadata.KEY_SUBTITLE, playlistItem.getDescription());
        }
        if (playlistItem.getImage() != null) {
            WebImage image = new WebImage(Uri.parse(playlistItem.getImage()));
            metadata.addImage(image);
        }
        return metadata;
    }

    /**
     * Creates MediaTracks (VTT text tracks/captions) from a specified PlaylistItem
     * @param playlistItem The playlistItem to create MediaTracks for.
     * @return A list of Mediatracks
     */
    public static List<MediaTrack> createTextTracks(PlaylistItem playlistItem) {
        List<MediaTrack> result = new ArrayList<>();
        List<Caption> tracks = playlistItem.getTracks();

        if (tracks != null) {
            for (int i = 0; i < tracks.size(); i++) {
                Caption track = tracks.get(i);

                if (isVttFile(track.getFile())) {
                    // Track ids are 1-based positions in the item's track list, so skipped non-VTT
                    // tracks leave gaps: tracks [a.vtt, b.srt, c.vtt] get ids 1 and 3.
                    MediaTrack.Builder builder = new MediaTrack.Builder(i + 1, MediaTrack.TYPE_TEXT)
                        .setName(track.getLabel())
                        .setContentId(track.getFile());

                    // Try to use a known subtype
                    if (track.getKind() != null && track.getKind() != CaptionType.CAPTIONS) {
                        if (track.getKind() == CaptionType.CHAPTERS) {
                            builder.setSubtype(MediaTrack.SUBTYPE_CHAPTERS);
                        } else {
                        /* For all other kinds,
                         * the best option is UNKNOWN
                         */
                            builder.setSubtype(MediaTrack.SUBTYPE_UNKNOWN);
                        }
                    } else {
                        // Both a missing kind and CAPTIONS map to the captions subtype.
                        builder.setSubtype(MediaTrack.SUBTYPE_CAPTIONS);
                    }

                    result.add(builder.build());
                }
            }
        }

        // Empty, not null, when the item has no tracks or no VTT tracks.
        return result;
    }

    /**
     * Checks whether or not the MediaUrlType for specified media uri string equals "UNKNOWN".
     * @param uri URI to check
     * @return True when the URL's media type is not "UNKNOWN"
     */
    public static boolean isSupportedMediaUrl(String uri) {
        String type = MediaUrlType.inferMediaType(Uri.parse(uri));
        // Compares against the exact string "UNKNOWN" returned by inferMediaType.
        return !type.equals("UNKNOWN");
    }

    /**
     * Only the last path segment is checked, case-insensitively, so the query is ignored:
     * "/subs/en.VTT?v=2" counts as VTT. The URL needs a non-empty path, since the last segment is
     * dereferenced.
     */
    public static boolean isVttFile(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        return path.toLowerCase(Locale.US).endsWith(".vtt");
    }
}
