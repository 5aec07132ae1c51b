package com.longtailvideo.jwplayer.scheduler;

import static com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.ALL_ADS_COMPLETED;
import static com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.COMPLETED;
import static com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED;
import static com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.CONTENT_RESUME_REQUESTED;
import static com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.LOADED;
import static com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.PAUSED;
import static com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.RESUMED;
import static com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.SKIPPED;
import static com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.STARTED;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer.ExoPlayer;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.Advertising;
import com.longtailvideo.jwplayer.media.ads.AdvertisingException;
import com.longtailvideo.jwplayer.media.ads.VMAPAdvertising;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdBreakTest extends AdRig {
  /**
   * Each break's tag is TAG plus its index in its own item's schedule (see item()). The page sees
   * slashes escaped as "\/" in JSON, so the checks below compare against TAG.replace("/", "\\/").
   */
  private static final String TAG = "http://127.0.0.1/ads/";

  @Test
  public void vmapBreakPausesAndReloadsContentAndReportsToThePage() {
    loadContent();
    ads.scheduler = new ImaPlaylistScheduler(ads);
    ads.scheduler.setAdvertising(new VMAPAdvertising(AdSource.IMA, TAG + "vmap"), null);
    idle();
    // Setting VMAP advertising sends one request to the SDK and one adRequest event to the page,
    // before any content plays.
    assertEquals(1, requests);
    assertEquals(1, count("trigger('adRequest',"));
    // Cue points go to the timeline in whole seconds, without the pre-roll (0) and post-roll (-1)
    managerLoaded(0f, 29.6f, -1f);
    idle();
    assertEquals(1, count("setCues([{\"begin\":30,\"text\":\"Advertisement\"}])"));

    set.play();
    waitFor(() -> inits == 1);
    // Pod index 1 makes this a mid-roll, so the impression says "mid". Sequence 1 and podCount 2
    // come from the AdPodInfo built in sdk().
    sdk(LOADED, 1);
    assertEquals(1, starts);
    sdk(CONTENT_PAUSE_REQUESTED, 1);
    // While the break plays, the content player is released. It comes back only on
    // CONTENT_RESUME_REQUESTED.
    assertNull(loader.activePlayer);
    assertEquals(asList("started"), heard);
    assertEquals(1, count("setControls(false)"));
    sdk(STARTED, 1);
    String impression = last("JWPLAYER_AD_IMPRESSION");
    assertTrue(impression, impression.contains("\"adposition\":\"mid\"") && impression.contains("\"sequence\":1")
        && impression.contains("\"podCount\":2") && impression.contains("\"tag\":\"" + TAG.replace("/", "\\/")));
    sdk(PAUSED, 1);
    sdk(RESUMED, 1);
    sdk(COMPLETED, 1);
    sdk(SKIPPED, 1);
    // Counts are exact, so a handler that reports an event twice, or drops one, fails here.
    assertEquals(asList(1, 2, 1, 1), asList(count("JWPLAYER_AD_PAUSE,"), count("JWPLAYER_AD_PLAY,"),
        count("JWPLAYER_AD_COMPLETE,"), count("JWPLAYER_AD_SKIPPED,")));
    sdk(CONTENT_RESUME_REQUESTED, 1);
    assertEquals(content, loader.currentUrl);
    assertNotNull(loader.activePlayer);
    assertEquals(asList("started", "ended"), heard);
    assertEquals(1, count("setControls(true)"));

    // Content ends; the response's post-roll plays and only then is the item complete
    pc.onStateChanged(false, ExoPlayer.STATE_ENDED);
    idle();
    assertEquals(0, count("states.COMPLETE"));
    // Pod index -1 is the post-roll. The manager is destroyed once, and only after
    // ALL_ADS_COMPLETED does the page get states.COMPLETE.
    sdk(CONTENT_PAUSE_REQUESTED, -1);
    sdk(CONTENT_RESUME_REQUESTED, -1);
    sdk(ALL_ADS_COMPLETED, -1);
    assertEquals(1, destroys);
    assertEquals(1, count("states.COMPLETE"));
  }

  @Test
  public void adErrorsReachThePageWithPlayerCodesAndContentPlaysOn() {
    loadContent();
    ads.scheduler = new ImaPlaylistScheduler(ads);
    ads.scheduler.setAdvertising(new VMAPAdvertising(AdSource.IMA, TAG + "vmap"), null);
    for (final AdError.AdErrorCode code : asList(AdError.AdErrorCode.FAILED_TO_REQUEST_ADS,
        AdError.AdErrorCode.INTERNAL_ERROR, AdError.AdErrorCode.UNKNOWN_AD_RESPONSE)) {
      // All three errors are queued before idle(), so they must reach the page in the order given
      // here.
      ads.onAdError(() -> new AdError(code, "no ad"));
    }
    idle();
    List<String> codes = new ArrayList<>();
    for (String script : page) {
      if (script.startsWith("playerInstance.trigger(jwplayer.events.JWPLAYER_AD_ERROR")) {
        // Keeps only the number after "code": in each JWPLAYER_AD_ERROR trigger, in page order.
        codes.add(script.replaceAll(".*\"code\":(\\d+).*", "$1"));
      }
    }
    // FAILED_TO_REQUEST_ADS, INTERNAL_ERROR and UNKNOWN_AD_RESPONSE map to player codes 301, 900
    // and 101.
    assertEquals(asList("301", "900", "101"), codes);
    assertTrue(last("JWPLAYER_AD_ERROR").contains("\"message\":\"Ad Error: no ad\""));
    // The content player still holds the item, so it is started
    assertTrue(loader.activePlayer.playerControl.isPlaying());
  }

  @Test
  public void preRollBlocksContentUntilItHasPlayed() throws JSONException {
    // The pre-roll request goes out on the page's playlistItem event inside schedule(), before
    // content is loaded or played.
    schedule(null, "pre");
    assertEquals(1, requests);
    assertTrue(last("adRequest").contains("\"adposition\":\"pre\""));
    loadContent();
    set.play();
    // Play with a pre-roll pending is only reported as a play attempt, and content must not start.
    assertEquals(asList("playAttempt"), heard);
    assertFalse(loader.activePlayer.playerControl.isPlaying());

    managerLoaded();
    playBreak(0);
    // The page's play attempt for provider p1 is triggered once, after the break.
    assertEquals(1, count("triggerEvent('playAttempt', 'p1')"));
    assertTrue(loader.activePlayer.playerControl.isPlaying());
    assertEquals(asList("playAttempt", "started", "ended"), heard);
    // Time to first frame leaves the pre-roll out
    assertNotNull(ttff.tracker.getTimer("ima-ttff-exclusion"));
    // A pre-roll ending is not the item ending.
    assertEquals(0, count("states.COMPLETE"));
  }

  @Test
  public void breaksAreOrderedAndPercentagesMergedOnceDurationIsKnown() throws JSONException {
    // Offsets are given out of order and in mixed forms. With 120 s of content, "25%" becomes
    // 30000 and "00:01:00:000" becomes 60000.
    PlaylistAdScheduler scheduler = schedule(null, "post", "25%", "00:01:00:000", "pre", "10");
    loadContent();
    // Percentages resolve only once the duration is known. mp4(120) gives 120000 ms.
    waitFor(() -> pc.getDuration() == 120000);
    set.play();
    // The pre-roll is handed to the controller; the rest wait in order, post-roll last
    assertEquals(-1, scheduler.currentAd.offsetMillis);
    List<Long> offsets = new ArrayList<>();
    for (ScheduledAd ad : scheduler.pendingAds) {
      offsets.add(ad.offsetMillis);
    }
    assertEquals(asList(10000L, 30000L, 60000L, -2L), offsets);
    idle();
    // Only mid-rolls become cues, in whole seconds and in time order.
    assertEquals(1, count("setCues([{\"begin\":10,\"text\":\"Advertisement\"},{\"begin\":30,"
        + "\"text\":\"Advertisement\"},{\"begin\":60,\"text\":\"Advertisement\"}])"));
  }

  @Test
  public void midRollLoadsTenSecondsEarlyAndStartsAtItsOffset() throws Exception {
    // A one-element array lets the progress lambda see each new position the test sets.
    final long[] at = {49000};
    schedule(() -> new VideoProgressUpdate(at[0], 120000), "60");
    loadContent();
    set.play();
    // At 49 s, eleven seconds before the break, nothing is requested yet. The sleep gives the
    // controller time to look at the progress.
    Thread.sleep(1200);
    idle();
    assertEquals(0, requests);
    // At 50 s, ten seconds before the break, the request goes out.
    at[0] = 50000;
    waitFor(() -> requests == 1);
    assertTrue(last("adRequest").contains("\"adposition\":\"mid\",\"offset\":\"60\""));
    managerLoaded();
    Thread.sleep(1200);
    idle();
    // The manager is loaded but not inited until the position reaches the offset.
    assertEquals(0, inits);
    at[0] = 60000;
    waitFor(() -> inits == 1);
  }

  @Test
  public void postRollPlaysAfterContentAndCompleteFiresOnce() throws JSONException {
    final long[] at = {110000};
    schedule(() -> new VideoProgressUpdate(at[0], 120000), "post");
    loadContent();
    set.play();
    waitFor(() -> requests == 1);
    assertTrue(last("adRequest").contains("\"adposition\":\"post\""));
    managerLoaded();
    // With a post-roll loaded, content end holds COMPLETE back until the break has played.
    pc.onStateChanged(false, ExoPlayer.STATE_ENDED);
    idle();
    assertEquals(0, count("states.COMPLETE"));
    playBreak(-1);
    // No content after a post-roll
    assertNull(loader.activePlayer);
    assertEquals(1, count("states.COMPLETE"));
  }

  @Test
  public void backToBackBreaksKeepControlsHiddenAndContinueTheBreak() throws JSONException {
    schedule(null, "pre", "pre");
    loadContent();
    set.play();
    managerLoaded();
    waitFor(() -> inits == 1);
    sdk(LOADED, 0);
    sdk(CONTENT_PAUSE_REQUESTED, 0);
    sdk(STARTED, 0);
    sdk(COMPLETED, 0);
    // The page reports the first pre-roll (TAG + "0") complete while the SDK's break is still
    // open.
    events.onAdComplete("{\"tag\":\"" + TAG + "0\"}");
    idle();
    sdk(CONTENT_RESUME_REQUESTED, 0);
    sdk(ALL_ADS_COMPLETED, 0);
    // The second pre-roll is requested at once and continues the break: content stays saved
    assertEquals(2, requests);
    assertTrue(last("adRequest").contains(TAG.replace("/", "\\/") + "1"));
    // The second pre-roll continues the break, so content is not resumed between the two.
    assertFalse(ads.resumeAfterContent);
    assertEquals(0, count("setControls(true)"));
    // The content player may be released or paused. Either passes, as long as nothing plays.
    assertFalse(loader.activePlayer != null && loader.activePlayer.playerControl.isPlaying());
  }

  @Test
  public void anItemChangeLoadsTheNewPreRollAndAnAdThatFailsToLoadIsDropped() throws JSONException {
    // Progress is fixed at 50 s of 120 s, which already puts the 60 s mid-roll inside the
    // ten-second early-load window.
    PlaylistAdScheduler scheduler = new PlaylistAdScheduler(ads, () -> new VideoProgressUpdate(50000, 120000), pc,
        events);
    ads.scheduler = scheduler;
    scheduler.setAdvertising(null, asList(item("googima", "60"), item("googima", "pre")));
    events.onPlaylistItem("{\"index\":0,\"item\":{\"file\":\"" + content + "\"}}");
    loadContent();
    set.play();
    waitFor(() -> requests == 1);
    // The mid-roll was loaded early; the next item's pre-roll still loads
    events.onPlaylistItem("{\"index\":1,\"item\":{\"file\":\"" + content + "\"}}");
    idle();
    assertEquals(2, requests);
    assertTrue(last("adRequest").contains("\"adposition\":\"pre\""));
    // The second item's pending pre-roll holds content back.
    assertFalse(scheduler.shouldResumeContent());
    // It fails before it plays: it leaves the queue and no longer holds the content back
    events.onAdError("{\"tag\":\"" + TAG + "0\"}");
    idle();
    assertTrue(scheduler.pendingAds.isEmpty());
    assertTrue(scheduler.shouldResumeContent());
    set.stop();
  }

  @Test
  public void adTimeComesFromThePlayingAdPlayerAndStopsWithTheAd() throws Exception {
    AdVideoPlayer player = new AdVideoPlayer(loader, bridge);
    new AdPlayback(TAG, bridge, player);
    player.loadAd(content);
    player.playAd();
    waitFor(() -> count("JWPLAYER_AD_TIME") > 0);
    // Paused and resumed, the ad plays on a new player
    player.pauseAd();
    player.resumeAd();
    int resumed = count("JWPLAYER_AD_TIME");
    waitFor(() -> count("JWPLAYER_AD_TIME") > resumed);
    // The ad here is the 120 s generated file, hence duration 120.
    assertTrue(last("JWPLAYER_AD_TIME"), last("JWPLAYER_AD_TIME").contains("\"duration\":120"));
    player.stopAd();
    idle();
    int stopped = count("JWPLAYER_AD_TIME");
    // 300 ms with no new JWPLAYER_AD_TIME shows the time updates ended with stopAd.
    Thread.sleep(300);
    idle();
    assertEquals(stopped, count("JWPLAYER_AD_TIME"));
  }

  @Test
  public void stopEndsTheWaitForAManagerEvenWithoutAHierarchyListener() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // The hierarchy listener is null here; stop must still end the request thread.
    AdController controller = new AdController(ImaSdkFactory.getInstance(),
        ImaSdkFactory.getInstance().createAdsLoader(context), new ContentProgressAdapter(loader),
        new FrameLayout(context), null, pc, loader, holder, bridge, events, main, ttff);
    controller.start();
    // requestThread is private, so reflection reads it to join on it.
    Field field = AdController.class.getDeclaredField("requestThread");
    field.setAccessible(true);
    Thread waiting = (Thread) field.get(controller);
    controller.stop();
    // The join is bounded, so a thread that never ends fails the assertion instead of hanging the
    // test.
    waiting.join(2000);
    assertFalse(waiting.isAlive());
  }

  @Test
  public void eachSchedulerRefusesAdvertisingItCannotPlay() throws JSONException {
    PlaylistAdScheduler scheduler = new PlaylistAdScheduler(ads, new ContentProgressAdapter(loader), pc, events);
    assertThrows(AdvertisingException.class,
        () -> scheduler.setAdvertising(new VMAPAdvertising(AdSource.IMA, TAG), null));
    List<PlaylistItem> mixed = asList(item("googima", "pre"), item("vast", "10"));
    // One vast break among IMA breaks is enough for the playlist scheduler to refuse the list.
    assertThrows(AdvertisingException.class, () -> scheduler.setAdvertising(null, mixed));
    List<AdBreak> breaks = item("googima", "pre").getAdSchedule();
    // The IMA playlist scheduler refuses a schedule of breaks; the test expects it to need a VMAP
    // tag.
    assertThrows(AdvertisingException.class,
        () -> new ImaPlaylistScheduler(ads).setAdvertising(new Advertising(AdSource.IMA, breaks), null));

    // Only IMA ads need the IMA chain; an empty schedule is no schedule
    PlayerConfig config = new PlayerConfig();
    config.setPlaylist(asList(item("googima"), item("vast", "pre")));
    // item("googima") with no offsets has an empty schedule, so the only breaks here are vast
    // ones.
    assertFalse(ImaAdsDetector.hasImaAds(config));
    config.setPlaylist(asList(item("googima"), item("googima", "pre")));
    assertTrue(ImaAdsDetector.hasImaAds(config));
  }

  /** A PlaylistAdScheduler for one item with IMA breaks at these offsets, after the page's playlistItem. */
  private PlaylistAdScheduler schedule(ContentProgressProvider progress, String... offsets) throws JSONException {
    PlaylistAdScheduler scheduler = new PlaylistAdScheduler(ads,
        progress != null ? progress : new ContentProgressAdapter(loader), pc, events);
    ads.scheduler = scheduler;
    scheduler.setAdvertising(null, Collections.singletonList(item("googima", offsets)));
    events.onPlaylistItem("{\"index\":0,\"item\":{\"file\":\"" + content + "\"}}");
    idle();
    return scheduler;
  }

  private PlaylistItem item(String client, String... offsets) throws JSONException {
    JSONArray schedule = new JSONArray();
    for (int i = 0; i < offsets.length; i++) {
      // Tags are numbered from 0 within this item only, so two items both start at TAG + "0".
      schedule.put(new JSONObject().put("offset", offsets[i]).put("tag", TAG + i).put("client", client));
    }
    return PlaylistItem.parseJson(new JSONObject().put("file", content).put("adschedule", schedule));
  }

  /**
   * Returns the latest script holding the text, so a test sees the most recent of repeated events.
   */
  private String last(String part) {
    for (int i = page.size() - 1; i >= 0; i--) {
      if (page.get(i).contains(part)) {
        return page.get(i);
      }
    }
    throw new AssertionError("the page got no " + part);
  }
}
