package com.longtailvideo.jwplayer.scheduler;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.longtailvideo.jwplayer.analytics.TimingTracker;
import com.longtailvideo.jwplayer.analytics.TtffListener;
import com.longtailvideo.jwplayer.analytics.WebViewBridge;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.core.PlayerConfigHolder;
import com.longtailvideo.jwplayer.core.bridge.EventBridge;
import com.longtailvideo.jwplayer.core.playback.PlaybackController;
import com.longtailvideo.jwplayer.core.playback.PlayerSet;
import com.longtailvideo.jwplayer.fullscreen.FullscreenDelegate;
import com.longtailvideo.jwplayer.player.PlayerLoader;
import com.longtailvideo.jwplayer.view.DisplayView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

/**
 * The player's native parts as PlayerController joins them, around a real AdController. The test
 * plays the IMA SDK's side: it counts the requests and hands over a manager and the ad events.
 */
abstract class AdRig {
  @Rule public TemporaryFolder dir = new TemporaryFolder();

  /** Scripts the page got, in order. */
  final List<String> page = new CopyOnWriteArrayList<>();
  /** What the controller's listeners were told. */
  final List<String> heard = new CopyOnWriteArrayList<>();
  /**
   * Cues accumulate: each managerLoaded call in a test adds to what earlier calls gave.
   */
  final List<Float> cuePoints = new ArrayList<>();
  /**
   * These counters are volatile because waitFor reads them while controller threads may update
   * them.
   */
  volatile int requests;
  volatile int inits;
  volatile int starts;
  volatile int destroys;

  Handler main;
  EventBridge events;
  PlayerLoader loader;
  PlaybackController pc;
  PlayerSet set;
  PlayerBridge bridge;
  TtffListener ttff;
  PlayerConfigHolder holder;
  AdController ads;
  String content;

  @Before
  public void buildPlayer() throws IOException {
    Context context = RuntimeEnvironment.getApplication();
    main = new Handler(Looper.getMainLooper());
    // Scripts are recorded instead of run, and the callback is never called.
    WebView webView = new WebView(context) {
      @Override
      public void evaluateJavascript(String script, ValueCallback<String> callback) {
        page.add(script);
      }
    };
    events = new EventBridge(main);
    DisplayView display = new DisplayView(context);
    loader = new PlayerLoader(context, main, display);
    ttff = new TtffListener(new TimingTracker(new WebViewBridge(main)));
    pc = new PlaybackController(main, loader, events, new PlayerConfig(), new FullscreenDelegate(), display, ttff);
    set = new PlayerSet(pc);
    bridge = new PlayerBridge(context, webView, main, events, set);
    holder = new PlayerConfigHolder();
    // The tests expect setControls(false) and setControls(true) around breaks with this set.
    holder.manageControls = true;
    FrameLayout container = new FrameLayout(context);
    // Only requests are counted. Listeners are dropped, so tests hand over managers and errors
    // through onAdsManagerLoaded and onAdError themselves.
    AdsLoader sdkLoader = new AdsLoader() {
      @Override public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {}

      @Override public void addAdsLoadedListener(AdsLoadedListener listener) {}

      @Override public void requestAds(AdsRequest request) {
        requests++;
      }

      @Override public void contentComplete() {}
    };
    ads = new AdController(ImaSdkFactory.getInstance(), sdkLoader, new ContentProgressAdapter(loader), container,
        new WebViewHierarchyListener(container), pc, loader, holder, bridge, events, main, ttff);
    ads.listeners.add(new AdController.Listener() {
      @Override public void onAdStarted() {
        heard.add("started");
      }

      @Override public void onAdEnded() {
        heard.add("ended");
      }

      @Override public void onPlayAttempt() {
        heard.add("playAttempt");
      }
    });
    // The playback controller reports play and content end to this controller.
    pc.adController = ads;
    File file = dir.newFile("content.mp4");
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(mp4(120));
    }
    content = file.toURI().toString();
  }

  /** The page loads the content item, as it does before play (its duration unknown: -1). */
  void loadContent() {
    // Provider p1 is the one the page's playAttempt trigger names.
    set.setProviderId("p1");
    set.load("p1", "m1", content, "", -1f);
    idle();
  }

  /** The SDK's manager after a response has loaded, with the response's cue points. */
  void managerLoaded(Float... cues) {
    // Cues are in seconds: 0 is the pre-roll and -1 the post-roll.
    for (Float cue : cues) {
      cuePoints.add(cue);
    }
    final AdsManager manager = new AdsManager() {
      @Override public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {}

      @Override public void addAdEventListener(AdEvent.AdEventListener listener) {}

      @Override public List<Float> getAdCuePoints() {
        return cuePoints;
      }

      @Override public void init() {
        inits++;
      }

      @Override public void start() {
        starts++;
      }

      @Override public void destroy() {
        destroys++;
      }
    };
    ads.onAdsManagerLoaded(() -> manager);
  }

  /** One ad event as the SDK sends it, for an ad of the given pod (0 pre, -1 post). */
  void sdk(AdEvent.AdEventType type, final int podIndex) {
    final Ad ad = new Ad() {
      @Override public String getContentType() {
        return "video/mp4";
      }

      @Override public boolean isLinear() {
        return true;
      }

      @Override public String getTitle() {
        return "Spot";
      }

      @Override public AdPodInfo getAdPodInfo() {
        return new AdPodInfo() {
          @Override public int getPodIndex() {
            return podIndex;
          }

          @Override public int getAdPosition() {
            return 1;
          }

          // Every ad is position 1 of 2, which shows on the page as sequence 1 and podCount 2.
          @Override public int getTotalAds() {
            return 2;
          }
        };
      }
    };
    ads.onAdEvent(new AdEvent() {
      @Override public AdEventType getType() {
        return type;
      }

      @Override public Ad getAd() {
        return ad;
      }
    });
    // idle() runs what the event posted to the main looper before the caller asserts.
    idle();
  }

  /** A whole break as the SDK plays it, from content pause to all completed. */
  void playBreak(int podIndex) {
    // init is called on a controller thread, so it is waited for before the events start.
    waitFor(() -> inits > 0);
    sdk(AdEvent.AdEventType.LOADED, podIndex);
    sdk(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED, podIndex);
    sdk(AdEvent.AdEventType.STARTED, podIndex);
    sdk(AdEvent.AdEventType.COMPLETED, podIndex);
    sdk(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED, podIndex);
    sdk(AdEvent.AdEventType.ALL_ADS_COMPLETED, podIndex);
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the main looper until the condition holds (threads of the controller get there too). */
  static void waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 5000;
    while (!condition.getAsBoolean()) {
      // The wait is limited to five seconds, then the test fails with "timed out".
      assertTrue("timed out", System.currentTimeMillis() < end);
      idle();
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    // A last idle() runs anything posted as the condition came true.
    idle();
  }

  int count(String part) {
    int n = 0;
    for (String script : page) {
      if (script.contains(part)) {
        n++;
      }
    }
    return n;
  }

  /** A movie with one video track of the given length: only the boxes that describe it. */
  static byte[] mp4(int seconds) throws IOException {
    // Both headers get 1000 at byte 12 and seconds * 1000 at byte 16. mp4(120) writes 120000, the
    // duration the breaks test waits for.
    byte[] mvhd = ByteBuffer.allocate(100).putInt(12, 1000).putInt(16, seconds * 1000).array();
    byte[] mdhd = ByteBuffer.allocate(24).putInt(12, 1000).putInt(16, seconds * 1000).array();
    byte[] hdlr = new byte[24];
    // Handler type "vide" at byte 8 makes the one track a video track.
    System.arraycopy("vide".getBytes(), 0, hdlr, 8, 4);
    return box("moov", box("mvhd", mvhd), box("trak", box("tkhd", new byte[84]),
        box("mdia", box("mdhd", mdhd), box("hdlr", hdlr))));
  }

  private static byte[] box(String type, byte[]... parts) throws IOException {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    for (byte[] part : parts) {
      body.write(part);
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The size counts the 8 header bytes (size and type) too. For example, hdlr's 24 bytes make a
    // 32-byte box with size 32.
    out.write(ByteBuffer.allocate(4).putInt(8 + body.size()).array());
    out.write(type.getBytes());
    body.writeTo(out);
    return out.toByteArray();
  }
}
