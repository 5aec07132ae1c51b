package com.longtailvideo.jwplayer.license;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.bridge.JavascriptBridge;
import com.longtailvideo.jwplayer.license.validation.LicenseEdition;
import com.longtailvideo.jwplayer.license.validation.LicenseFeature;
import com.longtailvideo.jwplayer.license.validation.LicenseValidator;
import com.longtailvideo.jwplayer.license.validation.LicenseViolationException;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.VMAPAdvertising;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<LicenseInfo> stored = new ArrayList<>();
    private final JavascriptBridge bridge = new JavascriptBridge(context);

    {
        // JUnit builds a new instance per test, so each test starts with an empty stored list.
        bridge.listener = new JavascriptBridge.Callbacks() {
            @Override public void onPlayerReady() { }
            @Override public void onWebplayerVersion(String version) { }
            @Override public void onLicenseStored(LicenseInfo info) { stored.add(info); }
        };
    }

    /** Calls storeKeyInformation from another thread, as the page's licence script does. */
    private void storeFromPage(String edition, String token, long expiry) throws InterruptedException {
        // Joining before the looper runs ensures the call has already posted its work to the main
        // thread.
        Thread page = new Thread(() -> bridge.storeKeyInformation(edition, token, expiry));
        page.start();
        page.join();
    }

    /** Runs what the page's call posted to the main thread; returns the refusal, if any. */
    private String refusal() {
        try {
            // A refusal thrown by the posted work surfaces from idle() on this thread.
            shadowOf(Looper.getMainLooper()).idle();
            return null;
        } catch (LicenseViolationException e) {
            return e.getMessage();
        }
    }

    @Test
    public void pageLicenceReachesListener() throws Exception {
        storeFromPage("premium", "token-1", -1);
        assertNull(refusal());
        assertEquals(LicenseEdition.PREMIUM, stored.get(0).edition);
        assertEquals("token-1", stored.get(0).token);
        assertEquals(-1, stored.get(0).expiration);

        // The edition name is matched regardless of case; "Ads" maps to LEGACY_ADS.
        storeFromPage("Ads", "token-2", -1);
        assertNull(refusal());
        assertEquals(LicenseEdition.LEGACY_ADS, stored.get(1).edition);
    }

    @Test
    public void validatorRefusalsReachTheMainThread() throws Exception {
        storeFromPage("invalid", "t", -1);
        assertEquals(context.getString(com.longtailvideo.jwplayer.R.string.license_edition_not_valid_for_player,
                LicenseEdition.INVALID), refusal());
        // The same expiry is refused for platinum but accepted for trial.
        storeFromPage("platinum", "t", 1893456000000L);
        assertEquals(context.getString(com.longtailvideo.jwplayer.R.string.license_contains_expiration), refusal());
        storeFromPage("trial", "t", 1893456000000L);
        assertNull(refusal());
    }

    @Test
    public void refusalOnMainThreadStopsBeforeListener() {
        try {
            // On the main thread the refusal is thrown directly and the listener is never called.
            bridge.storeKeyInformation("enterprise", "t", 1893456000000L);
            fail();
        } catch (LicenseViolationException expected) {
            assertTrue(stored.isEmpty());
        }
    }

    @Test
    public void featureEditionsPerFeature() {
        // Rows are indexed by feature ordinal: one row per LicenseFeature, in enum order, holding
        // an allowed edition then a refused one.
        LicenseEdition[][] allowedAndRefused = {
                {LicenseEdition.FREE, LicenseEdition.INVALID},
                {LicenseEdition.PREMIUM, LicenseEdition.FREE},
                {LicenseEdition.PLATINUM, LicenseEdition.PREMIUM},
                {LicenseEdition.ENTERPRISE, LicenseEdition.PLATINUM},
                {LicenseEdition.TRIAL, LicenseEdition.PLATINUM},
        };
        for (LicenseFeature feature : LicenseFeature.values()) {
            LicenseEdition[] pair = allowedAndRefused[feature.ordinal()];
            LicenseValidator.checkFeatureEdition(context, feature, pair[0]);
            try {
                LicenseValidator.checkFeatureEdition(context, feature, pair[1]);
                fail(feature + " allowed " + pair[1]);
            } catch (LicenseViolationException expected) {
                assertEquals(context.getString(com.longtailvideo.jwplayer.R.string.invalid_key_edition, pair[1]),
                        expected.getMessage());
            }
        }
    }

    @Test
    public void requiredFeaturesFollowTheConfig() throws Exception {
        PlayerConfig config = new PlayerConfig();
        // No playlist or advertising requires no features. An empty ad schedule adds none, while
        // one scheduled ad in any item, or VMAP advertising, requires ADS.
        assertArrayEquals(new LicenseFeature[0], LicenseValidator.getRequiredFeatures(config));

        config.setPlaylist(PlaylistItem.listFromJson(new JSONArray("[{\"file\":\"a.mp4\",\"adschedule\":[]}]")));
        assertArrayEquals(new LicenseFeature[0], LicenseValidator.getRequiredFeatures(config));

        config.setPlaylist(PlaylistItem.listFromJson(
                new JSONArray("[{\"file\":\"a.mp4\"},{\"file\":\"b.mp4\",\"adschedule\":[{\"offset\":\"pre\",\"tag\":\"v\"}]}]")));
        assertArrayEquals(new LicenseFeature[] {LicenseFeature.ADS}, LicenseValidator.getRequiredFeatures(config));

        PlayerConfig vmap = new PlayerConfig();
        vmap.setAdvertising(new VMAPAdvertising(AdSource.IMA, "vmap.xml"));
        assertArrayEquals(new LicenseFeature[] {LicenseFeature.ADS}, LicenseValidator.getRequiredFeatures(vmap));
    }
}
