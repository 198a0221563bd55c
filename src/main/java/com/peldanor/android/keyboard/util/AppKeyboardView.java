package com.peldanor.android.keyboard.util;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The keyboard view inflated as the root of the keyboard_* layouts, which set its colours.
 */
public class AppKeyboardView extends KeyboardView {

    public AppKeyboardView(Context context, AttributeSet attrs) {
        // LayoutInflater calls this two-argument constructor when it inflates the view from XML.
        super(context, attrs);
    }
}
