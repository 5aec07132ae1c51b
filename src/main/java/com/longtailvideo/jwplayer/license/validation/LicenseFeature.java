/*
 * Enumerates the features that LicenseValidator gates by license edition.
 */
package com.longtailvideo.jwplayer.license.validation;

public enum LicenseFeature {
    SETUP,
    CASTING,
    ADS,
    DRM,
    RECOMMENDATIONS
}
