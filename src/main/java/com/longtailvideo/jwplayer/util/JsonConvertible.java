package com.longtailvideo.jwplayer.util;

import org.json.JSONObject;

/**
 * Objects from which a {@link JSONObject} representation can be obtained.
 *
 */
public interface JsonConvertible {

  /**
   * AdDefaults.toJsonArray calls this on every list entry and puts each result into the array in
   * order.
   */
  JSONObject toJson();
}
