/*
 * Enumerates the license editions that LicenseValidator matches against per-feature lists.
 */
package com.longtailvideo.jwplayer.license.validation;

public enum LicenseEdition {
    INVALID,
    FREE,
    PREMIUM,
    PLATINUM,
    ENTERPRISE,
    UNLIMITED,
    TRIAL,
    LEGACY_ADS
}
