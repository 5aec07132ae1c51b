/*
 * Parses a URI string into an Intent and starts the activity the system resolves for it, logging
 * instead of throwing when the URI is malformed or no installed app handles it.
 */
package com.longtailvideo.jwplayer.core.bridge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.longtailvideo.jwplayer.events.listeners.UriLaunchListener;

import java.net.URISyntaxException;

/**
 * Helper class to launch URIs as Android Intents.
 */
public final class IntentLauncher implements UriLaunchListener {

    private Context context;

    public IntentLauncher(Context context) {
        this.context = context;
    }

    @Override
    public final void launchUri(String uri) {
        try {
            Intent intent = Intent.parseUri(uri, 0);
            // Adding the browsable category and clearing any component or selector carried in the
            // URI leave the choice of target activity to system resolution.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            context.startActivity(intent);
        } catch (URISyntaxException ex) {
            Log.e("JWPlayerSDK", "Invalid URI: " + ex.getMessage());
            ex.printStackTrace();
        } catch (ActivityNotFoundException ex) {
            Log.e("JWPlayerSDK", "No app opens URI: " + ex.getMessage());
        }
    }
}
