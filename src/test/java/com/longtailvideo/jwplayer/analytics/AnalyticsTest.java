package com.longtailvideo.jwplayer.analytics;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.PlayerRun;
import com.longtailvideo.jwplayer.core.playback.PlayerSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerRun.ScriptLog.class)
public class AnalyticsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // The setup timer runs from the view's creation until the page is ready, the time to first
    // frame from the play attempt; both wait for the page and then reach it in the order sent.
    @Test
    public void setupAndFirstFrameTimesReachThePageOnceItIsReady() throws Exception {
        // One 10 s segment closed by EXT-X-ENDLIST, written to the app's files so the page can
        // load it through a file URI.
        File clip = new File(activity.getFilesDir(), "clip.m3u8");
        try (FileWriter writer = new FileWriter(clip)) {
            writer.write("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\nseg0.ts\n#EXT-X-ENDLIST\n");
        }
        JWPlayerView view = PlayerRun.refusedPlayer(activity, PlayerRun.config());
        final WebView webView = view.controller.webView;
        PlayerSet page = (PlayerSet) shadowOf(webView).getJavascriptInterface("PlayerBridge");

        // The clock moves only where the test advances it: 700 ms pass before the load and 1200 ms
        // between the load and the play.
        ShadowSystemClock.advanceBy(Duration.ofMillis(700));
        page.setProviderId("p1");
        page.load("p1", "m1", clip.toURI().toString(), "", -1);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1200));
        page.play();
        PlayerRun.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !PlayerRun.scripts(webView, "triggerEvent('stateChange', 'p1', 'states.PLAYING')").isEmpty();
            }
        });
        // Until the page reports it is ready, the timings are held back and no VRAnalytics script
        // is run.
        assertEquals(Collections.emptyList(), PlayerRun.scripts(webView, "VRAnalytics"));

        PlayerRun.pageFinished(webView);
        // The held events arrive in the order they were produced, first-frame before setup; 1900 =
        // 700 + 1200 ms from the view's creation.
        assertEquals(Arrays.asList("VRAnalytics.sendEvent('ss', {\"sff\":\"1200\"});",
                "VRAnalytics.sendEvent('se', {\"sst\":\"1900\"});"), PlayerRun.scripts(webView, "VRAnalytics"));
    }

    // Ad time before the first frame is left out of it; a new play attempt forgets the earlier
    // attempt's ad.
    @Test
    public void adTimeBeforeTheFirstFrameIsLeftOut() {
        WebViewBridge bridge = new WebViewBridge(new Handler(Looper.getMainLooper()));
        TtffListener ttff = new TtffListener(new TimingTracker(bridge));

        // 1000 ms before the ad plus 1000 ms after it gives 2000; the 3000 ms of ad time is not
        // counted.
        ttff.onPlayAttempt();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        ttff.onAdStarted();
        ShadowSystemClock.advanceBy(Duration.ofMillis(3000));
        ttff.onAdEnded();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        ttff.onFirstFrame();
        // This ad starts after the first frame and is followed by a new play attempt, so the next
        // first-frame time is a plain 500 with nothing taken off.
        ttff.onAdStarted();
        ttff.onPlayAttempt();
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        ttff.onFirstFrame();

        // No page is ready behind this bridge, so both events stay in its pending list in the
        // order sent.
        assertEquals(2, bridge.pending.size());
        assertEquals("{\"sff\":\"2000\"}", bridge.pending.get(0).toJson().toString());
        assertEquals("{\"sff\":\"500\"}", bridge.pending.get(1).toJson().toString());
    }

    // The player's orientation reaches the page as a landscape flag, once per change.
    @Test
    public void orientationChangesReachThePage() throws Exception {
        JWPlayerView view = PlayerRun.refusedPlayer(activity, PlayerRun.config());
        WebView webView = view.controller.webView;

        // Both angles fall in portrait, so together they send one event with o = 0.
        view.controller.orientation.listener.onOrientationChanged(0);
        view.controller.orientation.listener.onOrientationChanged(10);
        // The flag follows the configuration's orientation, so the test switches the qualifier
        // before the 90 degree change.
        RuntimeEnvironment.setQualifiers("+land");
        view.controller.orientation.listener.onOrientationChanged(90);
        // The scripts are posted to the main looper and run only when it is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("playerInstance.trigger('mobile-sdk-lt', {\"o\":0});",
                "playerInstance.trigger('mobile-sdk-lt', {\"o\":1});"), PlayerRun.scripts(webView, "playerInstance.trigger"));
    }
}
