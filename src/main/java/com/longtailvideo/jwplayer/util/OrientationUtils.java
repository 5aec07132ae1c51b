/*
 * Derives an ActivityInfo screen orientation from the display's rotation and pixel size. It also
 * reduces such an orientation to a landscape flag of 1 or 0, rejecting any constant other than the
 * four portrait and landscape ones.
 */
package com.longtailvideo.jwplayer.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Surface;

/**
 * Utilities for retrieving the current screen orientation.
 *
 */
public final class OrientationUtils {

  /**
   * Get current device screen orientation.
   * @param activity Player's host activity
   * @return an ActivityInfo constant indicating the current screen orientation
   */
  public static int getDisplayOrientation(Activity activity){
    int orientation = Configuration.ORIENTATION_UNDEFINED;

    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
    DisplayMetrics dm = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    int width = dm.widthPixels;
    int height = dm.heightPixels;

    // Decides the device's natural orientation. A screen taller than wide at rotation 0 or 180, or
    // wider than tall at 90 or 270, means a portrait-natural device whose rotations map directly.
    // Otherwise each mapping is shifted a quarter turn. For example, a 1280x800 screen at
    // ROTATION_0 fails both tests and yields LANDSCAPE. A square screen also fails both and lands
    // in the landscape-natural branch.
    if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
        (height > width)) || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
        (width > height))) {
      switch(rotation) {
        case Surface.ROTATION_0:
          orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
          break;
        case Surface.ROTATION_90:
          orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
          break;
        case Surface.ROTATION_180:
          orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
          break;
        case Surface.ROTATION_270:
          orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
          break;
        default:
          orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
          break;
      }
    } else {
      // For a landscape-natural device the rotations map a quarter turn off, so ROTATION_90 gives
      // PORTRAIT and ROTATION_270 gives REVERSE_PORTRAIT.
      switch(rotation) {
        case Surface.ROTATION_0:
          orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
          break;
        case Surface.ROTATION_90:
          orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
          break;
        case Surface.ROTATION_180:
          orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
          break;
        case Surface.ROTATION_270:
          orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
          break;
        default:
          orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
          break;
      }
    }

    return orientation;
  }

  /**
   * Check to see if an ActivityInfo-style screen orientation is landscape.
   * @param orientation screen orientation
   * @return {@code 1} if it is landscape orientation,
   *          {@code 0} otherwise
   * @throws IllegalArgumentException if the supplied orientation is not a valid ActivityInfo
   * orientation
   */
  public static int getLandscapeFlag(int orientation) throws IllegalArgumentException {
    int[] validOrientations = new int[] {
        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
        ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
    };

    boolean validOrientation = false;
    for (int o : validOrientations)
      if (orientation == o)
        validOrientation = true;

    // Any other constant, such as SCREEN_ORIENTATION_UNSPECIFIED or a sensor mode, is rejected
    // here, before the switch.
    if (!validOrientation) {
      throw new IllegalArgumentException("Invalid orientation supplied: " + orientation);
    }

    // The flag starts at 1, and only the two portrait constants fall through to 0. After
    // validation, the two landscape constants are the only other possible inputs, so they keep 1.
    int landscapeFlag = 1;
    switch(orientation){
      case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
      case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
        landscapeFlag = 0;
    }
    return landscapeFlag;
  }
}
