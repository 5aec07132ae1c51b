package com.longtailvideo.jwplayer.license;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.longtailvideo.jwplayer.license.validation.LicenseEdition;
import com.longtailvideo.jwplayer.license.validation.LicenseValidator;

/**
 * Reads the licence key that the app declares in its own manifest.
 */
public final class LicenseUtil {

    /**
     * Reads the licence key from the app manifest's {@code <meta-data android:name="license_key">}.
     * With no key there is no edition to allow, so the INVALID edition is reported as a violation.
     */
    public static String getLicenseKey(Context context) {
        String key = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all, so key stays null.
            if (info.metaData != null) {
                key = info.metaData.getString("license_key");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged. key stays null and is then reported as INVALID
            // below.
            e.printStackTrace();
        }

        if (key == null || key.isEmpty()) {
            LicenseValidator.checkEditionExpiry(context, LicenseEdition.INVALID, -1L);
        }
        // This returns null or empty when no key is declared, so callers must handle both.
        return key;
    }
}
