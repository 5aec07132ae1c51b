/*
 * Keeps one running Metadata record for a player and rebuilds it whenever the player reports a
 * video format, an audio format or dropped frames. Each such update starts from a copy of the last
 * record, so fields set by earlier callbacks are kept. Each rebuilt record is stored and sent to
 * the page as a 'metadata' event tagged with the player id. ID3 frames take a separate path: they
 * go straight to the metadata sink and are neither merged into the stored record nor sent to the
 * page.
 */
package com.longtailvideo.jwplayer.core.playback;

import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.core.bridge.EventBridge;
import com.longtailvideo.jwplayer.media.meta.Metadata;
import com.longtailvideo.jwplayer.player.PlayerWrapper;

import java.util.List;

/**
 * Collects format, dropped frame and ID3 metadata from the player
 * and delivers it to the player bridge and a sink component
  */
public final class MetadataTracker implements PlayerWrapper.Id3MetadataListener, PlayerWrapper.InfoListener {
    private PlayerBridge javascriptBridge;
    private EventBridge metadataSink;
    /**
     * Last record sent to the page; null until the first format or dropped-frame callback, and
     * used as the base of every later update.
     */
    private Metadata metadata;
    // Id of the associated player
    private String playerId;

    public MetadataTracker(PlayerBridge javascriptBridge, EventBridge metadataSink,
                    String playerId) {
        this.javascriptBridge = javascriptBridge;
        this.metadataSink = metadataSink;
        this.playerId = playerId;
    }

    @Override
    public final void onVideoFormatEnabled(Format format, int trigger) {
        // Only the video fields change; audio fields and the dropped-frame count from earlier
        // callbacks carry over through the copied builder.
        Metadata.Builder builder = copyMetadataBuilder()
                .videoBitrate(format.bitrate)
                .frameRate(format.frameRate)
                .height(format.height)
                .width(format.width)
                .videoId(format.id)
                .videoMimeType(format.mimeType);

        publishMetadata(builder);
    }

    @Override
    public final void onAudioFormatEnabled(Format format) {
        Metadata.Builder builder = copyMetadataBuilder()
                .audioChannels(format.audioChannels)
                .audioSamplingRate(format.audioSamplingRate)
                .audioBitrate(format.bitrate)
                .language(format.language)
                .audioMimeType(format.mimeType);

        publishMetadata(builder);
    }

    @Override
    public final void onDroppedFrames(int droppedFrameCount) {
        // Dropped frames add up across callbacks instead of replacing each other: a stored count
        // of 5 followed by a report of 3 publishes 8.
        Metadata.Builder builder = copyMetadataBuilder();
        // A stored count of -1 is treated as no count yet, so the new report is taken as the total
        // instead of being added to -1.
        if (metadata != null && metadata.getDroppedFrames() != -1) {
            builder.droppedFrames(metadata.getDroppedFrames() + droppedFrameCount);
        } else {
            builder.droppedFrames(droppedFrameCount);
        }
        publishMetadata(builder);
    }

    @Override
    public final void onFramesAhead(int framesAhead) {
    }

    @Override
    public final void onTracksReady() {
        // Won't handle for now
    }

    @Override
    public final void onAvailableRangeChanged(TimeRange timeRange) {
        // Won't handle for now
    }

    @Override
    public final void onTimeOffset(long timeOffset) {
        // Won't handle for now
    }

    @Override
    public final void onId3Metadata(List<Id3Frame> id3Frames) {
        // Built from an empty builder, so the sink gets only the ID3 frames and the stored record
        // is left unchanged.
        Metadata.Builder builder = new Metadata.Builder()
                .id3Metadata(id3Frames);
        metadataSink.dispatchMeta(builder.build());
    }

    /**
     * Returns a builder seeded from the stored record, or an empty one before anything has been
     * published.
     */
    private Metadata.Builder copyMetadataBuilder() {

        if (metadata == null) {
            return new Metadata.Builder();
        } else {
            return new Metadata.Builder(metadata);
        }
    }

    private void publishMetadata(Metadata.Builder builder) {
        // The record is stored before the script is built, so the next callback builds on exactly
        // what the page was sent.
        metadata = builder.build();
        javascriptBridge.callJavascript("triggerEvent('metadata','" + playerId + "', " + metadata.toString() + ");");
    }
}
