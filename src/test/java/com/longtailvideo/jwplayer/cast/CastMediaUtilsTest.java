package com.longtailvideo.jwplayer.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CastMediaUtilsTest {

    private static PlaylistItem item(String json) throws Exception {
        return PlaylistItem.parseJson(new JSONObject(json.replace('\'', '"')));
    }

    @Test
    public void playlistItemBecomesCastMedia() throws Exception {
        // The source marked default wins over the first source, and the content type comes from
        // the file extension.
        MediaInfo info = CastMediaUtils.toMediaInfo(item("{'title':'News','description':'Today','image':'http://cdn/p.jpg',"
                + "'sources':[{'file':'http://cdn/v.m3u8'},{'file':'http://cdn/v.mp4','default':true}],"
                + "'tracks':[{'file':'http://cdn/en.vtt','label':'English'},{'file':'http://cdn/en.srt'},"
                + "{'file':'http://cdn/ch.VTT','kind':'chapters'},{'file':'http://cdn/th.vtt','kind':'thumbnails'}]}"));
        assertEquals("http://cdn/v.mp4", info.getContentId());
        assertEquals("video/mp4", info.getContentType());
        assertEquals(MediaInfo.STREAM_TYPE_BUFFERED, info.getStreamType());
        assertEquals("News", info.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals("Today", info.getMetadata().getString(MediaMetadata.KEY_SUBTITLE));
        assertEquals("http://cdn/p.jpg", info.getMetadata().getImages().get(0).getUrl().toString());

        List<MediaTrack> tracks = info.getMediaTracks();
        // The .srt track is left out while the thumbnails track stays with an unknown subtype. Ids
        // are 1-based positions in the item's own track list, so the dropped track leaves a gap at
        // 2. The upper-case .VTT still counts as a text track.
        assertEquals(3, tracks.size());
        assertEquals(1, tracks.get(0).getId());
        assertEquals("English", tracks.get(0).getName());
        assertEquals(MediaTrack.SUBTYPE_CAPTIONS, tracks.get(0).getSubtype());
        assertEquals(3, tracks.get(1).getId());
        assertEquals(MediaTrack.SUBTYPE_CHAPTERS, tracks.get(1).getSubtype());
        assertEquals(MediaTrack.SUBTYPE_UNKNOWN, tracks.get(2).getSubtype());
    }

    @Test
    public void sourceChoiceAndMissingParts() throws Exception {
        // A top-level file wins over the sources; .m3u8 maps to application/x-mpegurl, and an item
        // without tracks gives an empty list rather than null.
        MediaInfo file = CastMediaUtils.toMediaInfo(item("{'file':'http://cdn/live.m3u8','sources':[{'file':'x.mp4'}]}"));
        assertEquals("http://cdn/live.m3u8", file.getContentId());
        assertEquals("application/x-mpegurl", file.getContentType());
        assertTrue(file.getMediaTracks().isEmpty());

        // Without a default source the first one is taken, whatever its type.
        MediaInfo first = CastMediaUtils.toMediaInfo(item("{'sources':[{'file':'a.webm'},{'file':'b.mp4'}]}"));
        assertEquals("a.webm", first.getContentId());
    }

    @Test
    public void posterAndSupportedUrls() {
        PlayerConfig config = new PlayerConfig();
        // With no poster set, the metadata holds an empty image list rather than none.
        assertTrue(CastMediaUtils.createPosterMetadata(config).getImages().isEmpty());
        config.setImage("http://cdn/poster.png");
        assertEquals("http://cdn/poster.png",
                CastMediaUtils.createPosterMetadata(config).getImages().get(0).getUrl().toString());

        // The extension is matched ignoring case and any query string; a URL with no file
        // extension is not supported.
        assertTrue(CastMediaUtils.isSupportedMediaUrl("http://cdn/a.MPD?token=1"));
        assertFalse(CastMediaUtils.isSupportedMediaUrl("http://cdn/a.flv"));
        assertFalse(CastMediaUtils.isSupportedMediaUrl("http://cdn/"));
    }
}
