package com.peldanor.android.keyboard.typing;

import android.content.Context;
import android.inputmethodservice.Keyboard;

/**
 * A keyboard built from one XML layout. modeId is an R.integer id: only the rows whose
 * android:keyboardMode names that resource, and rows with no mode, are loaded.
 */
public class PeldanorKeyboard extends Keyboard {

    public PeldanorKeyboard(Context context, int xmlLayoutResId, int modeId) {
        // With modeId 0, only rows without a mode are loaded.
        super(context, xmlLayoutResId, modeId);
    }
}
