/*
 * Downloads a URL's body into a file path, either on a background thread through execute() or
 * synchronously through download(). download() reports its outcome as a string: null on success,
 * or a localized error message for a non-200 response or a caught I/O exception.
 */
package com.longtailvideo.jwplayer.util;

import android.content.Context;
import android.os.AsyncTask;

import com.longtailvideo.jwplayer.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * AsyncTask for downloading an internet file.
 *
 */
public final class FileDownloadTask extends AsyncTask<Object, Object, String> {

  private Context context;
  private String url;
  private String destinationPath;
  private DownloadListener downloadListener;

  public FileDownloadTask(String url, String destinationPath, Context context) {
    this.url = url;
    this.destinationPath = destinationPath;
    this.context = context;
    downloadListener = null;
  }

  @Override
  protected String doInBackground(Object[] params) {
    return download();
  }

  /**
   * The result string from doInBackground arrives here and is discarded.
   */
  @Override
  protected void onPostExecute(String result) {

  }

  /**
   * Download the file to the destination path.
   * @return {@code null} on success, an error message otherwise
   */
  public String download() {
    HttpURLConnection connection = null;
    BufferedInputStream input = null;
    BufferedOutputStream output = null;
    try {
      URL url = new URL(this.url);
      connection = (HttpURLConnection) url.openConnection();
      connection.connect();
      // A non-200 status returns before the output stream is opened, so the destination file is
      // neither created nor truncated.
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return context.getString(R.string.file_download_invalid_http_response, connection.getResponseCode(), connection.getResponseMessage());
      }

      input = new BufferedInputStream(connection.getInputStream());
      output = new BufferedOutputStream(new FileOutputStream(this.destinationPath));
      byte data[] = new byte[1024];
      int count;
      while ((count = input.read(data)) > 0) {
        output.write(data, 0, count);
      }
      // The last buffered bytes are written here, where a failure is still reported.
      output.flush();

      return null;
    } catch (MalformedURLException mal) {
      mal.printStackTrace();
      return context.getString(R.string.file_download_error);
    } catch (IOException ioe) {
      ioe.printStackTrace();
      return context.getString(R.string.file_download_error);
    } finally {
      // Runs on every return path. closeQuietly skips streams that were never opened and swallows
      // close failures.
      if (connection != null)
        connection.disconnect();
      FileUtils.closeQuietly(output, input);
    }
  }

  public interface DownloadListener {
  }
}
