package com.peldanor.android.keyboard.util;

import android.util.Log;

/**
 * Logging helper: every message goes to the error log under its tag.
 */
public class MyLg {

    public static void e(String tag, String message) {
        // Always error level, whatever the message's importance.
        Log.e(tag, message);
    }
}
