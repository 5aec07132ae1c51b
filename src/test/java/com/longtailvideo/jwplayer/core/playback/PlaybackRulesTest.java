package com.longtailvideo.jwplayer.core.playback;

import static com.longtailvideo.jwplayer.core.playback.PlaybackTestSupport.awaitScript;
import static com.longtailvideo.jwplayer.core.playback.PlaybackTestSupport.last;
import static com.longtailvideo.jwplayer.core.playback.PlaybackTestSupport.newPlayerSet;
import static com.longtailvideo.jwplayer.core.playback.PlaybackTestSupport.scripts;
import static com.longtailvideo.jwplayer.core.playback.PlaybackTestSupport.write;
import static com.longtailvideo.jwplayer.core.playback.PlaybackTestSupport.writeHls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.longtailvideo.jwplayer.PlayerRun;
import com.longtailvideo.jwplayer.core.bridge.EventBridge;
import com.longtailvideo.jwplayer.core.polling.PollingThread;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The rules and error paths native playback rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerRun.ScriptLog.class)
public class PlaybackRulesTest {

    /**
     * The master lists these in the order 360, 1080, 720, so the sorting of levels can be seen.
     */
    private static final String VARIANT_360 = "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360";
    private static final String VARIANT_1080 = "#EXT-X-STREAM-INF:BANDWIDTH=4000000,RESOLUTION=1920x1080";
    private static final String VARIANT_720 = "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private WebView web;
    private EventBridge events;
    private PlayerSet page;
    private PlaybackController controller;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        web = new WebView(context);
        events = new EventBridge(new android.os.Handler(Looper.getMainLooper()));
        page = newPlayerSet(context, web, events);
        // The first player in the set is the native playback controller under test.
        controller = (PlaybackController) page.players[0];
    }

    @After
    public void tearDown() {
        // Stops the pollers' threads
        page.stop();
    }

    private void loadAndWait(String url) {
        // Cleared first so that the itemLoaded wait can only match this load's script.
        scripts(web).clear();
        page.load("p1", "m1", url, null, -1);
        awaitScript(web, "triggerEvent('itemLoaded'");
    }

    private String subdir(String name) {
        File dir = new File(folder.getRoot(), name);
        dir.mkdirs();
        return dir.getPath();
    }

    @Test
    public void stopReturnsAtOnceWhenThePollerHasAlreadyEnded() throws Exception {
        // A tick that throws ends the poller's thread, so stop must not wait on a thread that has
        // already ended.
        PollingThread poller = new PollingThread() {
            @Override
            public void tick() {
                throw new IllegalStateException("no player");
            }
        };
        poller.start();
        // Gives the thread time to throw and finish before stop is called.
        Thread.sleep(200);
        Thread stopping = new Thread(poller::stop);
        stopping.start();
        // The timeout keeps the test from hanging; a thread still alive means stop blocked.
        stopping.join(2000);
        assertFalse(stopping.isAlive());
    }

    @Test
    public void exoStatesMapToPageStates() throws Exception {
        loadAndWait(writeHls(folder.getRoot(), 3, true, VARIANT_360, "media.m3u8"));
        String buffering = "triggerEvent('stateChange', 'p1', 'states.BUFFERING');";

        // An ad break has sent BUFFERING itself: the next one is not repeated, the one after is
        scripts(web).clear();
        // This marks BUFFERING as already sent by the ad break, so only the first following
        // BUFFERING is held back.
        controller.prepareForAds();
        controller.onStateChanged(true, ExoPlayer.STATE_BUFFERING);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(scripts(web).contains(buffering));
        controller.onStateChanged(true, ExoPlayer.STATE_BUFFERING);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scripts(web).contains(buffering));

        // Ready is PLAYING only when playback is wanted; ended is COMPLETE
        scripts(web).clear();
        // Ready without play wanted sends no state at all.
        controller.onStateChanged(false, ExoPlayer.STATE_READY);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scripts(web).isEmpty());
        controller.onStateChanged(true, ExoPlayer.STATE_READY);
        awaitScript(web, "triggerEvent('stateChange', 'p1', 'states.PLAYING');");
        controller.onStateChanged(false, ExoPlayer.STATE_ENDED);
        awaitScript(web, "triggerEvent('stateChange', 'p1', 'states.COMPLETE');");
    }

    @Test
    public void liveStreamWithoutDurationUsesItsWindow() throws Exception {
        // 200 s of segments and no end: live, with a DVR window (over 120 s)
        loadAndWait(writeHls(new File(subdir("dvr")), 20, false, VARIANT_360, "media.m3u8"));
        assertTrue(controller.isLive);
        // A live DVR duration is reported as the negative window length in ms: -200 s gives
        // -200000.
        assertEquals(-200000, controller.getDuration());
        // A negative seek counts back from the live edge
        page.play();
        // Seeking to -30 goes 30 s back from the 200 s edge, so the player sits at 170000 ms while
        // the position reported is -30000.
        page.seek(-30);
        awaitScript(web, "triggerEvent('seeked', 'p1');");
        assertEquals(170000, controller.player.getCurrentPosition());
        assertEquals(-30000, controller.getPosition());

        // 60 s of segments: live, but no DVR window; the duration stays unknown
        loadAndWait(writeHls(new File(subdir("live")), 6, false, VARIANT_360, "media.m3u8"));
        assertTrue(controller.isLive);
        assertEquals(-1, controller.getDuration());
    }

    @Test
    public void seekWhilePlayingKeepsPlayingFromTheNewPosition() throws Exception {
        loadAndWait(writeHls(folder.getRoot(), 6, true, VARIANT_360, "media.m3u8"));
        page.play();
        awaitScript(web, "triggerEvent('stateChange', 'p1', 'states.PLAYING');");
        // Three seconds of playback pass before the seek.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        scripts(web).clear();
        page.seek(40);
        awaitScript(web, "triggerEvent('seeked', 'p1');");
        // The last time event before seeked tells the new position
        List<String> sent = scripts(web);
        int index = sent.indexOf("triggerEvent('seeked', 'p1');");
        // Walks back from seeked to the nearest timeChanged script.
        while (!sent.get(--index).startsWith("triggerEvent('timeChanged'")) {
        }
        // The duration is 60.0 (6 segments of 10 s) and the position is the seek target of 40.0.
        assertEquals("triggerEvent('timeChanged', 'p1', 60.0, 40.0);", sent.get(index));
        awaitScript(web, "triggerEvent('stateChange', 'p1', 'states.PLAYING');");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of playback after the seek move the position to 42.0.
        awaitScript(web, "triggerEvent('timeChanged', 'p1', 60.0, 42.0);");
    }

    @Test
    public void qualityLevelsListBestFirstAfterTheAutoLevel() throws Exception {
        loadAndWait(writeHls(new File(subdir("abr")), 3, true,
                VARIANT_360, "media.m3u8", VARIANT_1080, "media.m3u8", VARIANT_720, "media.m3u8"));
        String levels = last(web, "triggerEvent('qualityLevels', 'p1', ");
        int auto = levels.indexOf("\"Auto\"");
        int hd = levels.indexOf("\"1080p\"");
        int sd = levels.indexOf("\"720p\"");
        int low = levels.indexOf("\"360p\"");
        // Auto comes first, after the list opens, then the fixed levels by height, highest first.
        assertTrue(levels, auto > 0 && auto < hd && hd < sd && sd < low);
        // The trailing 0 is the current level's index, which is Auto.
        assertTrue(levels, levels.endsWith("], 0);"));
        // The page's index 1 is the best fixed level: player track 2 (1080p, listed second)
        page.setCurrentQuality(1);
        assertEquals(2, controller.player.getSelectedTrack(0));

        // A single variant is no adaptive stream: no auto level
        loadAndWait(writeHls(new File(subdir("single")), 3, true, VARIANT_720, "media.m3u8"));
        levels = last(web, "triggerEvent('qualityLevels', 'p1', ");
        // With one variant there is no Auto entry, only the fixed level.
        assertFalse(levels, levels.contains("Auto"));
        assertTrue(levels, levels.contains("\"720p\""));
    }

    @Test
    public void muteKeepsTheChosenAudioTrack() throws Exception {
        loadAndWait(writeHls(folder.getRoot(), 3, true,
                "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"English\",LANGUAGE=\"en\",URI=\"en.m3u8\"",
                "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"French\",LANGUAGE=\"fr\",URI=\"fr.m3u8\"",
                VARIANT_360 + ",AUDIO=\"a\"", "media.m3u8"));
        // Index 1 is the second audio rendition, French.
        page.setCurrentAudioTrack(1);
        page.mute(true);
        // Muting leaves no audio track selected; unmuting brings back track 1 and the page still
        // reports it as current.
        assertEquals(-1, controller.player.getSelectedTrack(1));
        page.mute(false);
        assertEquals(1, controller.player.getSelectedTrack(1));
        assertEquals(1, page.getCurrentAudioTrack());
    }

    @Test
    public void unrecognisedStreamReportsItsMessageAndKeepsTheException() throws Exception {
        File notVideo = new File(folder.getRoot(), "portal.mp4");
        // HTML content under a .mp4 name, which the extractor cannot recognise as video.
        write(notVideo, "<html><body>Sign in to the WiFi</body></html>");
        final List<ErrorEvent> errors = new ArrayList<>();
        events.errorListenersV2.add(new VideoPlayerEvents.OnErrorListenerV2() {
            @Override
            public void onError(ErrorEvent event) {
                errors.add(event);
            }
        });

        page.load("p1", "m1", notVideo.toURI().toString(), null, -1);
        String error = awaitScript(web, "triggerEvent('error', 'p1', ");
        assertTrue(error, error.startsWith("triggerEvent('error', 'p1', \"The stream contents cannot be recognized as video"));
        // The page sends the error back with its identifier; the listeners get the exception
        String id = error.substring(error.lastIndexOf(", ") + 2, error.lastIndexOf(")"));
        events.onError("{\"message\":\"stream error\",\"exceptionIdentifier\":" + id + "}");
        shadowOf(Looper.getMainLooper()).idle();
        // The exception handed to listeners wraps the extractor's UnrecognizedInputFormatException
        // as its cause.
        assertTrue(errors.get(0).getException().getCause() instanceof ExtractorSampleSource.UnrecognizedInputFormatException);
    }
}
