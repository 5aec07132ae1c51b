/*
 * Sends a buffer-change event to the page script only when the player's buffer percentage differs
 * from the last value sent. It packs the percent, position and duration (in seconds) into a JSON
 * object.
 */
package com.longtailvideo.jwplayer.core.polling;

import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.player.PlayerWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public final class BufferChangeJsonPoller extends PollingThread {
	public BufferChangeJsonPoller(PlayerBridge playerBridge, PlayerWrapper player) {
		this.bridge = playerBridge;
		this.player = player;
	}

	@Override
	public final void tick() {
		PlayerWrapper target = player;
		int newBuffer = target.getBufferPercentage();

		if (newBuffer != this.lastBuffer) {
			try {
				JSONObject props = new JSONObject();
				props.put("bufferPercent", newBuffer);
				props.put("position", target.getCurrentPosition() / 1000f);
				props.put("duration", target.getDuration() / 1000f);
				// Updated only after the JSON is built, so a JSONException leaves the old value
				// and the next tick tries again.
				lastBuffer = newBuffer;

				String js = "playerInstance.trigger('bufferChange', " + props.toString() + ");";
				bridge.callJavascript(js);
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
	}

	private final PlayerWrapper player;
	private final PlayerBridge bridge;
	/**
	 * Starting at -1 makes the first reading, 0 included, count as a change.
	 */
	private int lastBuffer = -1;
}
