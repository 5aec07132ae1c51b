/*
 * Asks a remote service off the main thread whether ads may play for a license token, then reports
 * the answer to a listener on the main thread. doInBackground fills the token into the URL, reads
 * the whole JSON body and returns its canPlayAds flag. onPostExecute delivers that flag unless the
 * task was cancelled. Any network or parse failure yields true.
 */
package com.longtailvideo.jwplayer.scheduler;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import com.longtailvideo.jwplayer.util.FileUtils;

public final class EntitlementCheckTask extends AsyncTask {

	public interface EntitlementListener {
		void onResult(boolean canPlayAds);
	}

  public EntitlementCheckTask(EntitlementListener listener, String token) {
		this.listener = listener;
		this.token = token;
	}

	private EntitlementListener listener;
	private String token;
	private static final String API_URL = "https://entitlements.example/#TOKEN#.json";

	@Override
	protected final Object doInBackground(Object[] params) {
		return fetchCanPlayAds();
	}

	@Override
	protected final void onPostExecute(Object result) {
	  if (!isCancelled()) {
      listener.onResult((Boolean) result);
    }
	}

	private Boolean fetchCanPlayAds() {
		String url = API_URL.replace("#TOKEN#", token);
		BufferedReader in = null;
		try {
			URL jwpurl = new URL(url);
			URLConnection connection = jwpurl.openConnection();
			// One-second connect and read limits make a slow service fall back to the true result
			// quickly.
			connection.setConnectTimeout(1000);
			connection.setReadTimeout(1000);
			in = new BufferedReader(
				new InputStreamReader(connection.getInputStream(), "UTF-8"));

			String inputLine;
			StringBuilder response = new StringBuilder();

			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}

			JSONObject obj = new JSONObject(response.toString());
			// A missing or non-boolean key throws JSONException and ends in the true fallback.
			return obj.getBoolean("canPlayAds");

		} catch (JSONException |
			 IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including when the reader was never opened and is still null.
			FileUtils.closeQuietly(in);
		}
		return true;
	}


}
