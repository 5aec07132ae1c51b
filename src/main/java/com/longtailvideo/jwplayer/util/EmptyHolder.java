package com.longtailvideo.jwplayer.util;

/**
 * Just a lonely, empty class.
 *
 */
public final class EmptyHolder {
}
