/*
 * Connects the IMA ads SDK to the player and its JavaScript layer. requestAds builds a display
 * container and ads request around a fresh AdVideoPlayer and announces the request to the page.
 * onAdsManagerLoaded stores the manager and releases a semaphore. start() runs a thread that waits
 * on that semaphore and then posts adsManager.init() to the main handler. onAdEvent turns IMA
 * events into player events through AdPlayback, saves and releases the content player when a break
 * begins, and reloads it afterwards unless another break follows at once. stop() clears the
 * request state that start() depends on, and onAdError reports a mapped error code and tries to
 * get content playing again.
 */
package com.longtailvideo.jwplayer.scheduler;

import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.android.exoplayer.util.PlayerControl;
import com.longtailvideo.jwplayer.analytics.TtffListener;
import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.core.PlayerConfigHolder;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.bridge.EventBridge;
import com.longtailvideo.jwplayer.core.playback.PlaybackController;
import com.longtailvideo.jwplayer.core.playback.PlayerSet;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.player.PlayerLoader;
import com.longtailvideo.jwplayer.player.PlayerWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as error and loaded listener on the loader in the constructor, and as error and
 * event listener on each manager once it loads.
 */
public final class AdController implements AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, AdsLoader.AdsLoadedListener {
  private ImaSdkFactory sdkFactory;
  public AdsLoader adsLoader;

  public AdsRequest adsRequest;
  private ViewGroup adContainer;
  public ContentProgressAdapter progressProvider;

  public Handler mainHandler;

  /**
   * Set true by the request thread right after it posts init, so it can be true before init has
   * run on the main thread; set false whenever the manager is destroyed.
   * ImaPlaylistScheduler.prepareAds calls start() only while this is false.
   */
  volatile boolean adsReady = false;
  /**
   * Has no permits, so the wait in start() blocks until onAdsManagerLoaded releases it; requestAds
   * and stop() replace it with another zero-permit semaphore.
   */
  private Semaphore adsLoadedSignal = new Semaphore(0, true);

  public AdsManager adsManager;
  public AdVideoPlayer adPlayer;
  public AdScheduler scheduler;

  private String adTag;

  /**
   * Set by start() and cleared by stop(); while it is false onAdEvent ignores every event, and
   * while it is true a repeated start() returns at once.
   */
  private boolean adRequested = false;

  public EventBridge eventBridge;
  public PlaybackController playbackController;
  private PlayerLoader playerLoader;
  private PlayerConfigHolder playerConfig;
  private PlayerBridge playerBridge;
  /**
   * savedMediaUrl, savedParams and savedPosition are filled when a break pauses content (or by
   * onAdError) and are used to reload the content player when the break ends.
   */
  private String savedMediaUrl;
  private Map<String, String> savedParams;
  private long savedPosition;
  private Thread requestThread;
  private AdPlayback reporter;

  /**
   * When false, a pause request does not save the content state, and contentPlaying is forced to
   * true.
   */
  boolean resumeAfterContent = true;
  /**
   * False only when the saved position fell within the last second of a known duration; the
   * content is reloaded after a break only while this is true.
   */
  private boolean contentPlaying = true;
  public WebViewHierarchyListener hierarchyListener;

  public AdController(ImaSdkFactory sdkFactory, AdsLoader adsLoader, ContentProgressAdapter contentProgressAdapter,
                      ViewGroup adContainer, WebViewHierarchyListener hierarchyListener, PlaybackController playbackController,
                      PlayerLoader playerLoader, PlayerConfigHolder playerConfigHolder,
                      PlayerBridge playerBridge, EventBridge eventBridge, Handler mainHandler,
                      TtffListener ttffListener) {
    this.sdkFactory = sdkFactory;
    this.adsLoader = adsLoader;
    this.adContainer = adContainer;
    this.progressProvider = contentProgressAdapter;
    this.hierarchyListener = hierarchyListener;
    this.playbackController = playbackController;
    this.playerLoader = playerLoader;
    this.playerConfig = playerConfigHolder;
    this.playerBridge = playerBridge;
    this.eventBridge = eventBridge;
    this.mainHandler = mainHandler;
    // listeners is declared further down, but field initializers run before the constructor body,
    // so the set already exists here.
    listeners.add(ttffListener);

    // Lets the hierarchy listener see the WebView the SDK adds to the ad container, so stop() can
    // remove it later.
    if (this.hierarchyListener != null) {
      this.adContainer.setOnHierarchyChangeListener(this.hierarchyListener);
    }

    this.adsLoader.addAdErrorListener(this);
    this.adsLoader.addAdsLoadedListener(this);
  }


  /**
   * Each call replaces adPlayer, the reporter and the signal, so it must come before start() for
   * the request thread to wait on the signal that this request's manager will release. adPosition
   * and offset must not be null, because both are lowercased.
   */
  protected final void requestAds(String tag, AdPosition adPosition, String offset) {
    adTag = tag;
    // A permit left on the old semaphore by an earlier load that nobody waited for cannot satisfy
    // the next wait.
    adsLoadedSignal = new Semaphore(0);
    adPlayer = new AdVideoPlayer(playerLoader, playerBridge);
    reporter = new AdPlayback(adTag, playerBridge, adPlayer);
    try {
      JSONObject data = reporter.buildBaseJson();
      data.put("adposition", adPosition.toString().toLowerCase(Locale.US));
      data.put("offset", offset.toLowerCase(Locale.US));
      // Produces, for example,
      // playerInstance.trigger('adRequest',{"client":"googima","tag":...,"adposition":...,"offset":...});
      String script = "playerInstance.trigger('adRequest'," + data.toString() + ");";
      reporter.playerBridge.callJavascript(script);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    AdDisplayContainer adDisplayContainer = sdkFactory.createAdDisplayContainer();
    adDisplayContainer.setPlayer(adPlayer);
    adDisplayContainer.setAdContainer(adContainer);

    // Create the ads request.
    adsRequest = sdkFactory.createAdsRequest();
    adsRequest.setAdTagUrl(adTag);
    adsRequest.setAdDisplayContainer(adDisplayContainer);
    // The progress adapter gets the new ad player before it is handed to the request as its
    // content progress provider.
    progressProvider.adPlayer = adPlayer;
    adsRequest.setContentProgressProvider(progressProvider);

    // Request the ad. After the ad is loaded, onAdsManagerLoaded() will be called.
    adsLoader.requestAds(adsRequest);
  }

  @Override
  public final void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
    // When the ads manager is loaded, save a reference to it and register the listeners.
    adsManager = adsManagerLoadedEvent.getAdsManager();
    adsManager.addAdErrorListener(this);
    adsManager.addAdEventListener(this);
    // scheduler must be assigned before the first manager loads. ImaPlaylistScheduler removes the
    // non-positive cue points and passes the rest back to setCuePoints here.
    scheduler.setCuePoints(adsManager.getAdCuePoints());
    // Release the semaphore so we can initialize the manager on the main thread
    adsLoadedSignal.release();
  }

  @Override
  public final void onAdEvent(AdEvent adEvent) {
    AdEvent.AdEventType type = adEvent.getType();
    // Events that arrive before start() or after stop() are dropped.
    if (!adRequested) {
      return;
    }
    switch (type) {
      case LOADED:
        // Ad playback begins as soon as IMA reports the ad as loaded.
        adsManager.start();
        break;
      case COMPLETED:
        reporter.sendAdEvent("jwplayer.events.JWPLAYER_AD_COMPLETE", adEvent.getAd(), null);
        break;
      case CLICKED:
        reporter.sendAdEvent("jwplayer.events.JWPLAYER_AD_CLICK", adEvent.getAd(), null);
        break;
      case SKIPPED:
        reporter.sendAdEvent("jwplayer.events.JWPLAYER_AD_SKIPPED", adEvent.getAd(), null);
        break;
      case STARTED:
        reporter.sendAdEvent("jwplayer.events.JWPLAYER_AD_IMPRESSION", adEvent.getAd(), null);
        // An impression is reported first, then a play event with the transition IDLE to PLAYING.
        reporter.sendPlayEvent(adEvent.getAd());
        break;
      case PAUSED:
        Map<String, String> states = new HashMap<>();
        states.put("oldstate", "PLAYING");
        states.put("newstate", "PAUSED");
        reporter.sendAdEvent("jwplayer.events.JWPLAYER_AD_PAUSE", adEvent.getAd(), states);
        break;
      case RESUMED:
        // The ad player resumes, and the play event again reports IDLE to PLAYING.
        adPlayer.resumeAd();
        reporter.sendPlayEvent(adEvent.getAd());
        break;
      case CONTENT_PAUSE_REQUESTED:
        if (resumeAfterContent) {
          savedMediaUrl = playbackController.mediaUrl;
          savedParams = playbackController.sourceInfo;
          savedPosition = playbackController.getPosition();
          long duration = playbackController.getDuration();
          // Example: a duration of 60000 and a position of 59500 give 59500 < 59000, which is
          // false, so the content is not reloaded after the break; a position of 30000 gives true;
          // a negative duration always gives true.
          contentPlaying = duration < 0 || savedPosition < duration - 1000;
        } else {
          contentPlaying = true;
        }

        // The playTracker is only stopped, while the bufferTracker is also cleared; both stop
        // before the content player is released.
        if (playbackController.playTracker != null) {
          playbackController.playTracker.stop();
        }
        if (playbackController.bufferTracker != null) {
          playbackController.bufferTracker.stop();
          playbackController.bufferTracker = null;
        }

        // The content player is freed for the ad; the saved URL, params and position are what let
        // it be loaded again later.
        playerLoader.release(true);
        if (playerConfig.manageControls) {
          playerBridge.setControlsVisible(false);
        }
        // onAdStarted goes out on every pause request, even when resumeAfterContent is false.
        for (Listener listener : listeners) {
          listener.onAdStarted();
        }

        break;
      case CONTENT_RESUME_REQUESTED:
        // release unused resources for ads periods
        if (scheduler instanceof PlaylistAdScheduler && adPlayer != null) {
          adPlayer.release();
          adPlayer = null;
        }
        if (scheduler.shouldResumeContent()) {
          if (scheduler.shouldTriggerPlayAttempt()) {
            PlayerSet playerSet = playerBridge.playerSet;
            int index = playerBridge.playerSet.activeIndex;
            // The script is triggerEvent('playAttempt', '<providerId>') for the active player in
            // the set.
            playerBridge.callJavascript("triggerEvent('playAttempt', '" + playerSet.players[index].providerId + "');");
          }

          // The bridge is marked content-ready and told to play even when the content is not
          // reloaded below.
          playerBridge.setContentReady(true);
          playerBridge.play();

          // Content is reloaded only when it was saved and had not reached its end. Listeners hear
          // onAdEnded only on this path.
          if (savedMediaUrl != null && contentPlaying) {
            // Any player still active is released before loading, so the saved content starts in a
            // fresh player.
            if (playerLoader.activePlayer != null) {
              playerLoader.release(true);
            }

            // Resume content video
            playerLoader.load(savedMediaUrl, true,
                    playbackController.contentType, savedParams, savedPosition, true);
            notifyListeners();
          }
        }
        // Don't resume content when the next ad break follows right away.
        if (scheduler instanceof PlaylistAdScheduler) {
          PlaylistAdScheduler adScheduler = (PlaylistAdScheduler) scheduler;
          ScheduledAd currentAd = adScheduler.currentAd;
          ScheduledAd pendingAd = adScheduler.pendingAds.peek();

          boolean continuousAds = false;

          if (currentAd != null && pendingAd != null) {
            // Two current and pending ads that both have offset -2 count as continuous. Otherwise
            // a pending ad whose offset is not -2 counts when content is at most 250 ms before its
            // offset: a position of 29800 and an offset of 30000 give 30050 >= 30000.
            continuousAds = currentAd.offsetMillis == -2
                && pendingAd.offsetMillis == -2;
          }
          if (!continuousAds) {
            continuousAds = pendingAd != null && (adScheduler.playbackController.getPosition() + 250 >= pendingAd.offsetMillis)
                    && pendingAd.offsetMillis != -2;
          }
          if (continuousAds) {
            // Breaking out skips resumeContent, so managed controls stay hidden into the next
            // break.
            break;
          }
        }
        // This only restores controls and does not restart playback.
        resumeContent();

        break;
      case ALL_ADS_COMPLETED:
        // The manager is destroyed once and adsReady is cleared, so the next prepareAds calls
        // start() again.
        if (adsManager != null) {
          adsManager.destroy();
          adsManager = null;
          adsReady = false;
        }
        // The scheduler updates its postroll flags before they are read. In ImaPlaylistScheduler,
        // a schedule with a postroll ends with hasPostroll false and postrollPlayed true, so
        // triggerComplete fires; a schedule without one leaves both false and it does not fire.
        scheduler.onAllAdsCompleted();
        if (!scheduler.hasPostroll()) {
          if (scheduler.isPostrollPlayed()) {
            playbackController.triggerComplete();
          }
        }
        break;
      default:
        break;
    }
  }

  @Override
  public final void onAdError(AdErrorEvent adErrorEvent) {
    try {
      JSONObject data = reporter.buildBaseJson();
      data.put("id", -1);
      data.put("message", "Ad Error: " + adErrorEvent.getError().getMessage());

      int code;
      switch (adErrorEvent.getError().getErrorCode()) {
        case FAILED_TO_REQUEST_ADS:
        case ADS_REQUEST_NETWORK_ERROR:
          code = 301;
          break;
        case PLAYLIST_NO_CONTENT_TRACKING:
        case INTERNAL_ERROR:
        case UNKNOWN_ERROR:
        case INVALID_ARGUMENTS:
          code = 900;
          break;
        case UNKNOWN_AD_RESPONSE:
          code = 101;
          break;
        default:
          code = adErrorEvent.getError().getErrorCodeNumber();
      }
      data.put("code", code);

      String script = "playerInstance.trigger(" +
              "jwplayer.events.JWPLAYER_AD_ERROR" + ", " + data.toString() + ");";
      reporter.playerBridge.callJavascript(script);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    Log.e("AdController", "Ad Error: " + adErrorEvent.getError().getMessage());
    if (requestThread != null) {
      requestThread.interrupt();
    }
    resumeContent();
    PlayerWrapper activePlayer = playerLoader.activePlayer;
    PlayerState state = playerBridge.stateTracker.state;
    // If the content player for the current media is still loaded, it is started when it is
    // paused. Otherwise, outside IDLE and PAUSED, the content is saved for a later reload
    // (position taken from the config), or playback is reset when there is no media URL.
    if (activePlayer != null && playerLoader.currentUrl.equals(playbackController.mediaUrl)) {
      PlayerControl playerControl = activePlayer.playerControl;
      if (!playerControl.isPlaying()) {
        playerControl.start();
      }
    } else {
      if (!(state == PlayerState.IDLE || state == PlayerState.PAUSED)) {
        if (playbackController.mediaUrl != null) {
          savedPosition = playerConfig.position;
          savedMediaUrl = playbackController.mediaUrl;
          savedParams = playbackController.sourceInfo;
        } else {
          playerBridge.resetPlayback(true);
        }
      }
    }
  }

  /**
   * Runs once per stop() cycle: it prepares playback for ads and fires a BUFFERING state change
   * unless the bridge has already fired one.
   */
  public final void start() {
    if (this.adRequested) {
      return;
    }
    this.adRequested = true;
    playbackController.prepareForAds();
    if (!playerBridge.bufferingTriggered) {
      PlayerSet playerSet = playerBridge.playerSet;
      int index = playerBridge.playerSet.activeIndex;
      playerBridge.callJavascript("var oldState = playerInstance.getState();triggerEvent('stateChange', '"
              + playerSet.players[index].providerId + "', 'states.BUFFERING');");
      playerBridge.bufferingTriggered = true;
    }

    // The thread waits on the semaphore current at this call. A later replacement by requestAds or
    // stop() is not seen by it; stop() interrupts it instead.
    final Semaphore signal = this.adsLoadedSignal;
    requestThread = new Thread(new Runnable() {
      @Override
      public final void run() {
        try {
          // Blocks this worker thread rather than the caller until onAdsManagerLoaded releases a
          // permit.
          signal.acquire();
          mainHandler.post(new Runnable() {
            @Override
            public void run() {
              adsManager.init();
            }
          });
          adsReady = true;
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    });
    requestThread.start();
  }

  public final boolean isAdActive() {
    return adPlayer != null && adPlayer.active;
  }

  /**
   * The ad WebView and the ad player are released on the calling thread. contentComplete and the
   * destroying of the manager are posted to the main handler, so they run there after this method
   * returns.
   */
  public final void stop() {
    if (hierarchyListener != null) {
      hierarchyListener.removeWebView();
    }
    if (requestThread != null) {
      // Ends the wait in start() for a manager that was requested before this stop.
      requestThread.interrupt();
    }
    adRequested = false;
    adTag = null;
    adsLoadedSignal = new Semaphore(0);
    mainHandler.post(new Runnable() {
      @Override
      public final void run() {
        adsLoader.contentComplete();
        if (adsManager != null) {
          adsManager.destroy();
          adsManager = null;
          adsReady = false;
        }
      }
    });
    if (adPlayer != null) {
      adPlayer.release();
      adPlayer = null;
    }

  }

  /**
   * Takes effect only when controls are managed; otherwise nothing happens.
   */
  private void resumeContent() {
    if (playerConfig.manageControls) {
      playerBridge.setControlsVisible(true);
    }
  }

  /**
   * An empty list sends nothing. Each cue is rounded to whole units with Math.round, so 12.6
   * becomes "begin": 13, and is labelled "Advertisement".
   */
  public final void setCuePoints(List<Float> cuePoints) {
    if (cuePoints.size() != 0) {
      try {
        JSONArray cues = new JSONArray();
        for (int i = 0; i < cuePoints.size(); i++) {
          JSONObject cue = new JSONObject();
          cue.put("begin", Math.round(cuePoints.get(i)));
          cue.put("text", "Advertisement");
          cues.put(cue);
        }
        playerBridge.callJavascript("playerInstance.setCues(" + cues.toString() + ");");
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Told when a break starts and ends, and when a play is held back by a pre-roll.
   */
  public interface Listener {
    void onAdStarted();
    void onAdEnded();
    void onPlayAttempt();
  }

  /**
   * Notifications iterate over a snapshot, so a listener can add or remove listeners during a
   * callback; adding the same listener twice keeps only one.
   */
  public Set<Listener> listeners = new CopyOnWriteArraySet<Listener>();

  /**
   * Called only on the resume path where the saved content is reloaded.
   */
  private void notifyListeners() {
    for (Listener listener : listeners) {
      listener.onAdEnded();
    }
  }
}
