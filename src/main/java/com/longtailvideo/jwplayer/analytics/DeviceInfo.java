/*
 * Carries a fixed snapshot of app and device facts and serializes it to JSON with fixed lowercase
 * keys. Booleans are written as 1 or 0, and a constant platform value of 1 is always included.
 */
package com.longtailvideo.jwplayer.analytics;

import com.longtailvideo.jwplayer.util.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class DeviceInfo implements JsonConvertible {
    private String appName;
    private String bundleId;
    private String sdkVersion;
    private String deviceId;
    private String deviceModel;
    private boolean systemCaptions;
    private boolean textToSpeech;
    private String hardwareAcceleration;

    public DeviceInfo(String appName,
                      String bundleId,
                      String sdkVersion,
                      String deviceId,
                      String deviceModel,
                      boolean systemCaptions,
                      boolean textToSpeech,
                      String hardwareAcceleration) {

        this.appName = appName;
        this.bundleId = bundleId;
        this.sdkVersion = sdkVersion;
        this.deviceId = deviceId;
        this.deviceModel = deviceModel;
        this.systemCaptions = systemCaptions;
        this.textToSpeech = textToSpeech;
        this.hardwareAcceleration = hardwareAcceleration;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null field leaves its key out, because org.json put with a null value removes the
            // mapping.
            json.put("applicationname", appName);
            json.put("bundleid", bundleId);
            json.put("iossdkversion", sdkVersion);
            json.put("mobiledeviceid", deviceId);
            json.put("mobiledevicemodel", deviceModel);
            // This value is the constant 1, whatever the fields hold.
            json.put("sdkplatform", 1);
            // Booleans are sent as numbers rather than JSON true or false; for example,
            // textToSpeech true becomes 1.
            json.put("texttospeech", textToSpeech ? 1 : 0);
            json.put("systemcaptions", systemCaptions ? 1 : 0);
            json.put("hardwareacceleration", hardwareAcceleration);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
