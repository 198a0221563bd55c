package com.peldanor.android.keyboard.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks for voice typing (RECORD_AUDIO).
 */
public class MarshmallowPermission {

    /** Read back by KeyboardSetupActivity.onRequestPermissionsResult. */
    public static final int RECORD_AUDIO_REQUEST_CODE = 3;

    private final Context context;

    public MarshmallowPermission(Context context) {
        this.context = context;
    }

    /** Check from the keyboard service, which cannot ask for the permission itself. */
    public boolean hasAudioPermissionService() {
        return hasAudioPermissions();
    }

    public boolean hasAudioPermissions() {
        // Only a granted state counts; denied and never-asked both give false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** The context must be an Activity here. */
    public void requestAudioPermissions() {
        // The answer arrives later in onRequestPermissionsResult with this request code. A context
        // that is not an Activity throws ClassCastException here.
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_REQUEST_CODE);
    }
}
