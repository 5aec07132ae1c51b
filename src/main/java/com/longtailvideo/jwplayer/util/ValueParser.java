package com.longtailvideo.jwplayer.util;

/**
 * Static String to <primitive> value parsing convenience methods.
 *
 */
public final class ValueParser {

  /**
   * Parse a string to Boolean value, allowing for null values transparently.
   * @param val string to be parsed
   * @return parsed Boolean value
   * @throws RuntimeException in the event of the string having an invalid boolean value.
   */
  public static Boolean parseBoolean(String val){
    Boolean result;
    // null and "" both give null rather than false; case is ignored, but surrounding spaces make
    // the text invalid.
    if (val == null || val.equals("")) {
      result = null;
    } else if (val.equalsIgnoreCase("true")) {
      result = true;
    } else if (val.equalsIgnoreCase("false")) {
      result = false;
    } else {
      throw new RuntimeException("Could not parse " + val + " into boolean value");
    }
    return result;
  }
  
  public static Integer parseInteger(String val){
    if (val == null || val.equals("")) {
      return null;
    } else {
      // Throws NumberFormatException for non-numeric, padded or out-of-range text.
      return Integer.valueOf(val);
    }
  }
}
