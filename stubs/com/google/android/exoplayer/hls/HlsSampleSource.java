// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.hls.HlsSampleSource (with the playlist
// reading of HlsChunkSource and HlsPlaylistParser): reads the master playlist (variants, audio and
// subtitle renditions) and the first variant's media playlist (segment durations, and whether the
// stream has ended or is live). It loads no segments and decodes nothing. An adaptive video track
// plays the first variant listed, as there is no bandwidth to measure.
package com.google.android.exoplayer.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.chunk.Chunk;
import com.google.android.exoplayer.chunk.Format;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsSampleSource implements SampleSource {

  /** Source events, delivered on the event handler's thread. */
  public interface EventListener {
    void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs);

    void onAvailableRangeChanged(int sourceId, TimeRange availableRange);
  }

  private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");
  /**
   * Every variant is taken as AVC with AAC audio whatever its CODECS; ExoPlayer takes the formats
   * from the loaded segments.
   */
  private static final String VIDEO_MIME = "video/avc";
  private static final String AUDIO_MIME = "audio/mp4a-latm";

  private final Uri uri;
  private final Handler eventHandler;
  private final EventListener eventListener;
  private final int eventSourceId;

  /** Variant attributes, in playlist order; then the audio and subtitle renditions. */
  private final List<Map<String, String>> variants = new ArrayList<>();
  private final List<MediaFormat> formats = new ArrayList<>();
  private int videoTrackCount;
  private boolean adaptive;
  private boolean prepared;
  private boolean videoEnabledBefore;
  private boolean audioEnabledBefore;
  private long readPositionUs;

  public HlsSampleSource(Uri uri, Handler eventHandler, EventListener eventListener,
      int eventSourceId) {
    this.uri = uri;
    this.eventHandler = eventHandler;
    this.eventListener = eventListener;
    this.eventSourceId = eventSourceId;
  }

  @Override
  public void prepare(long positionUs) throws IOException {
    URL base = new URL(uri.toString());
    String[] lines = read(base);
    List<Map<String, String>> audios = new ArrayList<>();
    List<Map<String, String>> subtitles = new ArrayList<>();
    String[] mediaLines = lines;
    for (int i = 0; i < lines.length; i++) {
      if (lines[i].startsWith("#EXT-X-STREAM-INF:")) {
        Map<String, String> variant = attributes(lines[i]);
        while (++i < lines.length && (lines[i].isEmpty() || lines[i].startsWith("#"))) {}
        if (i < lines.length) {
          variant.put("URI", lines[i]);
          variants.add(variant);
        }
      } else if (lines[i].startsWith("#EXT-X-MEDIA:")) {
        Map<String, String> media = attributes(lines[i]);
        if ("AUDIO".equals(media.get("TYPE"))) {
          audios.add(media);
        } else if ("SUBTITLES".equals(media.get("TYPE"))) {
          subtitles.add(media);
        }
      }
    }
    if (!variants.isEmpty()) {
      mediaLines = read(new URL(base, variants.get(0).get("URI")));
    } else {
      variants.add(new HashMap<String, String>());
    }

    long totalUs = 0;
    boolean ended = false;
    for (String line : mediaLines) {
      if (line.startsWith("#EXTINF:")) {
        String value = line.substring(8).split(",", 2)[0].trim();
        totalUs += (long) (Double.parseDouble(value) * 1000000);
      } else if (line.startsWith("#EXT-X-ENDLIST")) {
        ended = true;
      }
    }
    long durationUs = ended ? totalUs : -1;

    adaptive = variants.size() > 1;
    if (adaptive) {
      formats.add(videoFormat(0, durationUs).copyAsAdaptive("auto"));
    }
    for (int i = 0; i < variants.size(); i++) {
      formats.add(videoFormat(i, durationUs));
    }
    videoTrackCount = formats.size();
    if (audios.isEmpty()) {
      // The audio is muxed into the variants.
      formats.add(MediaFormat.createAudioFormat("0", AUDIO_MIME, MediaFormat.NO_VALUE, durationUs,
          MediaFormat.NO_VALUE, MediaFormat.NO_VALUE, null));
    }
    for (Map<String, String> audio : audios) {
      formats.add(MediaFormat.createAudioFormat(audio.get("NAME"), AUDIO_MIME,
          MediaFormat.NO_VALUE, durationUs, MediaFormat.NO_VALUE, MediaFormat.NO_VALUE,
          audio.get("LANGUAGE")));
    }
    for (Map<String, String> subtitle : subtitles) {
      formats.add(MediaFormat.createTextFormat(subtitle.get("NAME"), "text/vtt",
          MediaFormat.NO_VALUE, durationUs, subtitle.get("LANGUAGE")));
    }
    readPositionUs = positionUs;
    prepared = true;
    if (!ended) {
      final TimeRange window = new TimeRange.StaticTimeRange(0, totalUs);
      eventHandler.post(new Runnable() {
        @Override
        public void run() {
          eventListener.onAvailableRangeChanged(eventSourceId, window);
        }
      });
    }
  }

  private MediaFormat videoFormat(int variant, long durationUs) {
    Map<String, String> attributes = variants.get(variant);
    int width = MediaFormat.NO_VALUE;
    int height = MediaFormat.NO_VALUE;
    String resolution = attributes.get("RESOLUTION");
    if (resolution != null) {
      String[] size = resolution.split("x");
      width = Integer.parseInt(size[0]);
      height = Integer.parseInt(size[1]);
    }
    return MediaFormat.createVideoFormat(String.valueOf(variant), VIDEO_MIME,
        intAttribute(attributes, "BANDWIDTH"), durationUs, width, height);
  }

  private static int intAttribute(Map<String, String> attributes, String name) {
    String value = attributes.get(name);
    return value == null ? MediaFormat.NO_VALUE : Integer.parseInt(value);
  }

  private static Map<String, String> attributes(String line) {
    Map<String, String> attributes = new HashMap<>();
    Matcher matcher = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
    while (matcher.find()) {
      attributes.put(matcher.group(1), matcher.group(2).replace("\"", ""));
    }
    return attributes;
  }

  private static String[] read(URL url) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (InputStream in = url.openStream()) {
      byte[] buffer = new byte[4096];
      for (int count; (count = in.read(buffer)) != -1; ) {
        out.write(buffer, 0, count);
      }
    }
    String text = out.toString("UTF-8").trim();
    if (!text.startsWith("#EXTM3U")) {
      throw new IOException("Input does not start with the #EXTM3U header. " + url);
    }
    String[] lines = text.split("\r?\n");
    for (int i = 0; i < lines.length; i++) {
      lines[i] = lines[i].trim();
    }
    return lines;
  }

  @Override
  public int getTrackCount() {
    return formats.size();
  }

  @Override
  public MediaFormat getFormat(int track) {
    return formats.get(track);
  }

  @Override
  public void enable(int track, long positionUs) {
    readPositionUs = positionUs;
    MediaFormat mediaFormat = formats.get(track);
    final Format format;
    final int trigger;
    if (track < videoTrackCount) {
      int variant = adaptive ? Math.max(0, track - 1) : track;
      Map<String, String> attributes = variants.get(variant);
      MediaFormat variantFormat = videoFormat(variant, mediaFormat.durationUs);
      String frameRate = attributes.get("FRAME-RATE");
      format = new Format(String.valueOf(variant), VIDEO_MIME, variantFormat.width,
          variantFormat.height, frameRate == null ? MediaFormat.NO_VALUE : Float.parseFloat(frameRate),
          MediaFormat.NO_VALUE, MediaFormat.NO_VALUE, variantFormat.bitrate, null,
          attributes.get("CODECS"));
      // Never TRIGGER_ADAPTIVE, as the variant does not change while enabled; ExoPlayer reports it
      // when a bandwidth change switches variants.
      trigger = videoEnabledBefore ? Chunk.TRIGGER_MANUAL : Chunk.TRIGGER_INITIAL;
      videoEnabledBefore = true;
    } else if (mediaFormat.mimeType.startsWith("audio/")) {
      format = new Format(mediaFormat.trackId, mediaFormat.mimeType, MediaFormat.NO_VALUE,
          MediaFormat.NO_VALUE, MediaFormat.NO_VALUE, mediaFormat.channelCount,
          mediaFormat.sampleRate, mediaFormat.bitrate, mediaFormat.language, null);
      trigger = audioEnabledBefore ? Chunk.TRIGGER_MANUAL : Chunk.TRIGGER_INITIAL;
      audioEnabledBefore = true;
    } else {
      return;
    }
    // Sent at once on enable, stamped with the enable position; ExoPlayer sends it when the first
    // sample of the format is read.
    final long mediaTimeMs = positionUs / 1000;
    // Unlike ExoPlayer, which skips the event when the handler or listener is null, this posts
    // regardless and so fails on either.
    eventHandler.post(new Runnable() {
      @Override
      public void run() {
        eventListener.onDownstreamFormatChanged(eventSourceId, format, trigger, mediaTimeMs);
      }
    });
  }

  @Override
  public void disable(int track) {}

  @Override
  public boolean continueBuffering(long positionUs) {
    readPositionUs = positionUs;
    return prepared;
  }

  /** No segment is loaded ahead of the read position. */
  @Override
  public long getBufferedPositionUs() {
    return readPositionUs;
  }

  @Override
  public void release() {}
}
