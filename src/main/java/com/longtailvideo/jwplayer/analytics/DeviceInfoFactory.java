/*
 * Gathers app and device details from Android system services into a DeviceInfo. These are the app
 * label and package name from the package manager, the secure device id, the model, whether system
 * captions and touch exploration are on, and a comma-joined list of media codec names.
 * getCodecList chooses the codec enumeration API by platform level and hands the resulting array
 * to getJoinedCodecNames.
 */
package com.longtailvideo.jwplayer.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.CaptioningManager;

import com.longtailvideo.jwplayer.util.VersionInfo;

public final class DeviceInfoFactory {
    public static DeviceInfo createDeviceInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;

        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the lookup above failed, applicationInfo is still null and the name falls back to
        // "Unknown" instead of throwing.
        String applicationName = applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo).toString() : "Unknown";
        String bundleId = context.getPackageName();
        String sdkVersion = VersionInfo.getSdkVersionString(context);
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceModel = Build.MODEL;
        String hardwareAcceleration = getCodecList();

        boolean systemCaptions = false;
        // CaptioningManager exists only from KitKat on; below that level captions are reported as
        // off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            CaptioningManager captioningManager = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
            systemCaptions = captioningManager.isEnabled();
        }

        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Touch exploration being enabled is what gets reported as text to speech.
        boolean textToSpeech = accessibilityManager.isTouchExplorationEnabled();

        return new DeviceInfo(applicationName,
                bundleId,
                sdkVersion,
                deviceId,
                deviceModel,
                systemCaptions,
                textToSpeech,
                hardwareAcceleration);
    }


    private static String getCodecList() {
        String codecList;
        // static MediaCodecList methods below API 21, instance methods from API 21 on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Sizing the array from getCodecCount and filling it by index lets both branches pass
            // the same array type to the joiner.
            MediaCodecInfo[] mediaCodecInfos = new MediaCodecInfo[MediaCodecList.getCodecCount()];
            for (int i = 0; i < mediaCodecInfos.length; i++) {
                mediaCodecInfos[i] = MediaCodecList.getCodecInfoAt(i);
            }
            codecList = getJoinedCodecNames(mediaCodecInfos);
        } else {
            // ALL_CODECS lists every codec on the device, not only those suited to regular
            // playback.
            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            codecList = getJoinedCodecNames(mediaCodecList.getCodecInfos());
        }

        return codecList;
    }

    /**
     * Joins names with commas and no trailing comma: codecs a, b and c give "a,b,c", and an empty
     * array gives an empty string.
     */
    private static String getJoinedCodecNames(MediaCodecInfo[] codecs) {
        String mediaCodecs = "";
        for (int i = 0; i < codecs.length; i++) {
            MediaCodecInfo codec = codecs[i];
            if (i != codecs.length - 1) {
                mediaCodecs = mediaCodecs + codec.getName() + ",";
            } else {
                mediaCodecs = mediaCodecs + codec.getName();
            }
        }

        return mediaCodecs;
    }
}
