package com.peldanor.android.keyboard.util;

import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * Input method checks that ask the system each time instead of keeping a copy.
 */
public final class UncachedInputMethodManagerUtils {

    private UncachedInputMethodManagerUtils() {
    }

    /**
     * True when this app's package is in the enabled input method list.
     */
    public static boolean isThisImeEnabled(final Context context, final InputMethodManager imm) {
        final String packageName = context.getPackageName();
        // Matches by package only, so any input method in this package counts; an empty list gives
        // false.
        for (final InputMethodInfo imi : imm.getEnabledInputMethodList()) {
            if (packageName.equals(imi.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
