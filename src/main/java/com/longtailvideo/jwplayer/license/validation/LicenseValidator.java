/*
 * Decides whether a license edition may use a feature and turns failed checks into a
 * LicenseViolationException. A static table, filled once at class load, maps each LicenseFeature
 * to its allowed editions. isEditionAllowed scans that table, and the check methods build a
 * localized message and hand it to reportViolation. getRequiredFeatures works out from a
 * PlayerConfig which of ADS and DRM must also be checked.
 */
package com.longtailvideo.jwplayer.license.validation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public final class LicenseValidator {

    /**
     * Read-only after the static block. Every current LicenseFeature gets an entry, and INVALID
     * appears in none of them, so it never passes a check.
     */
    private static final HashMap<LicenseFeature, LicenseEdition[]> featureEditions = new HashMap<>();

    static {
        // A LicenseFeature constant with no case here falls to default and gets no entry, and
        // isEditionAllowed would then throw NullPointerException for it.
        for (LicenseFeature feature : LicenseFeature.values()) {
            switch (feature) {
                case SETUP:
                    featureEditions.put(feature, new LicenseEdition[] {
                            LicenseEdition.FREE,
                            LicenseEdition.PREMIUM,
                            LicenseEdition.PLATINUM,
                            LicenseEdition.ENTERPRISE,
                            LicenseEdition.UNLIMITED,
                            LicenseEdition.LEGACY_ADS,
                            LicenseEdition.TRIAL
                    });
                    break;
                case CASTING:
                    featureEditions.put(feature, new LicenseEdition[] {
                            LicenseEdition.PREMIUM,
                            LicenseEdition.PLATINUM,
                            LicenseEdition.ENTERPRISE,
                            LicenseEdition.UNLIMITED,
                            LicenseEdition.LEGACY_ADS,
                            LicenseEdition.TRIAL
                    });
                    break;
                case ADS:
                    featureEditions.put(feature, new LicenseEdition[] {
                            LicenseEdition.PLATINUM,
                            LicenseEdition.ENTERPRISE,
                            LicenseEdition.UNLIMITED,
                            LicenseEdition.LEGACY_ADS,
                            LicenseEdition.TRIAL
                    });
                    break;
                case DRM:
                    featureEditions.put(feature, new LicenseEdition[] {
                            LicenseEdition.ENTERPRISE,
                            LicenseEdition.UNLIMITED,
                            LicenseEdition.LEGACY_ADS,
                            LicenseEdition.TRIAL
                    });
                    break;
                case RECOMMENDATIONS:
                    featureEditions.put(feature, new LicenseEdition[] {
                            LicenseEdition.ENTERPRISE,
                            LicenseEdition.UNLIMITED,
                            LicenseEdition.LEGACY_ADS,
                            LicenseEdition.TRIAL
                    });
                    break;
                default:
                    break;
            }
        }
    }

    public static void checkFeatureEdition(
            final Context context,
            final LicenseFeature feature,
            LicenseEdition edition
    ) {
        // The message is built only when the edition is disallowed. For example, PREMIUM checked
        // for ADS is not in the ADS list, so invalid_key_edition is formatted with PREMIUM and
        // reported.
        String violation = isEditionAllowed(feature, edition)
                ? null
                : context.getString(R.string.invalid_key_edition, edition);

        if (violation != null)
            reportViolation(violation);
    }

    /**
     * Does a linear scan of at most seven editions. A null edition returns false, and a feature
     * with no entry makes the loop throw NullPointerException.
     */
    public static boolean isEditionAllowed(LicenseFeature feature, LicenseEdition edition) {
        for (LicenseEdition e : featureEditions.get(feature))
            if (e == edition)
                return true;

        return false;
    }

    public static void checkEditionExpiry(Context context, LicenseEdition edition, long expiry) {
        // SETUP lists every edition except INVALID, so this rejects only INVALID and null.
        if (!isEditionAllowed(LicenseFeature.SETUP, edition)) {
            reportViolation(context.getString(R.string.license_edition_not_valid_for_player, edition));
        }

        // Runs even when the first check reported. On the main thread the first throw stops
        // execution, but on other threads both violations are posted. Only TRIAL may carry a
        // positive expiry, and zero or a negative value means no expiry.
        if (edition != LicenseEdition.TRIAL && expiry > 0) {
            reportViolation(context.getString(R.string.license_contains_expiration));
        }
    }

    public static LicenseFeature[] getRequiredFeatures(PlayerConfig config) {
        List<LicenseFeature> features = new LinkedList<>();
        // SETUP, CASTING and RECOMMENDATIONS are never added, so a config using neither ads nor
        // DRM yields an empty array.
        if (config.usesAdvertising())
            features.add(LicenseFeature.ADS);
        if (config.usesDrm())
            features.add(LicenseFeature.DRM);

        return features.toArray(new LicenseFeature[features.size()]);
    }

    // Always throws on the main thread, posting there when called from another thread.
    private static void reportViolation(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new LicenseViolationException(message);
        } else {
            // The calling thread returns normally, and the error is thrown later when the main
            // looper runs the Runnable, outside any try block of the caller.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    throw new LicenseViolationException(message);
                }
            });
        }
    }
}
