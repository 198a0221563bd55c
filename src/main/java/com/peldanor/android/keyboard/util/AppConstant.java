package com.peldanor.android.keyboard.util;

/**
 * Remote config defaults and ad ids. The config values are longs, as remote config reads them
 * back with getLong.
 */
public class AppConstant {

    /** The app's versionCode; a higher remote value asks for an update. */
    public static final long DEFAULT_CURRENT_VERSION = 1L;
    /** 1 is the platform recognizer; 2 and 3 are the streaming server. */
    public static final long DEFAULT_SPEECH_TO_TEXT_VERSION = 1L;
    /** Streamed transcripts allowed before the reward screen is shown. */
    public static final long DEFAULT_SPEECH_FREE_USAGE_LIMIT = 10L;
    /** The app-suggestion tiles' placement; the real id goes here for a release. */
    public static final String appNextPlacementId = "00000000-0000-0000-0000-000000000000";
}
