package com.peldanor.android.keyboard.tutorial;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.peldanor.android.keyboard.R;

/**
 * The keyboard's settings. Each preference is written to the default shared preferences under
 * the key the keyboard service reads when its input view next starts.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each preference reads and writes the default SharedPreferences, not the AppPreference
        // file.
        addPreferencesFromResource(R.xml.preferences);
    }
}
