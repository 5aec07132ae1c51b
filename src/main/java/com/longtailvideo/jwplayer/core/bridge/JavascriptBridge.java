/*
 * Receives calls from JavaScript through its @JavascriptInterface methods and forwards each to the
 * Callbacks held in the public listener field, which must be assigned before the page calls in,
 * since every method dereferences it.
 */
package com.longtailvideo.jwplayer.core.bridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.longtailvideo.jwplayer.license.LicenseInfo;
import com.longtailvideo.jwplayer.license.validation.LicenseEdition;
import com.longtailvideo.jwplayer.license.validation.LicenseValidator;

import java.util.Locale;

/**
 * Javascript bridge handling messages from Javascript to native Java.
 */

public final class JavascriptBridge {
    public Callbacks listener;
    private Context context;

    public interface Callbacks {
        void onPlayerReady();
        void onWebplayerVersion(String version);
        void onLicenseStored(LicenseInfo licenseInfo);
    }

    public JavascriptBridge(Context context) {
        this.context = context;
    }

    /**
     * Javascript-exposed callback for when the player is ready.
     */
    @JavascriptInterface
    public final void onReady() {
        listener.onPlayerReady();
    }

    @JavascriptInterface
    public final void storeKeyInformation(String productName, String licenseSecret, long expiryDateEpochTime) {
        // A product name of "ads" in any letter case is renamed so that it maps to the LEGACY_ADS
        // edition.
        if(productName.toUpperCase(Locale.US).equals("ADS")) {
            productName = "LEGACY_ADS";
        }

        // valueOf throws IllegalArgumentException when the upper-cased name matches no
        // LicenseEdition constant, and the listener is then never told.
        LicenseEdition edition = LicenseEdition.valueOf(productName.toUpperCase(Locale.US));

        LicenseInfo info = new LicenseInfo(edition, licenseSecret, expiryDateEpochTime);

        // The edition's expiry is checked before the listener receives the stored license.
        LicenseValidator.checkEditionExpiry(context, edition, expiryDateEpochTime);
        listener.onLicenseStored(info);
    }

    @JavascriptInterface
    public final void storeWebplayerVersion(String version) {
        listener.onWebplayerVersion(version);
    }
}
