package com.longtailvideo.jwplayer.media.adaptive;

/**
 * Builds the quality levels of a video's formats.
 */
public final class QualityLevelFactory {

    public static QualityLevel constructAutoQualityLevel() {
        // The zeros never affect ordering, because compareTo sorts the auto level by its label
        // alone.
        return new QualityLevel(QualityLevel.AUTO_LABEL, 0, 0, 0);
    }

    /**
     * The label is the height ("720p"), or the bitrate in kbps when the height is unknown.
     */
    public static QualityLevel constructSimpleQualityLevel(int width, int height, int bitrate) {
        // Integer division truncates: bitrate 1500000 gives "1500 kbps" and 999 gives "0 kbps".
        // Height 720 gives "720p".
        String label = height > 0 ? height + "p" : bitrate / 1000 + " kbps";
        return new QualityLevel(label, width, height, bitrate);
    }

    public static QualityLevel constructSimpleQualityLevelLabel(int width, int height, int bitrate, String label) {
        return new QualityLevel(label, width, height, bitrate);
    }
}
