/*
 * Builds intents for the tutorial, settings, loading and reward screens through one shared helper,
 * so every returned intent carries the new-task flag.
 */
package com.peldanor.android.keyboard.util;

import android.content.Context;
import android.content.Intent;

import com.peldanor.android.keyboard.payment.RewardActivity;
import com.peldanor.android.keyboard.tutorial.LoadingActivity;
import com.peldanor.android.keyboard.tutorial.SettingsActivity;
import com.peldanor.android.keyboard.tutorial.TypingTutorialActivity;

/**
 * Intents for the app's screens. They carry FLAG_ACTIVITY_NEW_TASK because the keyboard service
 * starts them too. Callers start them.
 */
public final class AppUtil {

    /**
     * Only static helpers; no instances.
     */
    private AppUtil() {
    }

    public static Intent showTutorialActivity(Context context) {
        return newTask(context, TypingTutorialActivity.class);
    }

    public static Intent showSettingsActivity(Context context) {
        return newTask(context, SettingsActivity.class);
    }

    /**
     * The loading screen forwards straight to settings, so this and the settings helper both end
     * on the settings screen.
     */
    public static Intent showLoadingActivity(Context context) {
        return newTask(context, LoadingActivity.class);
    }

    public static Intent showRewardActivity(Context context) {
        return newTask(context, RewardActivity.class);
    }

    /**
     * Without FLAG_ACTIVITY_NEW_TASK, starting an activity from a context that is not an activity,
     * such as the keyboard service, throws.
     */
    private static Intent newTask(Context context, Class<?> activity) {
        Intent intent = new Intent(context, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
