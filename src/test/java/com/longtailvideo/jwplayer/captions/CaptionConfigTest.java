package com.longtailvideo.jwplayer.captions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;

import org.junit.Test;

public class CaptionConfigTest {

    @Test
    public void clearCaptionStyleResetsEveryField() {
        PlayerConfig config = new PlayerConfig();
        config.setCaptionsEdgeStyle("dropshadow");
        config.setCaptionsBackgroundColor("#000000");
        config.setCaptionsBackgroundOpacity(50);
        config.setCaptionsWindowColor("#111111");
        config.setCaptionsWindowOpacity(25);
        config.setCaptionsColor("#FFFFFF");
        config.setCaptionsFontSize(14);
        config.setCaptionsFontOpacity(100);
        // All eight style fields come back null, the numeric ones included, so "not set" can be
        // told apart from zero.
        CaptionConfig.clearCaptionStyle(config);
        Object[] style = {config.getCaptionsEdgeStyle(), config.getCaptionsBackgroundColor(),
                config.getCaptionsBackgroundOpacity(), config.getCaptionsWindowColor(),
                config.getCaptionsWindowOpacity(), config.getCaptionsColor(), config.getCaptionsFontSize(),
                config.getCaptionsFontOpacity()};
        for (Object value : style) {
            assertNull(value);
        }
    }

    @Test
    public void alphaToPercent() {
        // Only the alpha byte counts: 0xFF gives 100, 0x80 (128 of 255, about 50.2) gives 50 and
        // 0x00 gives 0; the colour bits are ignored.
        assertEquals(100, CaptionConfig.alphaToPercent(0xFF000000));
        assertEquals(50, CaptionConfig.alphaToPercent(0x80FFFFFF));
        assertEquals(0, CaptionConfig.alphaToPercent(0x00FFFFFF));
    }
}
