package com.longtailvideo.jwplayer.util;

/**
 * Utility class with static method to determine if Google AdMob is available on
 * the current device.
 *
 */
public class AdMobAvailability {

    /**
     * Check the classpath to see if AdMob is available to the SDK.
     * @return {@code true} if available, {@code false} otherwise
     */
    public static boolean isAdMobAvailable(){
        return isClassAvailable("com.google.android.gms.ads.AdView");
    }

    private static boolean isClassAvailable(String name){
        try {
            // initialize=false loads the class without running its static initializers, so the
            // probe runs none of its code.
            Class.forName(name, false, AdMobAvailability.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }
}
