package com.longtailvideo.jwplayer;

import android.app.Activity;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.cache.CoreLoader;
import com.longtailvideo.jwplayer.license.validation.LicenseViolationException;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a config with a playlist, the core loader's run, the page's load, and the scripts
 * a player sends to its page.
 */
public final class PlayerRun {

    /** Keeps every script the web view is asked to run (the stock shadow keeps the last only). */
    @Implements(WebView.class)
    public static class ScriptLog extends ShadowWebView {
        public final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    public static List<String> scripts(WebView webView, String prefix) {
        List<String> found = new ArrayList<>();
        for (String script : ((ScriptLog) Shadow.extract(webView)).scripts) {
            if (script.startsWith(prefix)) {
                found.add(script);
            }
        }
        return found;
    }

    public static PlayerConfig config(String playlistJson) {
        PlayerConfig config = new PlayerConfig();
        config.setPlaylist(PlaylistItem.listFromJson(playlistJson));
        return config;
    }

    public static PlayerConfig config() {
        return config("[{\"file\": \"http://127.0.0.1/video.mp4\", \"title\": \"Clip\"}]");
    }

    /**
     * The first player of a newly started app, whose core loader has run up to the licence check,
     * which with no key refuses the page: what runs from here on runs behind the check. (A loader
     * left running would end at the check in a later test.)
     */
    public static JWPlayerView refusedPlayer(Activity activity, PlayerConfig config) throws Exception {
        CoreLoader.instance = null;
        JWPlayerView view = new JWPlayerView(activity, config);
        if (loadCore() == null) {
            throw new AssertionError("the page was not refused");
        }
        return view;
    }

    /**
     * Lets the core loader's copy and manifest fetch finish and returns the licence violation that
     * stopped the page load, or null.
     */
    public static LicenseViolationException loadCore() throws Exception {
        CoreLoader loader = CoreLoader.instance;
        try {
            loader.copyTask.get();
            shadowOf(Looper.getMainLooper()).idle();
            loader.manifestTask.get();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (LicenseViolationException e) {
            return e;
        }
        return null;
    }

    /**
     * What the web view tells its client once the player's page has loaded (behind the licence
     * check, which with no key refuses the page).
     */
    public static void pageFinished(WebView webView) {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most 5 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in time");
    }
}
