package com.peldanor.android.keyboard.typing;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Helpers for the platform speech recognizer.
 */
public class SpeechUtils {

    private static final String GOOGLE_APP_PACKAGE = "com.google.android.googlequicksearchbox";

    /**
     * Opens the Google app's store page, which brings the recognizer. Without a store app the web
     * page opens instead. Called from the service, so the activity starts in a new task.
     */
    public static void redirectUserToGoogleAppOnPlayStore(Context context) {
        try {
            // The market: scheme needs a store app; without one this throws
            // ActivityNotFoundException.
            context.startActivity(viewIntent("market://details?id=" + GOOGLE_APP_PACKAGE));
        } catch (ActivityNotFoundException e) {
            // An https view intent, which a browser can handle instead.
            context.startActivity(viewIntent(
                    "https://play.google.com/store/apps/details?id=" + GOOGLE_APP_PACKAGE));
        }
    }

    private static Intent viewIntent(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Starting an activity from a non-activity context requires NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
