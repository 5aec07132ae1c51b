package com.cybelio.yo_video.helper;

import android.util.Log;

/**
 * Debug logging for the app.
 */
public class Logger {

    public static void d(String tag, String message) {
        // String.valueOf turns a null message into the text "null" rather than passing null to
        // Log.d.
        Log.d(tag, String.valueOf(message));
    }
}
