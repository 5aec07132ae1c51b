package com.longtailvideo.jwplayer.license;

import com.longtailvideo.jwplayer.license.validation.LicenseEdition;

/**
 * What the page's licence script reads from the key: its edition, its token and its expiry in
 * epoch milliseconds (-1 when it has none).
 */
public final class LicenseInfo {
    public final LicenseEdition edition;
    public final String token;
    /**
     * This is in epoch milliseconds, or -1 when the key has no expiry. Test for -1 before
     * comparing it with the clock.
     */
    public final long expiration;

    public LicenseInfo(LicenseEdition edition, String token, long expiration) {
        this.edition = edition;
        this.token = token;
        this.expiration = expiration;
    }
}
