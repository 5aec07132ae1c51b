package com.longtailvideo.jwplayer.callbacks;

/**
 * Callback that hands over two string values in a single call.
 */
public interface ValueCallback2 {
    void accept(String arg0, String arg1);
}
