package com.longtailvideo.jwplayer.core.playback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.PlayerRun;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.core.bridge.EventBridge;
import com.longtailvideo.jwplayer.fullscreen.FullscreenDelegate;
import com.longtailvideo.jwplayer.player.PlayerLoader;
import com.longtailvideo.jwplayer.view.DisplayView;

import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared by the playback tests: the page's scripts, media files and waiting. */
final class PlaybackTestSupport {

    /**
     * This works only while the ScriptLog shadow is configured on the test class; otherwise the
     * cast fails.
     */
    static List<String> scripts(WebView webView) {
        return ((PlayerRun.ScriptLog) Shadow.extract(webView)).scripts;
    }

    /** The last script sent that starts with the prefix, or null. */
    static String last(WebView webView, String prefix) {
        List<String> scripts = scripts(webView);
        // The search runs from newest to oldest so repeated events such as timeChanged return
        // their latest script.
        for (int i = scripts.size() - 1; i >= 0; i--) {
            if (scripts.get(i).startsWith(prefix)) {
                return scripts.get(i);
            }
        }
        return null;
    }

    /** Runs the main looper until the page was sent a script starting with the prefix. */
    static String awaitScript(final WebView webView, final String prefix) {
        // Returns as soon as any matching script exists, including one sent before this call.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return last(webView, prefix) != null;
            }
        });
        return last(webView, prefix);
    }

    static void await(Callable<Boolean> condition) {
        try {
            PlayerRun.await(condition);
        } catch (Exception e) {
            // Checked failures from PlayerRun.await become assertion failures, so callers need not
            // declare them.
            throw new AssertionError(e);
        }
    }

    /**
     * Writes an HLS stream: a master playlist with the given variant and rendition lines and one
     * media playlist of segments of 10 s (ended, or live without an end).
     */
    static String writeHls(File dir, int segments, boolean ended, String... masterLines) throws IOException {
        // The target duration matches the 10 s segments. Without the end tag the playlist reads as
        // live.
        StringBuilder media = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
        for (int i = 0; i < segments; i++) {
            media.append("#EXTINF:10.0,\nseg").append(i).append(".ts\n");
        }
        if (ended) {
            media.append("#EXT-X-ENDLIST\n");
        }
        // Fixed file names: a second call in the same directory overwrites both playlists.
        write(new File(dir, "media.m3u8"), media.toString());
        StringBuilder master = new StringBuilder("#EXTM3U\n");
        for (String line : masterLines) {
            master.append(line).append('\n');
        }
        File file = new File(dir, "master.m3u8");
        write(file, master.toString());
        // Returns a file: URI for the master playlist; variant lines must name media.m3u8 to reach
        // the segments.
        return file.toURI().toString();
    }

    /** One player as PlayerController joins it, without the page and analytics around it. */
    static PlayerSet newPlayerSet(Context context, WebView webView, EventBridge events) {
        Handler main = new Handler(Looper.getMainLooper());
        DisplayView display = new DisplayView(context);
        PlaybackController controller = new PlaybackController(main, new PlayerLoader(context, main, display), events,
                new PlayerConfig(), new FullscreenDelegate(), display, new PlaybackController.PlaybackListener() {
                    @Override
                    public void onPlayAttempt() {
                    }

                    @Override
                    public void onFirstFrame() {
                    }
                });
        PlayerSet playerSet = new PlayerSet(controller);
        new PlayerBridge(context, webView, main, events, playerSet);
        // "p1" is the provider id the tests' expected scripts carry.
        playerSet.setProviderId("p1");
        return playerSet;
    }

    static void write(File file, String text) throws IOException {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    private PlaybackTestSupport() {
    }
}
