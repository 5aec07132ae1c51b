/*
 * Holds a CaptioningManager and offers two static helpers. One resets every caption style setting
 * of a PlayerConfig to null, and the other converts the alpha byte of an ARGB color to a whole
 * percent.
 */
package com.longtailvideo.jwplayer.captions;

import android.view.accessibility.CaptioningManager;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;

public final class CaptionConfig {
    public CaptioningManager captioningManager;

    public CaptionConfig(CaptioningManager captioningManager) {
        this.captioningManager = captioningManager;
    }

    public static void clearCaptionStyle(PlayerConfig playerConfig) {
        playerConfig.setCaptionsEdgeStyle(null);
        playerConfig.setCaptionsBackgroundColor(null);
        playerConfig.setCaptionsBackgroundOpacity(null);
        playerConfig.setCaptionsWindowColor(null);
        playerConfig.setCaptionsWindowOpacity(null);
        playerConfig.setCaptionsColor(null);
        playerConfig.setCaptionsFontSize(null);
        playerConfig.setCaptionsFontOpacity(null);
    }

    // alpha value of color as a percent
    public static int alphaToPercent(int alphaColor) {
        // The unsigned shift keeps the top byte non-negative; 0x80FFFFFF gives 128, and
        // 100*128/255 truncates to 50.
        int alpha = (alphaColor >>> 24);
        return 100 * alpha / 255;
    }
}
