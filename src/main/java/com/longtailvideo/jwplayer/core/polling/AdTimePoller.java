/*
 * Reports ad playback progress to the page script: on each tick of the PollingThread loop (every
 * 100 ms on its own thread) it reads the wrapped player's position and duration and fires an
 * ad-time event through the ad player's bridge.
 */
package com.longtailvideo.jwplayer.core.polling;

import com.longtailvideo.jwplayer.player.PlayerWrapper;
import com.longtailvideo.jwplayer.scheduler.AdPlayback;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdTimePoller extends PollingThread {
	public AdTimePoller(PlayerWrapper player, AdPlayback adsPlayer) {
		this.player = player;
		this.adPlayer = adsPlayer;
	}

	@Override
	public final void tick() {
		AdPlayback target = adPlayer;
		// Dividing by 1000.0 keeps the fraction, so 1500 ms becomes 1.5 seconds.
		double position = player.getCurrentPosition() / 1000.0;
		double duration = player.getDuration() / 1000.0;
		try {
			JSONObject props = target.buildBaseJson();
			props.put("position", position);
			props.put("duration", duration);

			String js = "playerInstance.trigger(jwplayer.events.JWPLAYER_AD_TIME," + props.toString() + ");";
			target.playerBridge.callJavascript(js);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private PlayerWrapper player;

	private AdPlayback adPlayer;
}
