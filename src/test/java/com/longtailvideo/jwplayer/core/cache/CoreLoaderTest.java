package com.longtailvideo.jwplayer.core.cache;

import android.app.Activity;

import com.longtailvideo.jwplayer.CoreSettings;
import com.longtailvideo.jwplayer.PlayerRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoreLoaderTest {

    @After
    public void tearDown() {
        // The flag is static, so it is reset here to keep it from leaking into other tests.
        CoreSettings.alwaysRefreshCore = false;
    }

    // A start copies the bundled core unless the copy in the app's files is current (same SDK
    // version, manifest fetched within a day); then neither the copy nor the fetch runs, unless
    // alwaysRefreshCore is set. (Each start is a new app start and ends at
    // the missing licence key.)
    @Test
    public void theCopyIsSkippedOnlyWhileTheCoreIsCurrent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File marker = new File(activity.getFilesDir(), "jwplayer/jw_core/marker");

        PlayerRun.refusedPlayer(activity, PlayerRun.config());
        // The first start has created the core directory; if the marker survives a later start,
        // that start did not copy the core.
        assertTrue(marker.createNewFile());
        // The count staying at 1 after the second start shows that start wrote nothing under this
        // tag.
        assertEquals(1, ShadowLog.getLogsForTag("JWPlayerSDK").size());

        // what a successful fetch of this version leaves behind
        CoreLoader.instance.prefs.edit().putString("version", CoreLoader.instance.sdkVersion)
                .putLong("lastManifestFetch", System.currentTimeMillis()).commit();
        PlayerRun.refusedPlayer(activity, PlayerRun.config());
        assertTrue(marker.exists());
        assertEquals(1, ShadowLog.getLogsForTag("JWPlayerSDK").size());

        CoreSettings.alwaysRefreshCore = true;
        PlayerRun.refusedPlayer(activity, PlayerRun.config());
        // With the flag set the copy runs despite a current core, and the marker is gone with the
        // old files.
        assertFalse(marker.exists());
        assertTrue(new File(activity.getFilesDir(), "jwplayer/jw_core/jwplayer.js").isFile());
    }
}
