// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.extractor.ExtractorSampleSource: the
// source for a single media file. It recognises the MP4 container and reads its track list and
// durations from the "moov" box, skipping the media data; it decodes nothing. Any other stream is
// not recognised.
package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SampleSource;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class ExtractorSampleSource implements SampleSource {

  /** Thrown when no extractor can read the stream. */
  public static final class UnrecognizedInputFormatException extends IOException {
    public UnrecognizedInputFormatException(String message) {
      super(message);
    }
  }

  private final Uri uri;
  private final List<MediaFormat> formats = new ArrayList<>();
  private boolean loaded;

  public ExtractorSampleSource(Uri uri) {
    this.uri = uri;
  }

  @Override
  public void prepare(long positionUs) throws IOException {
    try (DataInputStream in = new DataInputStream(new URL(uri.toString()).openStream())) {
      boolean first = true;
      while (true) {
        long size;
        int type;
        try {
          size = in.readInt() & 0xFFFFFFFFL;
          type = in.readInt();
        } catch (EOFException e) {
          break;
        }
        long headerSize = 8;
        if (size == 1) {
          size = in.readLong();
          headerSize = 16;
        }
        if (first && type != box("ftyp") && type != box("moov")) {
          break;
        }
        first = false;
        if (type == box("moov")) {
          byte[] payload = new byte[(int) (size - headerSize)];
          in.readFully(payload);
          readMovie(ByteBuffer.wrap(payload));
        } else if (size == 0) {
          break;
        } else {
          skipFully(in, size - headerSize);
        }
      }
    }
    if (formats.isEmpty()) {
      throw new UnrecognizedInputFormatException(
          "None of the available extractors could read the stream.");
    }
    loaded = true;
  }

  private void readMovie(ByteBuffer moov) {
    long movieDurationUs = -1;
    for (ByteBuffer child; (child = nextBox(moov)) != null; ) {
      int type = child.getInt(4);
      ByteBuffer body = body(child);
      if (type == box("mvhd")) {
        boolean v1 = body.get(0) == 1;
        long timescale = body.getInt(v1 ? 20 : 12) & 0xFFFFFFFFL;
        long duration = v1 ? body.getLong(24) : body.getInt(16) & 0xFFFFFFFFL;
        movieDurationUs = timescale == 0 ? -1 : duration * 1000000 / timescale;
      } else if (type == box("trak")) {
        readTrack(body, movieDurationUs);
      }
    }
  }

  private void readTrack(ByteBuffer trak, long movieDurationUs) {
    String trackId = null;
    int width = MediaFormat.NO_VALUE;
    int height = MediaFormat.NO_VALUE;
    long durationUs = movieDurationUs;
    String language = null;
    int handler = 0;
    int codec = 0;
    int channels = MediaFormat.NO_VALUE;
    int sampleRate = MediaFormat.NO_VALUE;
    for (ByteBuffer child; (child = nextBox(trak)) != null; ) {
      int type = child.getInt(4);
      ByteBuffer body = body(child);
      if (type == box("tkhd")) {
        boolean v1 = body.get(0) == 1;
        trackId = String.valueOf(body.getInt(v1 ? 20 : 12));
        width = body.getInt(v1 ? 88 : 76) >> 16;
        height = body.getInt(v1 ? 92 : 80) >> 16;
      } else if (type == box("mdia")) {
        for (ByteBuffer mdia; (mdia = nextBox(body)) != null; ) {
          int mdiaType = mdia.getInt(4);
          ByteBuffer mdiaBody = body(mdia);
          if (mdiaType == box("mdhd")) {
            boolean v1 = mdiaBody.get(0) == 1;
            long timescale = mdiaBody.getInt(v1 ? 20 : 12) & 0xFFFFFFFFL;
            long duration = v1 ? mdiaBody.getLong(24) : mdiaBody.getInt(16) & 0xFFFFFFFFL;
            if (timescale != 0 && duration != 0xFFFFFFFFL) {
              durationUs = duration * 1000000 / timescale;
            }
            int code = mdiaBody.getShort(v1 ? 32 : 20);
            language = new String(new char[] {(char) (((code >> 10) & 0x1F) + 0x60),
                (char) (((code >> 5) & 0x1F) + 0x60), (char) ((code & 0x1F) + 0x60)});
            if (language.equals("und")) {
              language = null;
            }
          } else if (mdiaType == box("hdlr")) {
            handler = mdiaBody.getInt(8);
          } else if (mdiaType == box("minf")) {
            ByteBuffer stsd = find(find(mdiaBody, "stbl"), "stsd");
            if (stsd != null && stsd.remaining() >= 16) {
              codec = stsd.getInt(12);
              // An audio sample entry (at 8) holds the channel count at 24 and the rate at 32.
              if (stsd.remaining() >= 8 + 36) {
                channels = stsd.getShort(8 + 24);
                sampleRate = stsd.getInt(8 + 32) >>> 16;
              }
            }
          }
        }
      }
    }
    String fourcc = new String(ByteBuffer.allocate(4).putInt(codec).array()).trim();
    if (handler == box("vide")) {
      formats.add(MediaFormat.createVideoFormat(trackId, videoMimeType(fourcc),
          MediaFormat.NO_VALUE, durationUs, width, height));
    } else if (handler == box("soun")) {
      formats.add(MediaFormat.createAudioFormat(trackId, audioMimeType(fourcc),
          MediaFormat.NO_VALUE, durationUs, channels, sampleRate, language));
    } else if (handler == box("text") || handler == box("sbtl") || handler == box("subt")) {
      formats.add(MediaFormat.createTextFormat(trackId, fourcc.equals("wvtt") ? "text/vtt"
          : "application/x-quicktime-tx3g", MediaFormat.NO_VALUE, durationUs, language));
    }
  }

  /**
   * Any other video codec is labelled MPEG-4 here; ExoPlayer's MP4 reader drops a track whose
   * sample entry it does not know.
   */
  private static String videoMimeType(String fourcc) {
    switch (fourcc) {
      case "avc1":
      case "avc3":
        return "video/avc";
      case "hvc1":
      case "hev1":
        return "video/hevc";
      default:
        return "video/mp4v-es";
    }
  }

  /**
   * Likewise every other audio codec becomes AAC here, where ExoPlayer reads the codec from the
   * sample entry.
   */
  private static String audioMimeType(String fourcc) {
    switch (fourcc) {
      case "ac-3":
        return "audio/ac3";
      case "ec-3":
        return "audio/eac3";
      default:
        return "audio/mp4a-latm";
    }
  }

  private static int box(String type) {
    return ByteBuffer.wrap(type.getBytes()).getInt();
  }

  /** The next child box (header included) of a container, or null at its end. */
  private static ByteBuffer nextBox(ByteBuffer container) {
    if (container == null || container.remaining() < 8) {
      return null;
    }
    int size = container.getInt(container.position());
    if (size < 8 || size > container.remaining()) {
      return null;
    }
    ByteBuffer child = container.slice();
    child.limit(size);
    container.position(container.position() + size);
    return child;
  }

  /** A full box's contents after its 8-byte header (version and flags come first). */
  private static ByteBuffer body(ByteBuffer box) {
    ByteBuffer body = box.duplicate();
    body.position(8);
    return body.slice();
  }

  private static ByteBuffer find(ByteBuffer container, String type) {
    for (ByteBuffer child; (child = nextBox(container)) != null; ) {
      if (child.getInt(4) == box(type)) {
        return body(child);
      }
    }
    return null;
  }

  private static void skipFully(InputStream in, long count) throws IOException {
    while (count > 0) {
      long skipped = in.skip(count);
      if (skipped <= 0) {
        if (in.read() == -1) {
          return;
        }
        skipped = 1;
      }
      count -= skipped;
    }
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
  public void enable(int track, long positionUs) {}

  @Override
  public void disable(int track) {}

  @Override
  public boolean continueBuffering(long positionUs) {
    return loaded;
  }

  @Override
  public long getBufferedPositionUs() {
    // Reports the whole file as buffered once prepared, though no sample was read; ExoPlayer
    // reports how far it has loaded.
    return loaded ? END_OF_SOURCE : 0;
  }

  @Override
  public void release() {}
}
