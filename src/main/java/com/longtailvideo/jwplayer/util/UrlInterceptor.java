package com.longtailvideo.jwplayer.util;

import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/**
 * Utilities for handing URLs which may have been deliberately - and specifically - specified so
 * that "something else" may attempt to resolve them.
 *
 */
public final class UrlInterceptor {

  private static final String INTERCEPT_PREFIX = "http://intercept.jw/";

  /**
   * Wrap all potentially intercepted URLs, i.e. thumbnails and captions, in text that
   * directs an attempted download connection to a non-existent URL, and hence provides an
   * opportunity for objects which facilitate internet access to perform an action on the
   * contents of the supplied playlist.
   * @param playlistItems Playlist items to process and wrap
   */
  public static void wrapPlaylistUrls(List<PlaylistItem> playlistItems){
    if (playlistItems != null) {
      for (PlaylistItem item : playlistItems) {
        item.setImage(wrapUrl(item.getImage()));

        List<Caption> captions = item.getTracks();
        if (captions != null) {
          for (Caption caption : captions) {
            caption.setFile(wrapUrl(caption.getFile()));
          }
        }
      }
    }
  }

  public static void unwrapCaptionUrls(List<Caption> captions) {
    // captions must be non-null here; unwrapItemUrls checks before calling.
    for (Caption caption : captions) {
      caption.setFile(unwrapUrl(caption.getFile()));
    }
  }

  public static void unwrapItemUrls(PlaylistItem item){
    // Thumb
    item.setImage(unwrapUrl(item.getImage()));

    // Captions
    List<Caption> captions = item.getTracks();
    if (captions != null) {
      unwrapCaptionUrls(captions);
    }
  }

  public static String wrapUrl(String url){
    if (url != null && !url.startsWith("http://") && !url.startsWith("https://")){
      return INTERCEPT_PREFIX + url;
    }
    return url;
  }

  private static String unwrapUrl(String url){
    if (url != null && url.startsWith(INTERCEPT_PREFIX)) {
      return url.substring(INTERCEPT_PREFIX.length());
    }
    return url;
  }

}
