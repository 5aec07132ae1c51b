package com.longtailvideo.jwplayer.core.playback;

import static com.longtailvideo.jwplayer.core.playback.PlaybackTestSupport.awaitScript;
import static com.longtailvideo.jwplayer.core.playback.PlaybackTestSupport.last;
import static com.longtailvideo.jwplayer.core.playback.PlaybackTestSupport.writeHls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.PlayerRun;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.bridge.EventBridge;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.fullscreen.FullscreenDelegate;
import com.longtailvideo.jwplayer.media.meta.Metadata;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The page drives native playback through PlayerSet and hears back through the bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerRun.ScriptLog.class)
public class PlaybackTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pageDrivesPlaybackFromLoadToComplete() throws Exception {
        // Three 10 s segments with an end tag give the 30.0 s duration expected in itemLoaded.
        // Both variants share media.m3u8, and the 1280x720 one is the source of the "720p" label.
        String url = writeHls(folder.getRoot(), 3, true,
                "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"English\",LANGUAGE=\"en\",URI=\"en.m3u8\"",
                "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"s\",NAME=\"CC\",LANGUAGE=\"en\",URI=\"cc.m3u8\"",
                "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,AUDIO=\"a\"", "media.m3u8",
                "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720,AUDIO=\"a\"", "media.m3u8");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JWPlayerView view = PlayerRun.refusedPlayer(activity, new PlayerConfig());
        // The cast holds only while the WebView is the player view's second child.
        WebView web = (WebView) view.getChildAt(1);
        PlayerSet page = (PlayerSet) shadowOf(web).getJavascriptInterface("PlayerBridge");
        EventBridge events = (EventBridge) shadowOf(web).getJavascriptInterface("EventBridge");
        PlaybackController controller = (PlaybackController) page.players[0];

        // Load: the lists once the tracks are known, then itemLoaded with the duration once ready
        page.setProviderId("p1");
        page.load("p1", "m1", url, "poster.jpg", -1);
        assertEquals("triggerEvent('itemLoaded', 'p1', 0.0, 30.0);", awaitScript(web, "triggerEvent('itemLoaded'"));
        assertNotNull(last(web, "triggerEvent('stateChange', 'p1', 'states.BUFFERING');"));
        assertTrue(last(web, "triggerEvent('qualityLevels', 'p1', ").contains("\"label\":\"720p\""));
        assertTrue(last(web, "triggerEvent('audioTracks', 'p1', ").contains("English"));
        assertTrue(last(web, "triggerEvent('captionsList', 'p1', ").contains("\"label\":\"CC\""));

        // Play: PLAYING, then time events as the clock moves
        page.play();
        awaitScript(web, "triggerEvent('stateChange', 'p1', 'states.PLAYING');");
        // Robolectric's clock only moves when it is idled. Five seconds of playback should yield
        // timeChanged with duration 30.0 and position 5.0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        awaitScript(web, "triggerEvent('timeChanged', 'p1', 30.0, 5.0);");

        // Pause holds the position
        page.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The controller reports milliseconds while the page events carry seconds. 5.0 s is 5000,
        // unchanged after 2 s of pause.
        assertEquals(5000, controller.getPosition());

        // Seek: buffering with buffer events, the new position, seeked, playing again
        page.seek(20);
        awaitScript(web, "triggerEvent('seeked', 'p1');");
        assertNotNull(last(web, "triggerEvent('timeChanged', 'p1', 30.0, 20.0);"));
        assertNotNull(last(web, "triggerEvent('bufferChange', 'p1', "));

        // Choosing a quality applies it; its format reaches the page and, from there, the meta listeners
        page.setCurrentQuality(1);
        // The page's quality index and the player's track index differ: quality 1 is expected as
        // track 2.
        assertEquals(2, controller.player.getSelectedTrack(0));
        String visual = awaitScript(web, "triggerEvent('visualQuality', 'p1', 'manual', ");
        assertTrue(visual, visual.contains("\"height\":720") && visual.endsWith("'api');"));
        // This prefix has no space after the comma, unlike the other triggerEvent prefixes; it
        // must match the script exactly.
        String meta = last(web, "triggerEvent('metadata','p1', ");
        final List<Metadata> heard = new ArrayList<>();
        events.metaListeners.add(new VideoPlayerEvents.OnMetaListener() {
            @Override
            public void onMeta(Metadata metadata) {
                heard.add(metadata);
            }
        });
        // This cuts the JSON argument out of the script and wraps it as {"meta": ...}. For
        // "triggerEvent('metadata','p1', {..});" the cut runs from the first "{" up to, but not
        // including, the last ")".
        events.onMeta("{\"meta\":" + meta.substring(meta.indexOf("{"), meta.lastIndexOf(")")) + "}");
        // Meta listeners are only called once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.get(0).toString().contains("\"height\":720"));

        // Fullscreen asks the app's handler
        final boolean[] requested = new boolean[1];
        controller.fullscreenHandler.handler = new FullscreenDelegate.FullscreenHandler() {
            @Override
            public void onFullscreenRequested() {
                requested[0] = true;
            }

            @Override
            public void onFullscreenExitRequested() {
            }
        };
        assertTrue(page.setFullscreen(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(requested[0]);

        // The end of the media completes the item; stop releases the player
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        awaitScript(web, "triggerEvent('stateChange', 'p1', 'states.COMPLETE');");
        page.stop();
        // Stop must clear both the loader's active player and the controller's player.
        assertNull(controller.playerLoader.activePlayer);
        assertNull(controller.player);
    }
}
