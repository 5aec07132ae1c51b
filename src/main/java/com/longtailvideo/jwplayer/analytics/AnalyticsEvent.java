/*
 * Holds a named analytics event and its string parameters, and renders only the parameters as a
 * flat JSON object. The name stays outside that object and is read through getName, which is how
 * WebViewBridge builds its script.
 */
package com.longtailvideo.jwplayer.analytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class AnalyticsEvent {
    protected String name;
    protected Map<String, String> params;

    public AnalyticsEvent(String name) {
        this.name = name;
        this.params = new HashMap<>();
    }

    public final void setParam(String name, String value) {
        // A repeated key replaces the earlier value.
        params.put(name, value);
    }

    public final String getName() {
        return this.name;
    }

    public final JSONObject toJson() {
        JSONObject eventJson = new JSONObject();

        try {
            for (Map.Entry<String, String> param : this.params.entrySet()) {
                eventJson.put(param.getKey(), param.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return eventJson;
    }
}
