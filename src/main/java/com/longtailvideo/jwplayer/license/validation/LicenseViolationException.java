/*
 * Subclasses AssertionError, an Error, so catch (Exception) blocks do not intercept license
 * violations.
 */
package com.longtailvideo.jwplayer.license.validation;

public final class LicenseViolationException extends AssertionError {
    public LicenseViolationException(Object detailMessage) {
        super(detailMessage);
    }
}
