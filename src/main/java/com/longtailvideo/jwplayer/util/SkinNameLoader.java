package com.longtailvideo.jwplayer.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.longtailvideo.jwplayer.callbacks.ValueCallback2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads a skin CSS file in the background and extracts the skin's name from it.
 */
public final class SkinNameLoader extends AsyncTask<String, Object, String> {

  private ValueCallback2 listener;
  /**
   * Written on the background thread by loadSkinName and read in onPostExecute; stays null when no
   * skin class is found or the read fails.
   */
  private String skinName;

  private Context context;

  @Override
  protected String doInBackground(String... params) {
    String skinLocalFile = params[0];
    return loadSkinName(skinLocalFile);
  }

  @Override
  protected void onPostExecute(String result) {
    if(!isCancelled()) {
      // The listener gets the skin name first and the raw CSS second, which is null if nothing was
      // read.
      listener.accept(skinName, result);
    }
  }
  
  public SkinNameLoader(Context context, ValueCallback2 listener) {
    this.context = context;
    this.listener = listener;
  }

  /**
   * Read name of player skin from supplied CSS file.
   * @param skinLocalFile path or URL of the skin file
   * @return contents of the skin file, or {@code null} if nothing was read
   */
  private String loadSkinName(String skinLocalFile) {
    InputStream stream = null;
    String skinFileContents = "";
    try {
      stream = AssetStreams.openStream(context, skinLocalFile);
      BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
      String line;     
      while ((line = reader.readLine()) != null) {
        // Lines are joined with no separator, so text split across lines is merged, e.g.
        // ".jw-skin-" then "seven" reads as ".jw-skin-seven".
        skinFileContents += line;
      }
      
      // Matches the characters after the first ".jw-skin-" up to a comma, dot or space, e.g.
      // ".jw-skin-seven .jw-icon" gives "seven".
      Pattern jwSkinPattern = Pattern.compile("(?<=\\.jw-skin-)[^,. ]+");
      Matcher matcher = jwSkinPattern.matcher(skinFileContents);
      if (matcher.find()) {           
        skinName = matcher.group();
      } else {
        skinName = null;
      }
    } catch (IOException | URISyntaxException e) {
      Log.e("JWPlayerSDK", "Unable to download skin: " + skinLocalFile);
      e.printStackTrace();
    } finally {
      FileUtils.closeQuietly(stream);
    }
    // An empty file and a failed read both yield null; a read that fails partway returns what was
    // read.
    return skinFileContents.isEmpty() ? null : skinFileContents;
  }
}
