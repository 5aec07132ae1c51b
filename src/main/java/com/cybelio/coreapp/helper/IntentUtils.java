package com.cybelio.coreapp.helper;

import android.content.Intent;

/**
 * Builders for common Intents.
 */
public class IntentUtils {

    /**
     * Returns a bare ACTION_SEND intent of type text/plain. It is not wrapped in a chooser, and a
     * null subject or text is put as a null extra.
     */
    public static Intent shareText(String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }
}
