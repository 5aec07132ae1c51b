package com.cybelio.yo_video.modules.news;

import android.os.AsyncTask;

import com.cybelio.yo_video.api.APIResponseListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls to the news server. serverAddress comes from the R.string.server_address setting.
 */
public class MNewsRPC {

    /**
     * Paths are appended with no separator, so the value is expected to end with "/", giving for
     * example "news/7/view".
     */
    public static String serverAddress;

    /**
     * Counts one view of the news item off the main thread; the listener, if any, gets the
     * server's MNewsJSON or the failure message on the main thread.
     */
    public static void updateNewsViewCounter(final int newsId, final APIResponseListener listener) {
        // The result is typed Object so that one value can carry either the MNewsJSON or the
        // caught Exception to onPostExecute.
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(serverAddress + "news/" + newsId + "/view").openConnection();
                    connection.setRequestMethod("POST");
                    // Any status other than 200 counts as a failure, including other 2xx codes.
                    // The message is "HTTP " plus the code, for example "HTTP 404".
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return new Exception("HTTP " + connection.getResponseCode());
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    // read returns -1 at the end of the stream. Only the n bytes filled in each
                    // pass are copied.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    // The body is decoded only once it has been fully read, so a multi-byte UTF-8
                    // character split across two 1024-byte reads stays whole.
                    JSONObject json = new JSONObject(body.toString("UTF-8"));
                    MNewsJSON news = new MNewsJSON();
                    // getInt throws when "id" or "view" is missing or not a number. That exception
                    // is caught below and reaches the listener as an error.
                    news.id = json.getInt("id");
                    news.viewCounter = json.getInt("view");
                    return news;
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (listener == null) {
                    return;
                }
                if (result instanceof Exception) {
                    // String.valueOf turns a null message into the text "null", so onError never
                    // gets null.
                    listener.onError(String.valueOf(((Exception) result).getMessage()));
                } else {
                    listener.onSuccess(result);
                }
            }
        }.execute();
    }
}
