package com.longtailvideo.jwplayer.core;

import android.app.Activity;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.PlayerRun;
import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.bridge.JavascriptBridge;
import com.longtailvideo.jwplayer.license.validation.LicenseViolationException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // When the page stores its licence, the edition must allow each feature that the config
    // uses; a config with ad breaks needs an edition that allows ads.
    @Test
    public void aStoredEditionMustAllowEachFeatureTheConfigUses() throws Exception {
        // This config carries an ad schedule, so the stored edition has to allow ads.
        JavascriptBridge withAds = initializationHandler(PlayerRun.config("[{\"file\": \"http://127.0.0.1/video.mp4\", "
                + "\"adschedule\": [{\"offset\": \"pre\", \"tag\": \"http://127.0.0.1/vast.xml\", \"client\": \"vast\"}]}]"));
        try {
            // The edition arrives in lower case, and the error message shows it upper-cased.
            withAds.storeKeyInformation("free", "token", -1L);
            fail("FREE allows no ads");
        } catch (LicenseViolationException e) {
            assertEquals(activity.getString(R.string.invalid_key_edition, "FREE"), e.getMessage());
        }
        withAds.storeKeyInformation("enterprise", "token", -1L);

        // The same FREE edition is accepted once the config uses no ads.
        initializationHandler(PlayerRun.config()).storeKeyInformation("free", "token", -1L);
    }

    private JavascriptBridge initializationHandler(PlayerConfig config) throws Exception {
        JWPlayerView view = PlayerRun.refusedPlayer(activity, config);
        // The bridge is the object the controller registered on its WebView under this JavaScript
        // interface name.
        return (JavascriptBridge) shadowOf(view.controller.webView).getJavascriptInterface("InitializationHandler");
    }
}
