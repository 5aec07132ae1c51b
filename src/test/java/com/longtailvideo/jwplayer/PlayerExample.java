package com.longtailvideo.jwplayer;

import android.app.Activity;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.bridge.EventBridge;
import com.longtailvideo.jwplayer.core.cache.CoreLoader;
import com.longtailvideo.jwplayer.core.bridge.JavascriptBridge;
import com.longtailvideo.jwplayer.core.playback.PlayerSet;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.license.validation.LicenseViolationException;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The library's example, run under Robolectric (see the README): sets up a player with a one-item
 * playlist and lets its core load. The app manifest holds no licence key, so the page is refused.
 * The web core is not part of this source either, so the example then plays the page's part, as
 * the page would behind the licence check, and prints what the player sent to the page and what
 * its listeners received.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerRun.ScriptLog.class)
public class PlayerExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File clip = new File(activity.getFilesDir(), "clip.m3u8");
        try (FileWriter writer = new FileWriter(clip)) {
            writer.write("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\nseg0.ts\n#EXTINF:10.0,\nseg1.ts\n#EXT-X-ENDLIST\n");
        }
        String item = "{\"file\": \"" + clip.toURI() + "\", \"title\": \"Example clip\"}";

        // A new app start (the test host keeps statics between runs)
        CoreLoader.instance = null;
        JWPlayerView view = new JWPlayerView(activity, PlayerRun.config("[" + item + "]"));
        final WebView webView = view.controller.webView;
        EventBridge events = (EventBridge) shadowOf(webView).getJavascriptInterface("EventBridge");
        events.addPlaylistItemListener(new VideoPlayerEvents.OnPlaylistItemListener() {
            @Override
            public void onPlaylistItem(int index, PlaylistItem item) {
                System.out.println("listener: playlist item " + index + " \"" + item.getTitle() + "\"");
            }
        });

        LicenseViolationException refusal = PlayerRun.loadCore();
        System.out.println("core files: " + Arrays.toString(new File(activity.getFilesDir(), "jwplayer/jw_core").list()));
        System.out.println("page refused: " + (refusal == null ? "no" : refusal.getMessage()));

        // The page's part, behind the licence check
        PlayerRun.pageFinished(webView);
        JavascriptBridge init = (JavascriptBridge) shadowOf(webView).getJavascriptInterface("InitializationHandler");
        init.storeKeyInformation("free", "", -1L);
        events.onPlaylistItem("{\"index\": 0, \"item\": " + item + "}");
        PlayerSet page = (PlayerSet) shadowOf(webView).getJavascriptInterface("PlayerBridge");
        page.setProviderId("p1");
        page.load("p1", "m1", clip.toURI().toString(), "", -1);
        page.play();
        PlayerRun.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !PlayerRun.scripts(webView, "VRAnalytics.sendEvent('ss'").isEmpty();
            }
        });

        for (String script : PlayerRun.scripts(webView, "")) {
            System.out.println("to the page: " + (script.length() > 120 ? script.substring(0, 120) + "..." : script));
        }
    }
}
