package com.longtailvideo.jwplayer.util;

import com.longtailvideo.jwplayer.media.ads.AdCompanionType;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Storage for default values relative to ads, and utility methods for handling
 * them.
 *
 */
public final class AdDefaults {

  public static final AdSource defaultAdSource = AdSource.VAST;
  public static final AdPosition defaultAdPosition = AdPosition.UNKNOWN;
  public static final AdCompanionType defaultCompanionType = AdCompanionType.HTML;

  /**
   * Iterate through a list of {@link JsonConvertible} objects and create a JSONArray with the
   * requisite members.
   * @param l list of objects to load
   * @return JSONArray representation of the objects in the list.
   */
  public static JSONArray toJsonArray(List<? extends JsonConvertible> l){
    if (l == null) {
      return null;
    }
    // A null list yields null, an empty list an empty array; entries keep their list order.
    JSONArray array = new JSONArray();
    for (JsonConvertible entry : l) {
      array.put(entry.toJson());
    }
    return array;
  }

  /**
   * Parse a String of seconds to a duration in milliseconds.
   * @param timeStr Duration as a string, eg: "6.4"
   * @return Duration in milliseconds
   * @throws NumberFormatException if the string is not a number
   */
  public static long parseDuration(String timeStr) throws NumberFormatException {
    float duration = Float.valueOf(timeStr);
    // The cast truncates toward zero, e.g. "6.4" gives 6400 and "1.0009" gives 1000; float keeps
    // about seven significant digits.
    return (long) (duration * 1000);
  }

  /**
   * Get the ad client from a JSON object.
   * @param adData ad-related data
   * @return Ad client
   */
  public static AdSource parseAdSource(JSONObject adData) {
    // optString returns "" for a missing key, so absent and empty both fall back to the default.
    String client = adData.optString("client");
    if (client.isEmpty()) {
      return defaultAdSource;
    } else {
      // "googima" is rewritten so it resolves to IMA; Locale.US keeps the uppercasing independent
      // of device locale, and unknown names throw IllegalArgumentException.
      client = client.replace("googima", "ima");
      return AdSource.valueOf(client.toUpperCase(Locale.US));
    }
  }
  
  /**
   * Get the ad position from a JSON object.
   * @param adData ad-related data
   * @return Ad position
   */
  public static AdPosition parseAdPosition(JSONObject adData) {
    String adposition = adData.optString("adposition");
    if (adposition.isEmpty()) {
      return defaultAdPosition;
    } else {
      // Case-insensitive match on the enum name; an unknown value throws IllegalArgumentException.
      return AdPosition.valueOf(adposition.toUpperCase(Locale.US));
    }
  }

  public static AdCompanionType parseCompanionType(JSONObject adData) {
    String type = adData.optString("type");
    if (type.isEmpty()) {
      return defaultCompanionType;
    } else {
      return AdCompanionType.valueOf(type.toUpperCase(Locale.US));
    }
  }
}
