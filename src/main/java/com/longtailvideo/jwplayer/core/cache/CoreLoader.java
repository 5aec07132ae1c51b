/*
 * Drives the local player core through two background steps and hands their results to weakly held
 * listeners. After ResourceCopyTask reports success, onCopied starts a ManifestFetchTask for this
 * SDK version and passes along the flag byte, into which each step ORs its own bits. onUpdated
 * then builds each live player's page from the core HTML and loads it into that player's WebView,
 * and only afterwards gives ready listeners the final flags. Failures and cancellation go to
 * cancel and error listeners, and every callback ends by clearing copyTask.
 */
package com.longtailvideo.jwplayer.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.longtailvideo.jwplayer.core.PlayerController;
import com.longtailvideo.jwplayer.core.listeners.CoreErrorListener;
import com.longtailvideo.jwplayer.core.web.ResourceHandler;
import com.longtailvideo.jwplayer.util.FileUtils;
import com.longtailvideo.jwplayer.license.LicenseUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CoreLoader implements ManifestFetchTask.UpdateListener, ResourceCopyTask.CopyListener, ResourceHandler.CancelCallback {
    public static CoreLoader instance;
    public ManifestFetchTask manifestTask;
    public ResourceCopyTask copyTask;
    public String sdkVersion;
    public SharedPreferences prefs;
    public String coreDir;
    public Context context;
    /**
     * Each listener list holds weak references, so registering does not keep a player or listener
     * alive; cleared references are skipped when dispatching but are never removed from the list.
     */
    public List<WeakReference<CoreLoader.CancelListener>> cancelListeners;
    public List<WeakReference<PlayerController>> playerListeners;
    public List<WeakReference<CoreErrorListener>> errorListeners;
    public List<WeakReference<CoreLoader.CoreReadyListener>> readyListeners;

    public CoreLoader(Context context, String sdkVersion) {
        this.context = context;
        this.cancelListeners = new ArrayList<WeakReference<CoreLoader.CancelListener>>();
        this.playerListeners = new ArrayList<WeakReference<PlayerController>>();
        this.errorListeners = new ArrayList<WeakReference<CoreErrorListener>>();
        this.readyListeners = new ArrayList<WeakReference<CoreLoader.CoreReadyListener>>();
        // Root of the core files in app-private storage; the live core sits in its jw_core
        // subdirectory, and both update tasks stage their work in jw_tmp_ directories beside it.
        this.coreDir = this.context.getFilesDir() + "/" + "jwplayer";
        this.sdkVersion = sdkVersion;
        // Both tasks read the cached version from these preferences, and ManifestFetchTask also
        // records its last successful fetch time here.
        this.prefs = this.context.getSharedPreferences("JW_CORE", Context.MODE_PRIVATE);
    }

    @Override
    public final void onCopied(byte flags) {
        // The manifest URL is made per SDK version by substituting the placeholder, and the flags
        // from the copy step are passed on so the fetch can add its own bits.
        this.manifestTask = new ManifestFetchTask(this.context, "https://cdn.example/android/#SDK_VERSION#/manifest".replace("#SDK_VERSION#", this.sdkVersion), this.coreDir + "/" + "jw_core", this.prefs, this.sdkVersion, this, flags);
        this.manifestTask.execute();
    }

    @Override
    public final void onCopyFailed(String error) {
        // A failed copy goes only to error listeners, without the cancel notice that onError
        // sends, and no manifest fetch starts.
        Iterator iterator = this.errorListeners.iterator();

        while(iterator.hasNext()) {
            WeakReference listener = (WeakReference)iterator.next();
            CoreErrorListener errorListener = (CoreErrorListener)listener.get();
            if(errorListener != null) {
                errorListener.onCoreError(error, null);
            }
        }

        this.copyTask = null;
    }

    @Override
    public final void onUpdated(List<String> files, byte flags) {
        // ManifestFetchTask may call onError first and then this method with the cached file list,
        // so players still get a page after a failed update.
        Iterator iterator = this.playerListeners.iterator();

        while(iterator.hasNext()) {
            WeakReference listener = (WeakReference)iterator.next();
            PlayerController player = (PlayerController)listener.get();
            if(player != null) {
                // Rebuilt from each player's own context, this path matches coreDir plus jw_core,
                // where the update tasks leave the live core.
                String corePath = player.context.getFilesDir().getAbsolutePath() + "/jwplayer/jw_core";
                ResourceHandler handler = player.resourceHandler;
                // Base URL under which the local core page is loaded
                String coreBaseUrl = "http://intercept.jw/" + corePath + "/";
                String htmlFile = null;
                Iterator htmlIterator = files.iterator();

                // Only the first .html name in list order is used as the page template.
                while(htmlIterator.hasNext()) {
                    String fileName = (String)htmlIterator.next();
                    if(fileName.endsWith(".html")) {
                        htmlFile = fileName;
                        break;
                    }
                }

                String coreHtml = FileUtils.readFileToString(new File(corePath + "/" + htmlFile));
                Iterator fileIterator = files.iterator();

                while(fileIterator.hasNext()) {
                    String fileName = (String)fileIterator.next();
                    // The three named scripts each get a script tag, .css files get a stylesheet
                    // link under skins/, and other files add no tag but are still registered
                    // below. Each insert goes just before </head>, so the tags keep the order of
                    // the file list.
                    if(!fileName.equals("html5_provider_mobile.js") && !fileName.equals("mobile_workarounds.js") && !fileName.equals("jwplayer.js")) {
                        if(fileName.endsWith(".css")) {
                            coreHtml = coreHtml.replace("</head>", "<link rel=\"stylesheet\" type=\"text/css\" href=\"skins/" + fileName + "\" /></head>");
                        }
                    } else {
                        coreHtml = coreHtml.replace("</head>", "<script type=\"text/javascript\" src=\"" + fileName + "\"></script></head>");
                    }

                    // Registration uses the on-disk location, and .css files sit in skins as both
                    // tasks store them; for example, five.css registers corePath/skins/five.css.
                    handler.registerFile(corePath + "/" + (fileName.endsWith(".css")?"skins/" + fileName:fileName));
                }

                // Added after the loop, so the key, analytics and jw_pings.js tags follow every
                // script taken from the file list.
                coreHtml = coreHtml.replace("</head>", "<script>jwplayer.key=mk.mtp(\"" + LicenseUtil.getLicenseKey(player.context) + "\");</script></head>");
                coreHtml = coreHtml.replace("</head>", "<script>analyticsValues=" + player.analyticsData.toJson().toString() + ";</script></head>");
                coreHtml = coreHtml.replace("</head>", "<script type=\"text/javascript\" src=\"jw_pings.js\"></script></head>");
                // Relative src and href values in the page resolve against the base URL built from
                // corePath.
                player.webView.loadDataWithBaseURL(coreBaseUrl, coreHtml, "text/html", "UTF-8", "about:blank");
            }
        }

        // Ready listeners hear only after every live player has been loaded, and they get the
        // accumulated flags: for example 7 when resources were copied (1), the manifest was
        // fetched (2) and new files were downloaded (4).
        iterator = this.readyListeners.iterator();

        while(iterator.hasNext()) {
            WeakReference listener = (WeakReference)iterator.next();
            CoreReadyListener readyListener = (CoreReadyListener)listener.get();
            if(readyListener != null) {
                readyListener.onSetupState(flags);
            }
        }

        this.copyTask = null;
    }

    @Override
    public final void onError(String error) {
        // Cancel listeners are told before error listeners.
        Iterator iterator = this.cancelListeners.iterator();

        while(iterator.hasNext()) {
            WeakReference listener = (WeakReference)iterator.next();
            CancelListener cancelListener = (CancelListener)listener.get();
            if(cancelListener != null) {
                cancelListener.onCancel();
            }
        }

        iterator = this.errorListeners.iterator();

        while(iterator.hasNext()) {
            WeakReference listener = (WeakReference)iterator.next();
            CoreErrorListener errorListener = (CoreErrorListener)listener.get();
            if(errorListener != null) {
                errorListener.onCoreError(error, null);
            }
        }

        this.copyTask = null;
    }

    @Override
    public final void onCancelled() {
        // Only cancel listeners are told here; error listeners hear nothing.
        Iterator iterator = this.cancelListeners.iterator();

        while(iterator.hasNext()) {
            WeakReference listener = (WeakReference)iterator.next();
            CancelListener cancelListener = (CancelListener)listener.get();
            if(cancelListener != null) {
                cancelListener.onCancel();
            }
        }

        this.copyTask = null;
    }

    public interface CoreReadyListener {
        void onSetupState(byte flags);
    }

    public interface CancelListener {
        void onCancel();
    }
}
