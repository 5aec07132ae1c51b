package com.longtailvideo.jwplayer.util;

import android.content.Context;
import android.content.res.Resources;

import com.longtailvideo.jwplayer.R;

/**
 * Utility class for retrieving version information.
 *
 */
public final class VersionInfo {

  /**
   * Get the current player's version, as specified by the SDK's string resources.
   * @param context Application's context
   * @return version
   */
  public static String getSdkVersionString(Context context) {
    Resources res = context.getResources();
    String shortVersion = res.getString(R.string.sdk_version);
    // A non-numeric resource throws NumberFormatException; leading zeros are dropped, so "007" is
    // written as 7.
    int buildNumber = Integer.parseInt(res.getString(R.string.sdk_build_number));
    return shortVersion + "+" + buildNumber;
  }
}
