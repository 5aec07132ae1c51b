package com.longtailvideo.jwplayer.util;

/**
 * Utility class for managing color parameters.
 *
 */
public final class ColorUtils {

  /**
   * Truncate a color integer for hexadecimal formatting and output as a string starting with
   * '#', e.g. "#F9A802"
   * @param color color to format
   * @return formatted color
   */
  public static String formatColor(int color) {
	// Masking keeps only the low 24 bits, so the alpha byte of an ARGB int is dropped, e.g.
	// 0xFFF9A802 prints as "#F9A802".
	return String.format("#%06X", 0xFFFFFF & color);
  }

  /**
   * Parse a color from a string.
   * @param s color string, e.g. "#EEEEEE"
   * @param def default color
   * @return color integer in RGB format, or the default if the string cannot be parsed
   */
  public static int parseColor(String s, int def) {
	if (s != null) {
	  String withoutHash = s;
	  if (s.startsWith("#")) {
		withoutHash = s.substring(1);
	  }
	  int color;
	  try {
	    // Any alpha digits above the low 24 bits are discarded; text that does not parse as hex
	    // falls back to def.
	    color = (int) (Long.parseLong(withoutHash, 16) & 0xFFFFFF);
      } catch (NumberFormatException nfe){
	    color = def;
	  }
	  return color;
	} else {
	  return def;
	}
  }
}
