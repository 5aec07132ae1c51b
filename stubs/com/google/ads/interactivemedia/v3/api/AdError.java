// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which no registry serves: only
// the members the player calls. An ad service is not rebuilt here; see ImaSdkFactory.
package com.google.ads.interactivemedia.v3.api;

/** An ad failure: its code, with IMA's number, and a message. */
public final class AdError extends Exception {
  private final AdErrorCode code;

  public AdError(AdErrorCode code, String message) {
    super(message);
    this.code = code;
  }

  public AdErrorCode getErrorCode() {
    return code;
  }

  public int getErrorCodeNumber() {
    return code.number;
  }

  public enum AdErrorCode {
    INTERNAL_ERROR(-1),
    UNKNOWN_ERROR(900),
    FAILED_TO_REQUEST_ADS(1005),
    UNKNOWN_AD_RESPONSE(1010),
    ADS_REQUEST_NETWORK_ERROR(1012),
    INVALID_ARGUMENTS(1101),
    PLAYLIST_NO_CONTENT_TRACKING(1205);

    final int number;

    AdErrorCode(int number) {
      this.number = number;
    }
  }
}
