package com.longtailvideo.jwplayer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevelFactory;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Robolectric runner supplies the application Context and a main looper that these util
 * classes run against.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    /**
     * Each test gets a fresh folder that is removed afterwards, so file names can repeat across
     * tests.
     */
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns what the loader's callback received, as [name, css]. The list stays empty if the
     * callback never ran.
     */
    private List<String> loadSkin(String path) throws Exception {
        List<String> got = new ArrayList<>();
        SkinNameLoader loader = new SkinNameLoader(context, (name, css) -> got.addAll(Arrays.asList(name, css)));
        // get() waits only for the background work to finish.
        loader.execute(path).get();
        // Robolectric runs work posted to the main looper only when it is idled. Without this, the
        // callback's values may not be in the list yet.
        shadowOf(Looper.getMainLooper()).idle();
        return got;
    }

    @Test
    public void skinNameLoaderReadsTheSkinName() throws Exception {
        File css = dir.newFile("seven.css");
        // The newline after ".jw-skin-" is dropped in the css handed back. The name is still read
        // across it as "seven".
        Files.write(css.toPath(), ".jw-skin-\nseven .jw-icon { color: red; }\n".getBytes(StandardCharsets.UTF_8));
        assertEquals(Arrays.asList("seven", ".jw-skin-seven .jw-icon { color: red; }"), loadSkin(css.getPath()));

        File plain = dir.newFile("plain.css");
        Files.write(plain.toPath(), "body { margin: 0 }".getBytes(StandardCharsets.UTF_8));
        // A css without a .jw-skin- class gives a null name but still its text. A file that
        // doesn't exist gives null for both.
        assertEquals(Arrays.asList(null, "body { margin: 0 }"), loadSkin(plain.getPath()));
        assertEquals(Arrays.asList(null, null), loadSkin(new File(dir.getRoot(), "missing.css").getPath()));
    }

    @Test
    public void fileDownloadTaskAgainstLocalServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/manifest", exchange -> {
            byte[] body = "jwplayer.js\nvast.js\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        File dest = new File(dir.getRoot(), "manifest");
        File gone = new File(dir.getRoot(), "gone");
        try {
            // null means the download succeeded. Any failure comes back as a message string.
            assertNull(new FileDownloadTask(base + "/manifest", dest.getPath(), context).download());
            assertEquals("jwplayer.js\nvast.js\n", new String(Files.readAllBytes(dest.toPath()), StandardCharsets.UTF_8));
            // The server has no /gone context, so it answers 404 "Not Found".
            assertEquals(context.getString(R.string.file_download_invalid_http_response, 404, "Not Found"),
                    new FileDownloadTask(base + "/gone", gone.getPath(), context).download());
        } finally {
            server.stop(0);
        }
        // With the server stopped, the connection fails, which gives the generic error. No file is
        // left at the destination.
        assertEquals(context.getString(R.string.file_download_error),
                new FileDownloadTask(base + "/manifest", gone.getPath(), context).download());
        assertFalse(gone.exists());
    }

    @Test
    public void assetStreamsResolveAndOpen() throws Exception {
        assertEquals("asset:///skins/a.css", AssetStreams.resolveUri("skins/a.css").toString());
        assertEquals("asset:///skins/a.css", AssetStreams.resolveUri("file:///android_asset/skins/a.css").toString());
        assertEquals("asset:///skins/a.css", AssetStreams.resolveUri("asset://skins/a.css").toString());
        assertEquals("asset:///skins/a.css?v=2", AssetStreams.resolveUri("skins/a.css?v=2").toString());
        assertEquals("http://cdn/a.css", AssetStreams.resolveUri("http://cdn/a.css").toString());

        File file = dir.newFile("core.js");
        Files.write(file.toPath(), "var x;".getBytes(StandardCharsets.UTF_8));
        // An absolute filesystem path is opened as a plain file.
        try (InputStream in = AssetStreams.openStream(context, file.getAbsolutePath())) {
            assertEquals("var x;", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void urlInterceptorWrapsOnlyLocalUrls() throws Exception {
        List<PlaylistItem> items = PlaylistItem.listFromJson(new JSONArray("[{\"image\":\"/files/p.jpg\","
                + "\"tracks\":[{\"file\":\"https://cdn/en.vtt\"},{\"file\":\"/files/fr.vtt\"}]},{\"file\":\"a.mp4\"}]"));
        UrlInterceptor.wrapPlaylistUrls(items);
        assertEquals("http://intercept.jw//files/p.jpg", items.get(0).getImage());
        assertEquals("https://cdn/en.vtt", items.get(0).getTracks().get(0).getFile());
        assertEquals("http://intercept.jw//files/fr.vtt", items.get(0).getTracks().get(1).getFile());
        assertNull(items.get(1).getImage());

        // Unwrapping restores the exact original paths.
        UrlInterceptor.unwrapItemUrls(items.get(0));
        assertEquals("/files/p.jpg", items.get(0).getImage());
        assertEquals("/files/fr.vtt", items.get(0).getTracks().get(1).getFile());
    }

    @Test
    public void colorUtils() {
        // The alpha byte is dropped: 0xFFF9A802 gives "#F9A802".
        assertEquals("#F9A802", ColorUtils.formatColor(0xFFF9A802));
        // "#80F9A802" loses its 0x80 alpha, giving 0xF9A802. An unparseable or null string gives
        // the fallback.
        assertEquals(0xF9A802, ColorUtils.parseColor("#80F9A802", 0));
        assertEquals(7, ColorUtils.parseColor("#red", 7));
        assertEquals(7, ColorUtils.parseColor(null, 7));
    }

    @Test
    public void valueParser() {
        // Case is ignored. Empty and null give null, and surrounding whitespace throws instead of
        // being trimmed.
        assertEquals(Boolean.TRUE, ValueParser.parseBoolean("TRUE"));
        assertNull(ValueParser.parseBoolean(""));
        assertNull(ValueParser.parseInteger(null));
        assertEquals(Integer.valueOf(-12), ValueParser.parseInteger("-12"));
        try {
            ValueParser.parseBoolean(" true");
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void adDefaults() throws Exception {
        assertNull(AdDefaults.toJsonArray(null));
        JSONArray levels = AdDefaults.toJsonArray(Arrays.asList(QualityLevelFactory.constructAutoQualityLevel(),
                QualityLevelFactory.constructSimpleQualityLevel(1280, 720, 2000000)));
        assertEquals("Auto", levels.getJSONObject(0).getString("label"));
        // The label comes from the height: 720 gives "720p".
        assertEquals("720p", levels.getJSONObject(1).getString("label"));

        // Seconds in, milliseconds out: "6.4" gives 6400.
        assertEquals(6400, AdDefaults.parseDuration("6.4"));
        assertEquals(AdSource.IMA, AdDefaults.parseAdSource(new JSONObject("{\"client\":\"googima\"}")));
        // With no client, VAST is the default. An unknown client throws with its upper-cased name
        // in the message.
        assertEquals(AdSource.VAST, AdDefaults.parseAdSource(new JSONObject("{}")));
        assertEquals(AdPosition.POST, AdDefaults.parseAdPosition(new JSONObject("{\"adposition\":\"post\"}")));
        try {
            AdDefaults.parseAdSource(new JSONObject("{\"client\":\"flash\"}"));
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("FLASH"));
        }
    }
}
