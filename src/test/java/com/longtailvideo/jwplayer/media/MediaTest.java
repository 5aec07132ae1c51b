package com.longtailvideo.jwplayer.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevelFactory;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.captions.CaptionType;
import com.longtailvideo.jwplayer.media.meta.Metadata;
import com.longtailvideo.jwplayer.media.playlists.MediaSource;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.media.source.MediaUrlType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * Single quotes keep the JSON readable; test strings therefore cannot contain an apostrophe.
     */
    private static String j(String s) {
        return s.replace('\'', '"');
    }

    @Test
    public void qualityLevelsSortAutoFirstThenBest() {
        List<QualityLevel> levels = new ArrayList<>(Arrays.asList(
                QualityLevelFactory.constructSimpleQualityLevel(640, 360, 800000),
                QualityLevelFactory.constructAutoQualityLevel(),
                QualityLevelFactory.constructSimpleQualityLevel(0, 0, 128000),
                QualityLevelFactory.constructSimpleQualityLevelLabel(1280, 720, 2500000, "hd"),
                QualityLevelFactory.constructSimpleQualityLevel(1280, 720, 2000000)));
        // Natural order is ascending, so reversing puts Auto first and then the best. At equal
        // 720p, 2.5 Mbps "hd" beats 2 Mbps. A 0x0 level at 128000 bps is labelled "128 kbps".
        Collections.sort(levels);
        Collections.reverse(levels);
        List<String> labels = new ArrayList<>();
        for (QualityLevel level : levels) {
            labels.add(level.getLabel());
        }
        assertEquals(Arrays.asList("Auto", "hd", "720p", "360p", "128 kbps"), labels);
    }

    @Test
    public void mediaSourcePicksTheDefault() throws Exception {
        // A default entry wins, otherwise the first. A bare object, even with leading space, is
        // accepted, while an empty array throws.
        assertEquals("b.mp4", MediaSource.parseJson(j("[{'file':'a.m3u8'},{'file':'b.mp4','type':'mp4','default':true}]")).getFile());
        assertEquals("a.m3u8", MediaSource.parseJson(j("[{'file':'a.m3u8'},{'file':'b.mp4'}]")).getFile());
        MediaSource single = MediaSource.parseJson(j(" {'file':'c.mpd'}"));
        assertEquals("c.mpd", single.getFile());
        assertNull(single.getType());
        try {
            MediaSource.parseJson("[]");
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void captionKindsAndBadText() {
        // Kind matches case-insensitively; an unknown or missing kind is null. An object instead
        // of an array yields null, not an empty list.
        List<Caption> captions = Caption.listFromJson(j("[{'file':'a.vtt','kind':'Chapters'},{'file':'b.vtt','kind':'karaoke'},"
                + "{'file':'c.vtt'}]"));
        assertEquals(CaptionType.CHAPTERS, captions.get(0).getKind());
        assertNull(captions.get(1).getKind());
        assertNull(captions.get(2).getKind());
        assertNull(captions.get(2).getLabel());
        assertNull(Caption.listFromJson(j("{'captions':[]}")));
    }

    @Test
    public void playlistItemAdScheduleAndFaults() throws Exception {
        // No client means VAST, "googima" means IMA; the offset stays the raw string.
        PlaylistItem item = PlaylistItem.parseJson(new JSONObject(j("{'file':'a.mp4','adschedule':["
                + "{'offset':'pre','tag':'pre.xml'},{'offset':'50%','tag':'mid.xml','client':'googima'}]}")));
        assertEquals(2, item.getAdSchedule().size());
        assertEquals(AdSource.VAST, item.getAdSchedule().get(0).getAd().getSource());
        assertEquals(AdSource.IMA, item.getAdSchedule().get(1).getAd().getSource());
        assertEquals("50%", item.getAdSchedule().get(1).getOffset());
        assertNull(PlaylistItem.parseJson(new JSONObject("{}")).getAdSchedule());

        // An item without a file is dropped alone. An object instead of an array gives an empty
        // list, unlike captions.
        List<PlaylistItem> partial = PlaylistItem.listFromJson(j("[{'file':'a.mp4'},{'adschedule':[{'offset':'pre'}]}]"));
        assertEquals(1, partial.size());
        assertTrue(PlaylistItem.listFromJson(j("{'items':[]}")).isEmpty());
    }

    @Test
    public void metadataJsonHoldsOnlySetFields() throws Exception {
        // Unset fields are left out of the JSON, and droppedFrames defaults to -1.
        assertEquals("{}", new Metadata.Builder().build().toString());
        Metadata video = new Metadata.Builder().width(1280).height(720).frameRate(25f).videoMimeType("video/avc").build();
        Metadata both = new Metadata.Builder(video).audioChannels(2).language("en").droppedFrames(4).build();
        assertEquals(-1, video.getDroppedFrames());
        JSONObject json = new JSONObject(both.toString());
        // The seven keys are width, height, frameRate, videoMimeType, audioChannels, language and
        // droppedFrames; the copy builder keeps video's four.
        assertEquals(7, json.length());
        assertEquals(25.0, json.getDouble("frameRate"), 0);
        assertEquals(both.toString(), Metadata.parseJson(json).toString());
    }

    @Test
    public void mediaUrlTypes() {
        // Matching ignores the query string and extension case; a URL without an extension is
        // TYPE_OTHER.
        assertEquals(MediaUrlType.TYPE_HLS, MediaUrlType.inferContentType("http://cdn/live/index.M3U8?t=1"));
        assertEquals(MediaUrlType.TYPE_DASH, MediaUrlType.inferContentType("http://cdn/a.mpd"));
        assertEquals(MediaUrlType.TYPE_OTHER, MediaUrlType.inferContentType("http://cdn/"));
    }
}
