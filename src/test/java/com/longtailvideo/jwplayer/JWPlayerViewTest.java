package com.longtailvideo.jwplayer;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.cache.CoreLoader;
import com.longtailvideo.jwplayer.core.webview.InterceptWebViewClient;
import com.longtailvideo.jwplayer.license.validation.LicenseViolationException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JWPlayerViewTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // Up to the licence check: the parts are joined, the bundled core is copied, the offline
    // fetch falls back to the bundled list and its error reaches the player, the listed files are
    // registered with the player's client; then the app manifest holds no key, so the page is
    // refused and never loaded.
    @Test
    public void setUpCopiesTheCoreAndRefusesThePageWithoutAKey() throws Exception {
        CoreLoader.instance = null;
        JWPlayerView view = new JWPlayerView(activity, PlayerRun.config());
        WebView webView = view.controller.webView;
        ShadowWebView web = shadowOf(webView);
        assertSame(webView, view.getChildAt(1));
        for (String name : new String[]{"InitializationHandler", "EventBridge", "PlayerBridge", "SafeRegionBridge"}) {
            assertNotNull(name, web.getJavascriptInterface(name));
        }

        LicenseViolationException refusal = PlayerRun.loadCore();

        assertTrue(String.valueOf(refusal), refusal.getMessage().contains("INVALID"));
        assertNull(web.getLastLoadDataWithBaseURL());
        File core = new File(activity.getFilesDir(), "jwplayer/jw_core");
        assertTrue(new File(core, "jwplayer_container.html").isFile());
        assertTrue(new File(core, "skins/vapor.css").isFile());
        assertEquals(activity.getString(R.string.file_download_error), ShadowLog.getLogsForTag("JWPlayerSDK").get(0).msg);
        InterceptWebViewClient client = (InterceptWebViewClient) web.getWebViewClient();
        WebResourceResponse served = client.shouldInterceptRequest(webView, request("http://intercept.jw/" + core + "/jwplayer.js"));
        assertTrue(new Scanner(served.getData()).nextLine().contains("not part of this source"));
        assertNull(client.shouldInterceptRequest(webView, request("http://intercept.jw/" + core + "/other.js")));
    }

    // Behind the check: once its page has loaded a player leaves the loader's lists, so the chain
    // that a later player starts builds the later player's page only.
    @Test
    public void aPlayerWhosePageHasLoadedLeavesTheLoadersLists() throws Exception {
        JWPlayerView first = PlayerRun.refusedPlayer(activity, PlayerRun.config());
        PlayerRun.pageFinished(first.controller.webView);
        JWPlayerView second = new JWPlayerView(activity, PlayerRun.config());

        CoreLoader loader = CoreLoader.instance;
        assertEquals(1, loader.playerListeners.size());
        assertSame(second.controller, loader.playerListeners.get(0).get());
        assertEquals(1, loader.errorListeners.size());
        assertSame(second.controller, loader.errorListeners.get(0).get());
        assertEquals(1, loader.readyListeners.size());
        assertSame(second.controller.ttff, loader.readyListeners.get(0).get());
        // The later chain ends here, refused like the first, so it reaches no later test
        assertNotNull(PlayerRun.loadCore());
    }

    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
