package com.longtailvideo.jwplayer.core.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.AdCompanionEvent;
import com.longtailvideo.jwplayer.events.AdImpressionEvent;
import com.longtailvideo.jwplayer.events.AdPlayEvent;
import com.longtailvideo.jwplayer.events.AdTimeEvent;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.RelatedOpenEvent;
import com.longtailvideo.jwplayer.events.RelatedPlayEvent;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.adaptive.VisualQuality;
import com.longtailvideo.jwplayer.media.ads.AdCompanionType;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.meta.Metadata;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBridgeTest {
    /**
     * URLs carrying this prefix are unwrapped to the local path after it; the double slash keeps
     * the path's leading slash.
     */
    private static final String LOCAL = "http://intercept.jw//data/user/0/app/files/";
    /**
     * Dispatches are posted to this handler, so listeners run only once the main looper is idled.
     */
    private final EventBridge bridge = new EventBridge(new Handler(Looper.getMainLooper()));
    private final List<Object> got = new ArrayList<>();

    /** Payloads are written with single quotes. */
    private static String j(String s) {
        return s.replace('\'', '"');
    }

    /** Runs the posted dispatches and returns what the listeners received, in order. */
    private List<Object> dispatched() {
        // Runs every posted dispatch first, so the list is complete when it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return got;
    }

    @Test
    public void playlistItemReachesListenerWithUnwrappedUrls() {
        bridge.addPlaylistItemListener((index, item) -> got.add(item));
        // Only URLs under the local prefix are unwrapped; the http file is passed through as it
        // is.
        bridge.onPlaylistItem(j("{'index':2,'item':{'file':'http://cdn/v.mp4','title':'T','image':'" + LOCAL
                + "p.jpg','tracks':[{'file':'" + LOCAL + "c.vtt','label':'en','kind':'captions'}]}}"));
        PlaylistItem item = (PlaylistItem) dispatched().get(0);
        assertEquals("http://cdn/v.mp4", item.getFile());
        assertEquals("/data/user/0/app/files/p.jpg", item.getImage());
        assertEquals("/data/user/0/app/files/c.vtt", item.getTracks().get(0).getFile());

        got.clear();
        // Once its only listener has been removed, nothing is received, whether or not the payload
        // carries an index.
        bridge.onPlaylistItem(j("{'item':{'file':'x'}}"));
        assertTrue(bridge.removePlaylistItemListener(bridge.playlistItemListeners.iterator().next()));
        bridge.onPlaylistItem(j("{'index':0,'item':{'file':'x'}}"));
        assertTrue(dispatched().isEmpty());
    }

    @Test
    public void pendingExceptionIsHandedOverOnce() {
        Exception cause = new IllegalStateException("decoder");
        // The page echoes this id back in its error payload, which is how the Java exception is
        // matched to it.
        bridge.pendingExceptions.put(++bridge.lastExceptionId, cause);
        bridge.errorListeners.add(got::add);
        bridge.errorListenersV2.add(got::add);
        String payload = j("{'message':'bad media','exceptionIdentifier':" + bridge.lastExceptionId + "}");
        // The same payload sent twice: the first V2 event takes the stored exception and removes
        // it, so the second gets null. Each call reaches the V1 listener before the V2 listener,
        // giving 4 entries.
        bridge.onError(payload);
        bridge.onError(payload);
        List<Object> all = dispatched();
        assertEquals(4, all.size());
        assertEquals("bad media", all.get(0));
        assertSame(cause, ((ErrorEvent) all.get(1)).getException());
        assertNull(((ErrorEvent) all.get(3)).getException());
        assertTrue(bridge.pendingExceptions.isEmpty());
    }

    @Test
    public void errorsWithoutMessageReachNoListener() {
        bridge.errorListeners.add(got::add);
        bridge.setupErrorListeners.add(got::add);
        // An error payload without a message reaches no listener, and neither does a setup error
        // that is not JSON.
        bridge.onError(j("{'exceptionIdentifier':1}"));
        bridge.onSetupError("not json");
        assertTrue(dispatched().isEmpty());
    }

    @Test
    public void playerStatesGiveTheStateLeft() {
        bridge.addPlayListener(s -> got.add("play " + s));
        bridge.addPauseListener(s -> got.add("pause " + s));
        bridge.addBufferListener(s -> got.add("buffer " + s));
        bridge.addIdleListener(s -> got.add("idle " + s));
        // Listeners receive the state being left, mapped to its upper-case enum name.
        bridge.onPlay(j("{'oldstate':'paused'}"));
        bridge.onPause(j("{'oldstate':'playing'}"));
        bridge.onBuffer(j("{'oldstate':'idle'}"));
        bridge.onIdle(j("{'oldstate':'complete'}"));
        // A payload holding only the new state reaches no listener.
        bridge.onPlay(j("{'newstate':'playing'}"));
        assertEquals(Arrays.asList("play PAUSED", "pause PLAYING", "buffer IDLE", "idle COMPLETE"), dispatched());
    }

    @Test
    public void timeAndSeekValues() {
        bridge.addTimeListener((p, d) -> got.add(p + "/" + d));
        bridge.seekListeners.add((p, o) -> got.add("seek " + p + ">" + o));
        bridge.seekedListeners.add(() -> got.add("seeked"));
        bridge.bufferChangeListeners.add(e -> got.add(e == null ? "no buffer" : e.getBufferPercent() + "% " + e.getPosition()));
        // Seconds arrive as strings and reach listeners as milliseconds: 12.5 becomes 12500 and 60
        // becomes 60000.
        bridge.onTime(j("{'position':'12.5','duration':'60'}"));
        // A position that is not a number, or a missing duration, drops the time event entirely.
        bridge.onTime(j("{'position':'soon','duration':'60'}"));
        bridge.onTime(j("{'position':'1'}"));
        // Seek position and offset reach listeners as whole seconds, 12.7 truncated to 12.
        bridge.onSeek(j("{'position':12.7,'offset':30}"));
        // An empty payload still sends seeked.
        bridge.onSeeked("");
        bridge.onBufferChange(j("{'bufferPercent':40,'position':'2.5','duration':'10'}"));
        // A bad position does not drop a buffer change: listeners receive null in place of the
        // event.
        bridge.onBufferChange(j("{'bufferPercent':40,'position':'soon','duration':'10'}"));
        assertEquals(Arrays.asList("12500/60000", "seek 12>30", "seeked", "40% 2500", "no buffer"), dispatched());
    }

    @Test
    public void levelsAndVisualQuality() {
        bridge.levelsListeners.add(got::add);
        bridge.addQualityLevelsListener(got::add);
        bridge.levelsChangedListeners.add(i -> got.add("changed " + i));
        bridge.addQualityChangeListener(i -> got.add("quality " + i));
        bridge.addVisualQualityListener(got::add);
        // The current quality sent with the levels notifies no change listener; only
        // onLevelsChanged does.
        bridge.onLevels(j("{'levels':[{'label':'Auto'},{'label':'720p','width':1280,'height':720,'bitrate':2000000}],"
                + "'currentQuality':0}"));
        bridge.onLevelsChanged(j("{'currentQuality':1}"));
        // Mode is matched ignoring case, "Initial Choice" maps to INITIAL, and the label may be an
        // object.
        bridge.onVisualQuality(j("{'mode':'Manual','reason':'Initial Choice','label':{'label':'720p','height':720}}"));
        // A reason it does not know, here "bandwidth", maps to UNKNOWN.
        bridge.onVisualQuality(j("{'mode':'auto','reason':'bandwidth','label':{'label':'360p'}}"));
        bridge.onVisualQuality(j("{'mode':'auto','reason':'api','label':'720p'}"));
        List<Object> all = dispatched();
        List<?> levels = (List<?>) all.get(0);
        // Both kinds of levels listener receive the same list instance.
        assertSame(levels, all.get(1));
        assertEquals(720, ((QualityLevel) levels.get(1)).getHeight());
        assertEquals(Arrays.asList("changed 1", "quality 1"), all.subList(2, 4));
        VisualQuality manual = (VisualQuality) all.get(4);
        VisualQuality auto = (VisualQuality) all.get(5);
        assertEquals(VisualQuality.Mode.MANUAL, manual.getMode());
        assertEquals(VisualQuality.Reason.INITIAL, manual.getReason());
        assertEquals("720p", manual.getQualityLevel().getLabel());
        assertEquals(VisualQuality.Mode.AUTO, auto.getMode());
        assertEquals(VisualQuality.Reason.UNKNOWN, auto.getReason());
    }

    @Test
    public void audioTracks() throws Exception {
        bridge.addAudioTracksListener(got::add);
        bridge.audioTrackChangedListeners.add(i -> got.add("changed " + i));
        bridge.addAudioTrackChangeListener(i -> got.add("change " + i));
        AudioTrack sent = new AudioTrack();
        sent.setLanguage("en");
        // The payload is built from the track's own JSON, so the comparison checks a full round
        // trip.
        bridge.onAudioTracks("{\"tracks\":[" + sent.toJson() + "],\"currentTrack\":0}");
        bridge.onAudioTrackChanged(j("{'currentTrack':1}"));
        // A payload without currentTrack reaches no listener.
        bridge.onAudioTrackChanged(j("{}"));
        List<Object> all = dispatched();
        AudioTrack track = ((List<AudioTrack>) all.get(0)).get(0);
        assertEquals(sent.toJson().toString(), track.toJson().toString());
        assertEquals(Arrays.asList("changed 1", "change 1"), all.subList(1, all.size()));
    }

    @Test
    public void captionsAreUnwrappedAndBadListsGiveNull() {
        bridge.addCaptionsListListener(got::add);
        bridge.captionsChangedListeners.add((t, l) -> got.add("changed " + t + " " + l.get(0).getFile()));
        bridge.addCaptionsChangeListener((t, l) -> got.add("change " + t));
        bridge.onCaptionsList(j("{'tracks':[{'file':'" + LOCAL + "en.vtt','label':'English'}]}"));
        // A captions list that cannot be parsed is delivered as null rather than dropped.
        bridge.onCaptionsList("[{");
        bridge.onCaptionsChanged(j("{'track':0,'tracks':[{'file':'" + LOCAL + "fr.vtt'}]}"));
        // Tracks that are not an array give no event at all, so four entries are expected, not
        // five.
        bridge.onCaptionsChanged(j("{'track':0,'tracks':'fr.vtt'}"));
        List<Object> all = dispatched();
        assertEquals(4, all.size());
        assertEquals("/data/user/0/app/files/en.vtt", ((List<Caption>) all.get(0)).get(0).getFile());
        assertNull(all.get(1));
        assertEquals(Arrays.asList("changed 0 /data/user/0/app/files/fr.vtt", "change 0"), all.subList(2, 4));
    }

    @Test
    public void playlistInBothFormsAndBadPlaylistGivesEmptyList() {
        bridge.addPlaylistListener(got::add);
        // The playlist may come as a bare array or wrapped in a "playlist" key; the first form is
        // sent here, the second next.
        bridge.onPlaylist(j("[{'file':'a.mp4','image':'" + LOCAL + "a.jpg'}]"));
        bridge.onPlaylist(j("{'playlist':[{'file':'b.mp4'},{'file':'c.mp4','adschedule':[{'offset':'pre','tag':'t'}]}]}"));
        // A playlist that cannot be parsed reaches listeners as an empty list, not null.
        bridge.onPlaylist("oops");
        bridge.playlistCompleteListeners.add(() -> got.add("done"));
        bridge.completeListeners.add(() -> got.add("complete"));
        // A null payload still sends complete, and the two events arrive in the order called.
        bridge.onComplete(null);
        bridge.onPlaylistComplete(null);
        List<Object> all = dispatched();
        List<PlaylistItem> first = (List<PlaylistItem>) all.get(0);
        List<PlaylistItem> second = (List<PlaylistItem>) all.get(1);
        assertEquals("/data/user/0/app/files/a.jpg", first.get(0).getImage());
        assertEquals(2, second.size());
        assertEquals("pre", second.get(1).getAdSchedule().get(0).getOffset());
        assertEquals("t", second.get(1).getAdSchedule().get(0).getAd().getTag().get(0));
        assertTrue(((List<?>) all.get(2)).isEmpty());
        assertEquals(Arrays.asList("complete", "done"), all.subList(3, 5));
    }

    @Test
    public void adEventsOldStyleNeedTheirKeysNewStyleDoNot() {
        bridge.adClickListeners.add(got::add);
        bridge.adClickListenersV2.add(e -> got.add("v2 " + e.getTag() + " " + e.getAdSource()));
        bridge.addAdCompleteListener(t -> got.add("complete " + t));
        bridge.adCompleteListenersV2.add(e -> got.add("v2 complete " + e.getCreativeType()));
        bridge.addAdErrorListener((t, m) -> got.add("error " + t + " " + m));
        bridge.adStartedListeners.add((t, c) -> got.add("started " + t + " " + c));
        // The V1 click listener needs a tag, so only V2 hears this one, with an empty tag; client
        // googima maps to IMA.
        bridge.onAdClick(j("{'client':'googima','creativetype':'video/mp4'}"));
        // With no client given, the V2 ad source is VAST; V1 listeners run before V2.
        bridge.onAdClick(j("{'tag':'vast.xml'}"));
        bridge.onAdComplete(j("{'tag':'vast.xml','creativetype':'video/mp4'}"));
        // A missing message becomes "unknown"; the next payload, which has no tag, reaches no
        // listener.
        bridge.onAdError(j("{'tag':'vast.xml'}"));
        bridge.onAdError(j("{'message':'no tag'}"));
        // Without a creative type the started event is dropped; the next call, which has one, is
        // delivered.
        bridge.onAdStarted(j("{'tag':'vast.xml'}"));
        bridge.onAdStarted(j("{'tag':'vast.xml','creativetype':'image'}"));
        assertEquals(Arrays.asList("v2  IMA", "vast.xml", "v2 vast.xml VAST", "complete vast.xml",
                "v2 complete video/mp4", "error vast.xml unknown", "started vast.xml image"),
                dispatched());
    }

    @Test
    public void adEventsNewStyleValues() {
        bridge.addAdTimeListener((t, p, d, s) -> got.add(t + " " + p + "/" + d + " #" + s));
        bridge.adTimeListenersV2.add(got::add);
        bridge.adPlayListeners.add((t, s) -> got.add("play " + s));
        bridge.adPlayListenersV2.add(got::add);
        bridge.adImpressionListeners.add((t, c, p) -> got.add("impression " + p));
        bridge.adImpressionListenersV2.add(got::add);
        bridge.adRequestListenersV2.add(e -> got.add("v2 request " + e.getAdPosition() + " " + e.getOffset()));
        // 1.5 and 30 seconds become 1500 and 30000 ms; a missing sequence is passed as -1.
        bridge.onAdTime(j("{'tag':'v','position':'1.5','duration':'30'}"));
        bridge.onAdPlay(j("{'tag':'v','newstate':'playing','oldstate':'paused'}"));
        bridge.onAdImpression(j("{'tag':'v','creativetype':'video/mp4','adposition':'mid','mediafile':{'file':'ad.mp4'}}"));
        bridge.onAdRequest(j("{'tag':'v','adposition':'pre','offset':'pre'}"));
        // A time that is no number reaches only the new style, as no event
        bridge.onAdTime(j("{'tag':'v','position':'soon','duration':'30'}"));
        List<Object> all = dispatched();
        assertEquals("v 1500/30000 #-1", all.get(0));
        AdTimeEvent time = (AdTimeEvent) all.get(1);
        assertEquals(1500, time.getPosition());
        assertEquals("play PAUSED", all.get(2));
        AdPlayEvent play = (AdPlayEvent) all.get(3);
        assertEquals(PlayerState.PLAYING, play.getNewState());
        assertEquals("impression mid", all.get(4));
        AdImpressionEvent impression = (AdImpressionEvent) all.get(5);
        assertEquals(AdPosition.MID, impression.getAdPosition());
        assertEquals("ad.mp4", impression.getMediaFile().getFile());
        assertEquals("v2 request PRE pre", all.get(6));
        assertEquals(Arrays.asList((Object) null), all.subList(7, all.size()));
    }

    @Test
    public void relatedEvents() {
        bridge.relatedOpenListeners.add(got::add);
        bridge.relatedCloseListeners.add(e -> got.add("close " + e.getMethod()));
        bridge.relatedPlayListeners.add(got::add);
        bridge.onRelatedOpen(j("{'method':'complete','relatedFile':'r.json','items':[{'file':'a.mp4'},{'file':'b.mp4'}]}"));
        bridge.onRelatedClose(j("{'method':'click'}"));
        bridge.onRelatedPlay(j("{'method':'manual','item':{'file':'b.mp4'}}"));
        // The method is compared case-sensitively: only "manual" counts as not automatic, so
        // "Manual" is reported as automatic.
        bridge.onRelatedPlay(j("{'method':'Manual','item':{'file':'a.mp4'}}"));
        List<Object> all = dispatched();
        assertEquals(2, ((RelatedOpenEvent) all.get(0)).getItems().size());
        assertEquals("close click", all.get(1));
        assertFalse(((RelatedPlayEvent) all.get(2)).isAuto());
        assertTrue(((RelatedPlayEvent) all.get(3)).isAuto());
    }

    @Test
    public void companionsKeepTheirType() {
        bridge.adCompanionsListeners.add(got::add);
        // A companion without a type is taken as HTML.
        bridge.onAdCompanions(j("{'tag':'v','companions':[{'type':'static','resource':'c.png'},{'resource':'<b>'}]}"));
        AdCompanionEvent event = (AdCompanionEvent) dispatched().get(0);
        assertEquals(AdCompanionType.STATIC, event.getCompanions().get(0).getType());
        assertEquals(AdCompanionType.HTML, event.getCompanions().get(1).getType());
    }

    @Test
    public void metaFromPageAndFromJava() {
        bridge.metaListeners.add(got::add);
        // The metadata is read from the nested "meta" object; a payload without that key, as in
        // the next call, reaches no listener.
        bridge.onMeta(j("{'meta':{'width':1280,'height':720,'videoMimeType':'video/avc','droppedFrames':3}}"));
        bridge.onMeta(j("{'width':1280}"));
        Metadata fromJava = new Metadata.Builder().droppedFrames(7).build();
        // Metadata built in Java reaches listeners as the same instance.
        bridge.dispatchMeta(fromJava);
        List<Object> all = dispatched();
        assertEquals(2, all.size());
        assertEquals(3, ((Metadata) all.get(0)).getDroppedFrames());
        assertSame(fromJava, all.get(1));
    }
}
