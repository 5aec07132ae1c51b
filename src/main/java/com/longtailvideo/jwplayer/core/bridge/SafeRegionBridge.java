/*
 * Takes a region reported by JavaScript as JSON, converts it from dp to pixels on the thread of
 * the Handler passed to the constructor, and delivers it to the head of the player's
 * safeRegionListeners queue; the public player field must be set before any message arrives.
 */
package com.longtailvideo.jwplayer.core.bridge;

import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.webkit.JavascriptInterface;

import com.longtailvideo.jwplayer.core.PlayerBridge;

import org.json.JSONException;
import org.json.JSONObject;

public final class SafeRegionBridge {

    public PlayerBridge player;
    private Handler handler;

    public SafeRegionBridge(Handler handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public final void onSafeRegion(final String safeRegionJson) {
        // Posting moves the listener queue and resource access onto the handler's thread instead
        // of the background thread WebView uses for JavascriptInterface calls.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                PlayerBridge bridge = player;
                // With no listener waiting, the message is dropped; otherwise each message serves
                // exactly one listener, removed by poll.
                if (!bridge.safeRegionListeners.isEmpty()) {
                    try {
                        JSONObject object = new JSONObject(safeRegionJson);
                        // Convert the region from dp to pixels
                        int x = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, object.getInt("x"),
                                bridge.context.getResources().getDisplayMetrics());
                        // Each value is scaled by the display density and truncated by the int
                        // cast, e.g. 10 dp at density 2.75 gives 27.5, stored as 27.
                        int y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, object.getInt("y"),
                                bridge.context.getResources().getDisplayMetrics());
                        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, object.getInt("width"),
                                bridge.context.getResources().getDisplayMetrics());
                        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, object.getInt("height"),
                                bridge.context.getResources().getDisplayMetrics());
                        bridge.safeRegionListeners.poll().onSafeRegion(x, y, width, height);
                    } catch (JSONException e) {
                        // Malformed JSON or a missing or non-integer key lands here before poll,
                        // so the waiting listener stays queued for the next message.
                        Log.e("SAFEREGION", "Could not parse output of getSafeRegion().");
                    }
                }
            }
        });
    }
}
