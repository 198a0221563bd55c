package com.peldanor.android.keyboard.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Screen opened for users who are not pro on the way to the settings. It goes straight on to
 * the settings screen and leaves the back stack.
 */
public class LoadingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() right after starting, so Back from the settings does not return to this blank
        // screen.
        startActivity(new Intent(this, SettingsActivity.class));
        finish();
    }
}
