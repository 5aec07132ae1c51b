package com.longtailvideo.jwplayer.core.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.bridge.IntentLauncher;
import com.longtailvideo.jwplayer.core.web.ResourceHandler;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterceptWebViewClientTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final InterceptWebViewClient client = new InterceptWebViewClient(activity);
    private final WebView view = new WebView(activity);

    /**
     * Only the URL varies; every request is a non-main-frame GET without headers or gesture.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void servesOnlyRegisteredLocalPaths() throws Exception {
        File core = dir.newFile("jwplayer.js");
        Files.write(core.toPath(), "// core".getBytes(StandardCharsets.UTF_8));
        // This file exists on disk but is never registered, so existence alone must not get it
        // served.
        File other = dir.newFile("secret.txt");
        ResourceHandler handler = client;
        // Registration goes through the ResourceHandler interface the client implements.
        handler.registerFile(core.getAbsolutePath());

        WebResourceResponse served = client.shouldInterceptRequest(view,
                request("http://intercept.jw/" + core.getAbsolutePath()));
        try (InputStream in = served.getData()) {
            assertEquals("// core", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Null leaves the request to the WebView. This covers an unregistered file, the wrong
        // host, and a registered path with an added suffix, so matching is exact, not by prefix.
        assertNull(client.shouldInterceptRequest(view, request("http://intercept.jw/" + other.getAbsolutePath())));
        assertNull(client.shouldInterceptRequest(view, request("http://cdn.example/" + core.getAbsolutePath())));
        assertNull(client.shouldInterceptRequest(view, request("http://intercept.jw/" + core.getAbsolutePath() + ".map")));
    }

    @Test
    public void linksGoToIntentLauncher() {
        // True means the WebView does not load the link itself; the launch is left to the
        // IntentLauncher.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://example.org/ad"));
        assertTrue(client.urlListener instanceof IntentLauncher);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.org/ad", started.getDataString());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void intentLauncherDropsComponentAndBadUris() {
        IntentLauncher launcher = new IntentLauncher(activity);
        launcher.launchUri("intent://open#Intent;scheme=yo;component=com.other/.Steal;end");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("yo://open", started.getDataString());
        assertNull(started.getComponent());

        // A malformed intent URI starts nothing and throws nothing.
        launcher.launchUri("intent:#Intent;S.bad");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A link that no installed app opens is dropped
        shadowOf(activity.getApplication()).checkActivities(true);
        launcher.launchUri("yo://open");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
