/*
 * Single-method callback that receives a skin name together with its CSS text.
 */
package com.longtailvideo.jwplayer.callbacks;

public interface ValueCallback2 {
    void accept(String skinName, String css);
}
