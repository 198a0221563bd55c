package com.peldanor.android.keyboard.payment.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings kept in their own SharedPreferences file: the remote-config copies (speech
 * version, mic visibility, free speech limit), the free speech usage count and the pro flag.
 */
public class AppPreference {

    private static final String PREF_NAME = "APP_PREFERENCE";
    private static final String SPEECH_VERSION = "SPEECH_VERSION";
    private static final String SHOW_MIC = "SHOW_MIC";
    private static final String S2T_FREE_USAGE_LIMIT = "S2T_FREE_USAGE_LIMIT";
    private static final String S2T_FREE_USAGE_COUNT = "S2T_FREE_USAGE_COUNT";
    private static final String IS_PRO_USER = "IS_PRO_USER";

    /**
     * This is a different file from the default preferences that the settings screen writes.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** 1 is the platform recognizer; 2 and 3 the Garvenex client. */
    public static int getSpeechVersion(Context context) {
        // Stored as a long because the remote config values are longs. Unset means 1.
        return (int) prefs(context).getLong(SPEECH_VERSION, 1);
    }

    public static void setSpeechVersion(Context context, long version) {
        prefs(context).edit().putLong(SPEECH_VERSION, version).apply();
    }

    public static boolean canShowMic(Context context) {
        // The mic stays visible until the config turns it off.
        return prefs(context).getBoolean(SHOW_MIC, true);
    }

    public static void setShowMic(Context context, boolean showMic) {
        prefs(context).edit().putBoolean(SHOW_MIC, showMic).apply();
    }

    public static void setS2TFreeUsageLimit(Context context, long limit) {
        prefs(context).edit().putLong(S2T_FREE_USAGE_LIMIT, limit).apply();
    }

    public static void incrementS2TFreeUsageCount(Context context) {
        SharedPreferences p = prefs(context);
        // apply() updates the in-memory value at once. A read straight after already sees the new
        // count, before the disk write.
        p.edit().putLong(S2T_FREE_USAGE_COUNT, p.getLong(S2T_FREE_USAGE_COUNT, 0) + 1).apply();
    }

    /** Only an earned reward calls this. */
    public static void resetS2TFreeUsageCount(Context context) {
        prefs(context).edit().putLong(S2T_FREE_USAGE_COUNT, 0).apply();
    }

    /** True once the free uses have reached the limit; an unset limit allows none. */
    public static boolean shouldWeShowRewardedAdScreen(Context context) {
        SharedPreferences p = prefs(context);
        // With limit 10, a count of 9 gives false and 10 gives true. With no limit stored, 0 >= 0
        // gives true from the first use.
        return p.getLong(S2T_FREE_USAGE_COUNT, 0) >= p.getLong(S2T_FREE_USAGE_LIMIT, 0);
    }

    public static boolean isProUser(Context context) {
        return prefs(context).getBoolean(IS_PRO_USER, false);
    }

    /** Only a confirmed purchase calls this. */
    public static void setProUser(Context context) {
        prefs(context).edit().putBoolean(IS_PRO_USER, true).apply();
    }

    public static void clearProUser(Context context) {
        // This writes false rather than removing the key; isProUser reads both the same way.
        prefs(context).edit().putBoolean(IS_PRO_USER, false).apply();
    }
}
