package com.peldanor.android.keyboard.util;

import android.content.Context;
import android.util.Log;

/**
 * Records the app's usage events. No analytics service is served, so each event goes to the log
 * as "EVENT: values" under the tag "AppTracker".
 */
public class AppTracker {

    private static final String TAG = "AppTracker";

    /**
     * Nothing is kept from the context; events go only to the log.
     */
    public AppTracker(Context context) {
    }

    public void logUSED_WITH_APPEvent(String applicationPackage, String applicationName) {
        // Values are joined with ", ". A null appears as "null".
        log("USED_WITH_APP", applicationPackage + ", " + applicationName);
    }

    public void logWORD_COUNTEvent(String language, String range) {
        log("WORD_COUNT", language + ", " + range);
    }

    public void logS2TSuccessEvent(String engine) {
        log("S2T_SUCCESS", engine);
    }

    public void logS2TErrorEvent(String message) {
        log("S2T_ERROR", message);
    }

    public void logVOICE_TYPINGEvent(String language) {
        log("VOICE_TYPING", language);
    }

    public void logKBD_SETUPEvent(String step) {
        log("KBD_SETUP", step);
    }

    private void log(String event, String values) {
        // logWORD_COUNTEvent("en", "1-10") logs "WORD_COUNT: en, 1-10".
        Log.i(TAG, event + ": " + values);
    }
}
