/*
 * Pushes small player-state messages into the player's JavaScript through a PlayerBridge. Each
 * message is a one-key JSON object passed to playerInstance.trigger under 'mobile-sdk-lt'. As an
 * OrientationCallback, it can be handed to OrientationMonitor so that orientation changes flow
 * into the same channel.
 */
package com.longtailvideo.jwplayer.analytics;

import com.longtailvideo.jwplayer.core.PlayerBridge;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayerStateReporter extends OrientationCallback {
    public PlayerBridge playerBridge;

    @Override
    public final void onOrientation(int orientation) {
        // Only 0 and 1 are accepted; any other value throws before anything is sent.
        if (orientation < 0 || orientation > 1) {
            throw new IllegalArgumentException("Invalid Orientation supplied: " + orientation);
        }
        JSONObject o = new JSONObject();
        try {
            o.put("o", orientation);
            this.send(o);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void sendCaptionsState(boolean enabled) {
        JSONObject o = new JSONObject();
        try {
            o.put("cs", enabled ? 1 : 0);
            this.send(o);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void sendConnectionType(int type) {
        // Types 0 through 3 are accepted; 4, for example, throws.
        if (type < 0 || type > 3) {
            throw new IllegalArgumentException("Invalid Connection Type supplied: " + type);
        }
        JSONObject o = new JSONObject();
        try {
            o.put("cx", type);
            this.send(o);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void send(JSONObject payload) {
        // If no bridge is set, the state is silently dropped.
        if (this.playerBridge != null) {
            // The payload is inlined as an object literal, so {"cx":2} yields
            // playerInstance.trigger('mobile-sdk-lt', {"cx":2});.
            this.playerBridge.callJavascript("playerInstance.trigger('mobile-sdk-lt', " + payload.toString() + ");");
        }
    }

}
