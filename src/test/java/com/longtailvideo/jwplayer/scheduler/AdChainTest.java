package com.longtailvideo.jwplayer.scheduler;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.PlayerRun;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerController;
import com.longtailvideo.jwplayer.core.bridge.JavascriptBridge;
import com.longtailvideo.jwplayer.core.playback.PlayerSet;
import com.longtailvideo.jwplayer.license.validation.LicenseViolationException;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.VMAPAdvertising;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Ads from a JWPlayerView: the page stores the licence, the ads chain is built behind it and
 * its request reaches the IMA stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdChainTest {
  /**
   * Each test's request must carry exactly this tag, escaped as the page sees it.
   */
  private static final String TAG = "http://127.0.0.1/ads/vmap";
  @Rule public TemporaryFolder dir = new TemporaryFolder();
  private final List<String> page = new ArrayList<>();

  @Test
  public void imaConfigRequestsItsAdsOnceTheLicenceAllowsThemAndPlaysOnAfterTheAdError() throws Exception {
    PlayerController player = player("{\"file\":\"" + content() + "\"}");
    JavascriptBridge licence = (JavascriptBridge) shadowOf(player.webView).getJavascriptInterface("InitializationHandler");
    // The licence is stored off the main thread, as the page's scripts call the bridge.
    fromPage(() -> licence.storeKeyInformation("platinum", "token", -1L));

    // Runs the looper until the ad error reaches the page, so the request has gone out and failed.
    runUntil(player.webView, "JWPLAYER_AD_ERROR");
    String request = find("trigger('adRequest',");
    assertTrue(request, request.contains("\"tag\":\"" + TAG.replace("/", "\\/") + "\""));
    // The stand-in's FAILED_TO_REQUEST_ADS reaches the page as a request failure
    assertTrue(find("JWPLAYER_AD_ERROR").contains("\"code\":301"));

    // The page loads and plays its item: content plays on
    PlayerSet set = (PlayerSet) shadowOf(player.webView).getJavascriptInterface("PlayerBridge");
    // Unlike AdRig.loadContent, the duration is known here: 120 s.
    set.load("p1", "m1", content(), "", 120f);
    set.play();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(player.playbackController.playerLoader.activePlayer.playerControl.isPlaying());
  }

  @Test
  public void editionWithoutAdsGetsNoAds() throws Exception {
    PlayerController player = player("{\"file\":\"" + content() + "\"}");
    JavascriptBridge licence = (JavascriptBridge) shadowOf(player.webView).getJavascriptInterface("InitializationHandler");
    // This edition must get no ad controller in the player or in its playback controller.
    fromPage(() -> licence.storeKeyInformation("free", "token", -1L));
    // With no text to wait for, the looper runs for the full two seconds, so a late-built
    // controller would still show up.
    runUntil(player.webView, null);
    assertNull(player.adController);
    assertNull(player.playbackController.adController);
  }

  private PlayerController player(String item) throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    PlayerConfig config = new PlayerConfig();
    config.setPlaylist(PlaylistItem.listFromJson("[" + item + "]"));
    config.setAdvertising(new VMAPAdvertising(AdSource.IMA, TAG));
    return PlayerRun.refusedPlayer(activity, config).controller;
  }

  private String content() throws Exception {
    File file = new File(dir.getRoot(), "content.mp4");
    // One file per test; later calls reuse it.
    if (!file.exists()) {
      try (FileOutputStream out = new FileOutputStream(file)) {
        out.write(AdRig.mp4(120));
      }
    }
    return file.toURI().toString();
  }

  /** The page's scripts call the bridge on their own thread. */
  private static void fromPage(Runnable call) throws InterruptedException {
    Thread thread = new Thread(call);
    thread.start();
    // join() keeps the test from going on before the bridge call has returned.
    thread.join();
  }

  /**
   * Runs the main looper task by task, noting each script the page gets, until one holds the text
   * (without one, for two seconds). A refused edition is thrown here: it is left to happen.
   */
  private void runUntil(WebView webView, String text) throws InterruptedException {
    ShadowLooper looper = shadowOf(Looper.getMainLooper());
    // Five seconds to find a text, two seconds to simply run.
    long end = System.currentTimeMillis() + (text == null ? 2000 : 5000);
    while (System.currentTimeMillis() < end && (text == null || !page.toString().contains(text))) {
      // When idle, it waits for controller threads to post work instead of spinning.
      if (looper.isIdle()) {
        Thread.sleep(10);
        continue;
      }
      try {
        looper.runOneTask();
      } catch (LicenseViolationException refused) {
        // the page with no key is not loaded
      }
      String last = shadowOf(webView).getLastEvaluatedJavascript();
      // Strings are compared by reference, so the same last script, still reported after tasks
      // that evaluate nothing, is recorded once.
      if (last != null && (page.isEmpty() || page.get(page.size() - 1) != last)) {
        page.add(last);
      }
    }
    assertTrue("the page got no " + text, text == null || page.toString().contains(text));
  }

  private String find(String part) {
    for (String script : page) {
      if (script.contains(part)) {
        return script;
      }
    }
    throw new AssertionError("the page got no " + part);
  }
}
