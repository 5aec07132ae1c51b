package com.longtailvideo.jwplayer.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;

import com.longtailvideo.jwplayer.analytics.DeviceInfo;
import com.longtailvideo.jwplayer.analytics.DeviceInfoFactory;
import com.longtailvideo.jwplayer.analytics.OrientationMonitor;
import com.longtailvideo.jwplayer.analytics.PlayerStateReporter;
import com.longtailvideo.jwplayer.analytics.TtffListener;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.bridge.EventBridge;
import com.longtailvideo.jwplayer.core.bridge.JavascriptBridge;
import com.longtailvideo.jwplayer.core.bridge.SafeRegionBridge;
import com.longtailvideo.jwplayer.core.cache.CoreLoader;
import com.longtailvideo.jwplayer.core.cache.ResourceCopyTask;
import com.longtailvideo.jwplayer.core.listeners.CoreErrorListener;
import com.longtailvideo.jwplayer.core.playback.PlaybackController;
import com.longtailvideo.jwplayer.core.playback.PlayerSet;
import com.longtailvideo.jwplayer.core.web.ResourceHandler;
import com.longtailvideo.jwplayer.core.webview.GuardedWebView;
import com.longtailvideo.jwplayer.core.webview.InterceptWebViewClient;
import com.longtailvideo.jwplayer.core.webview.PosterChromeClient;
import com.longtailvideo.jwplayer.fullscreen.FullscreenDelegate;
import com.longtailvideo.jwplayer.license.LicenseInfo;
import com.longtailvideo.jwplayer.license.validation.LicenseFeature;
import com.longtailvideo.jwplayer.license.validation.LicenseValidator;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.ads.AdvertisingException;
import com.longtailvideo.jwplayer.media.ads.VMAPAdvertising;
import com.longtailvideo.jwplayer.player.PlayerLoader;
import com.longtailvideo.jwplayer.scheduler.AdController;
import com.longtailvideo.jwplayer.scheduler.ContentProgressAdapter;
import com.longtailvideo.jwplayer.scheduler.EntitlementCheckTask;
import com.longtailvideo.jwplayer.scheduler.ImaAdsDetector;
import com.longtailvideo.jwplayer.scheduler.ImaPlaylistScheduler;
import com.longtailvideo.jwplayer.scheduler.PlaylistAdScheduler;
import com.longtailvideo.jwplayer.scheduler.WebViewHierarchyListener;
import com.longtailvideo.jwplayer.util.AdCompletionHandler;
import com.longtailvideo.jwplayer.util.VersionInfo;
import com.longtailvideo.jwplayer.view.DisplayView;

import java.lang.ref.WeakReference;

/**
 * Builds one player: its web view with the page's interfaces, the native playback behind them and
 * the analytics, and has the shared core loader build and load its page.
 */
public final class PlayerController implements CoreErrorListener, JavascriptBridge.Callbacks, InterceptWebViewClient.PageFinishedListener {
    // Read by CoreLoader when it builds the page
    public Context context;
    public WebView webView;
    public ResourceHandler resourceHandler;
    public DeviceInfo analyticsData;

    public PlayerConfig config;
    public TtffListener ttff;
    public DisplayView displayView;
    public EventBridge eventBridge;
    public PlayerBridge playerBridge;
    public PlaybackController playbackController;
    public OrientationMonitor orientation;
    public FrameLayout adContainer;
    // Set once the licence and the entitlement allow ads
    public AdController adController;
    private PlayerLoader playerLoader;
    private Handler mainHandler;

    private WeakReference<PlayerController> playerRef;
    private WeakReference<CoreErrorListener> errorRef;
    private WeakReference<CoreLoader.CoreReadyListener> readyRef;

    public PlayerController(Context context, PlayerConfig config, TtffListener ttff) {
        this.context = context;
        this.config = config;
        this.ttff = ttff;
        // A single main-thread handler is shared by every part, so everything they post runs in
        // one queue, in order.
        Handler main = mainHandler = new Handler(Looper.getMainLooper());

        webView = new GuardedWebView(context);
        // Nothing else enables the page's scripts
        webView.getSettings().setJavaScriptEnabled(true);
        InterceptWebViewClient client = new InterceptWebViewClient(context);
        // With this listener, onPageFinished can unregister the player from the core loader once
        // the page is loaded.
        client.pageListener = this;
        resourceHandler = client;
        webView.setWebViewClient(client);
        webView.setWebChromeClient(new PosterChromeClient(webView));

        // Native playback, driven by the page through the player set
        eventBridge = new EventBridge(main);
        displayView = new DisplayView(context);
        playerLoader = new PlayerLoader(context, main, displayView);
        playbackController = new PlaybackController(main, playerLoader, eventBridge, config, new FullscreenDelegate(), displayView, ttff);
        PlayerSet playerSet = new PlayerSet(playbackController);
        // The bridge wires the set's providers to itself, so it must be built after the set and
        // before the page can call them.
        playerBridge = new PlayerBridge(context, webView, main, eventBridge, playerSet);
        SafeRegionBridge safeRegion = new SafeRegionBridge(main);
        safeRegion.player = playerBridge;

        // The interfaces take effect at the next page load, so they are added before it
        JavascriptBridge init = new JavascriptBridge(context);
        init.listener = this;
        // These names are the globals the page's script sees. A rename has to be matched in the
        // page.
        webView.addJavascriptInterface(init, "InitializationHandler");
        webView.addJavascriptInterface(eventBridge, "EventBridge");
        // The player set, not the PlayerBridge class, is what the page reaches as "PlayerBridge".
        webView.addJavascriptInterface(playerSet, "PlayerBridge");
        webView.addJavascriptInterface(safeRegion, "SafeRegionBridge");

        analyticsData = DeviceInfoFactory.createDeviceInfo(context);
        PlayerStateReporter reporter = new PlayerStateReporter();
        reporter.playerBridge = playerBridge;
        orientation = new OrientationMonitor(context, reporter);

        // IMA draws its ad views in here; the ads chain itself is built once the licence allows ads
        adContainer = new FrameLayout(context);

        // One loader per process, kept in a static and built by the first player. It is given the
        // application context so that it does not hold this Activity.
        CoreLoader coreLoader = CoreLoader.instance;
        if (coreLoader == null) {
            coreLoader = CoreLoader.instance = new CoreLoader(context.getApplicationContext(), VersionInfo.getSdkVersionString(context));
        }
        // Weak references keep the static loader from holding this player and its Activity. The
        // same reference objects are kept so that onPageFinished can remove exactly these entries.
        coreLoader.playerListeners.add(playerRef = new WeakReference<PlayerController>(this));
        coreLoader.errorListeners.add(errorRef = new WeakReference<CoreErrorListener>(this));
        coreLoader.readyListeners.add(readyRef = new WeakReference<CoreLoader.CoreReadyListener>(ttff));
        // A copy task in flight will build this player's page too
        if (coreLoader.copyTask == null) {
            coreLoader.copyTask = new ResourceCopyTask(coreLoader.context, coreLoader.coreDir, coreLoader.prefs, coreLoader.sdkVersion, coreLoader);
            coreLoader.copyTask.execute();
        }
    }

    @Override
    public void onPageFinished() {
        ttff.onWebViewReady(webView);
        // The page is loaded; a later player's update must not reload it
        CoreLoader coreLoader = CoreLoader.instance;
        if (coreLoader != null) {
            // WeakReference has no value equality, so only the stored references remove these
            // entries.
            coreLoader.playerListeners.remove(playerRef);
            coreLoader.errorListeners.remove(errorRef);
            coreLoader.readyListeners.remove(readyRef);
        }
    }

    @Override
    public void onCoreError(String message, String details) {
        // An update error is followed by the load of the cached core
        Log.e("JWPlayerSDK", message);
    }

    @Override
    public void onPlayerReady() {
    }

    @Override
    public void onWebplayerVersion(String version) {
    }

    /**
     * Runs on the page's thread, where a refused edition is reported to the main thread.
     */
    @Override
    public void onLicenseStored(LicenseInfo licenseInfo) {
        if (!LicenseValidator.isEditionAllowed(LicenseFeature.SETUP, licenseInfo.edition)) {
            return;
        }
        // Every feature the config requires is checked against the stored edition.
        for (LicenseFeature feature : LicenseValidator.getRequiredFeatures(config)) {
            LicenseValidator.checkFeatureEdition(context, feature, licenseInfo.edition);
        }

        // Ads need an edition that allows them and the entitlement service's answer for the token
        if (ImaAdsDetector.hasImaAds(config) && LicenseValidator.isEditionAllowed(LicenseFeature.ADS, licenseInfo.edition)) {
            // Copied to a final local so that the posted runnable can read it.
            final String token = licenseInfo.token;
            // AsyncTask.execute must be called on the main thread, so the check is started from a
            // post instead of from the page's thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    new EntitlementCheckTask(new EntitlementCheckTask.EntitlementListener() {
                        @Override
                        public void onResult(boolean canPlayAds) {
                            // When the answer is false, setUpAds never runs and adController stays
                            // null, so content plays without ads.
                            if (canPlayAds) {
                                setUpAds();
                            }
                        }
                    }, token).execute();
                }
            });
        }
    }

    /**
     * The ads chain: IMA's controller with the scheduler for the config's kind of advertising.
     */
    private void setUpAds() {
        ImaSdkFactory factory = ImaSdkFactory.getInstance();
        // One progress adapter is shared by the controller and PlaylistAdScheduler, so both read
        // the same content position.
        ContentProgressAdapter progress = new ContentProgressAdapter(playerLoader);
        // A fresh holder starts with manageControls false and position 0 until something sets
        // them.
        AdController ads = new AdController(factory, factory.createAdsLoader(context), progress, adContainer,
                new WebViewHierarchyListener(adContainer), playbackController, playerLoader,
                new PlayerConfigHolder(), playerBridge, eventBridge, mainHandler, ttff);
        AdvertisingBase advertising = config.getAdvertising();
        // A VMAP tag is one IMA request; any other IMA advertising is a schedule of breaks
        ads.scheduler = advertising instanceof VMAPAdvertising
                ? new ImaPlaylistScheduler(ads)
                : new PlaylistAdScheduler(ads, progress, playbackController, eventBridge);
        try {
            // Throws when the scheduler cannot take this advertising with this playlist.
            ads.scheduler.setAdvertising(advertising, config.getPlaylist());
        } catch (AdvertisingException e) {
            // e.g. VAST and IMA breaks mixed: no ads
            e.printStackTrace();
            // The scheduler is released and the method returns before either adController field is
            // set.
            ads.scheduler.release();
            return;
        }
        new AdCompletionHandler(playerBridge, eventBridge);
        // Both fields are set only after the scheduler has accepted the advertising.
        playbackController.adController = ads;
        adController = ads;
    }
}
