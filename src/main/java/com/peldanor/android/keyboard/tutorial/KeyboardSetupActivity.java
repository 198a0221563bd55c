/*
 * Guides the user through setting up the keyboard in four steps: getting it into the enabled input
 * method list, making it the default input method, granting audio permission for voice typing, and
 * viewing the tutorial. renderSetupWizard rebuilds every step from live system state on each
 * onResume and after the input method picker closes. It shows rows only up to the first incomplete
 * step. Once every step passes and the stored app version matches, it forwards to the settings or
 * loading screen. The install button opens system input settings while SettingsPollingHandler
 * checks every 200 ms and brings this activity back once the keyboard is enabled; shared
 * preferences hold the last recorded app version and the tutorial-seen flag.
 */
package com.peldanor.android.keyboard.tutorial;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.peldanor.android.keyboard.R;
import com.peldanor.android.keyboard.payment.preference.AppPreference;
import com.peldanor.android.keyboard.typing.PeldanorKeyboardService;
import com.peldanor.android.keyboard.typing.SuggestionHandler;
import com.peldanor.android.keyboard.util.AppTracker;
import com.peldanor.android.keyboard.util.AppUtil;
import com.peldanor.android.keyboard.util.LeakGuardHandlerWrapper;
import com.peldanor.android.keyboard.util.MarshmallowPermission;
import com.peldanor.android.keyboard.util.MyLg;
import com.peldanor.android.keyboard.util.UncachedInputMethodManagerUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class KeyboardSetupActivity extends Activity {

    private static final int INSTALL_KEYBOARD_REQUEST_CODE = 747;

    /**
     * Shared-preference key for the flag set when the tutorial button is pressed and read by
     * isTutorialSeen.
     */
    public static final String APP_TUTORIAL = "APP_TUTORIAL";

    /**
     * Shared-preference key for the versionCode that renderSetupWizard last recorded.
     */
    public static final String APP_VERSION = "APP_VERSION";

    private static final String LOGTAG = "KeyboardSetupActivity";

    /**
     * Set only when the input method picker has been opened, so onWindowFocusChanged redraws after
     * that dialog closes rather than on every focus change.
     */
    private boolean mInputMethodPickerShown = false;

    private InputMethodManager inputMethodManager;

    /**
     * Posts delayed checks while the user is in system input settings; renderSetupWizard cancels
     * them once the keyboard is found in the enabled list.
     */
    private SettingsPollingHandler mHandler;

    private LinearLayout installPeldanorLayout;
    private Button installPeldanorButton;
    private ImageView installPeldanorComplete;

    private LinearLayout enablePeldanorLayout;
    private Button enablePeldanorButton;
    private ImageView enablePeldanorComplete;

    private LinearLayout enableVoiceTypingLayout;
    private Button enableVoiceTypingButton;
    private ImageView enableVoiceTypingComplete;

    private LinearLayout viewTutorialLayout;
    private Button viewTutorialButton;

    /**
     * Version code loaded from preferences in onCreate; 0 means nothing was stored yet, which
     * renderSetupWizard treats like a new version.
     */
    private int versionNumber = 0;

    private SuggestionHandler suggestionHandler;

    private SuggestionHandler suggestionHandlerLang;

    private AppTracker mTracker;

    /**
     * Set when the audio request is denied or cancelled, so the wizard can pass the voice step
     * without the permission. It is an instance field and is not saved, so a newly created
     * activity starts with false again.
     */
    private boolean userOptedOut = false;

    private MarshmallowPermission marshmallowPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTracker = new AppTracker(getApplicationContext());
        setContentView(R.layout.setup);

        ActionBar actionBar = getActionBar();
        // The Up button this enables is handled in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);

        inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Created before any listener can use it and before onResume may cancel its polling.
        mHandler = new SettingsPollingHandler(this, inputMethodManager);
        marshmallowPermission = new MarshmallowPermission(this);

        installPeldanorLayout = findViewById(R.id.install_peldanor_layout);
        installPeldanorButton = findViewById(R.id.install_keyboard);
        installPeldanorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Polling starts as the settings screen opens; each tick posts the next until the
                // keyboard shows up as enabled.
                invokeLanguageAndInputSettings();
                mHandler.startPollingImeSettings();
            }
        });
        installPeldanorComplete = findViewById(R.id.install_peldanor_complete);

        enablePeldanorLayout = findViewById(R.id.enable_peldanor_layout);
        enablePeldanorButton = findViewById(R.id.enable_keyboard);
        enablePeldanorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showInputMethodPicker();
                    // Marked after the picker opens, so that regaining focus when it closes
                    // triggers a redraw.
                    mInputMethodPickerShown = true;
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Unable to open Input Method Picker dialog",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        enablePeldanorComplete = findViewById(R.id.enable_peldanor_complete);

        enableVoiceTypingLayout = findViewById(R.id.enable_voice_layout);
        enableVoiceTypingButton = findViewById(R.id.enable_s2t);
        enableVoiceTypingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer arrives in onRequestPermissionsResult; the step itself is judged
                // again on the next render.
                marshmallowPermission.requestAudioPermissions();
            }
        });
        enableVoiceTypingComplete = findViewById(R.id.enable_voice_complete);

        viewTutorialLayout = findViewById(R.id.show_tutorial_layout);
        viewTutorialButton = findViewById(R.id.view_tutorial);
        viewTutorialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is committed before the tutorial starts, so when the user comes back,
                // onResume can move past this screen if the version check already passed.
                setTutorialSeen();
                showTutorialActivity();
            }
        });

        // onResume draws the wizard; drawing it here too would let the first run of a new
        // version save the version and then move on at once.
        readSharedPreferences();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Only the audio request code is read as the audio request. Any other code is treated
            // as the user declining voice typing.
            case MarshmallowPermission.RECORD_AUDIO_REQUEST_CODE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                } else {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.audio_permission_msg),
                            Toast.LENGTH_LONG).show();
                    // Read by renderSetupWizard, which then counts the voice step as done without
                    // showing a check mark.
                    userOptedOut = true;
                }
                break;
            default:
                userOptedOut = true;
                break;
        }
    }

    /**
     * Builds two suggestion handlers from file names held in string resources, passing 1 for the
     * English file and 0 for the other.
     */
    private void initSuggestions() {
        suggestionHandler = new SuggestionHandler(getApplicationContext(),
                getString(R.string.eng_suggestion_file),
                1);
        suggestionHandlerLang = new SuggestionHandler(getApplicationContext(),
                getString(R.string.lang_suggestion_file),
                0);
    }

    /**
     * Each call starts from all rows hidden and reveals steps in order, returning at the first
     * incomplete one so later rows stay hidden. Example: keyboard in the enabled list but not the
     * default shows the install row with its check mark and the enable row with its button, while
     * the voice and tutorial rows stay hidden.
     */
    private void renderSetupWizard() {

        resetAllSteps();

        if (isKeyboardInstalled()) {
            // Polling stops once the keyboard is in the enabled list, including the render that
            // follows the handler bringing this screen back.
            mHandler.cancelPollingImeSettings();
            setInstallPeldanorComplete(true);
        } else {
            setInstallPeldanorComplete(false);
            setEnablePeldanorComplete(false, false);
            setEnableVoiceTypingComplete(false, false);
            showTutorial(false);
            return;
        }

        if (!isKeyboardEnabled()) {
            setEnablePeldanorComplete(false, true);
            setEnableVoiceTypingComplete(false, false);
            showTutorial(false);
            return;
        } else {
            setEnablePeldanorComplete(true, true);
        }

        // A denied permission counts as done, so the tutorial step can be reached without audio
        // access.
        if (!isVoiceTypingEnabled() && !userOptedOut) {
            setEnableVoiceTypingComplete(false, true);
            showTutorial(false);
            return;
        } else {
            setEnableVoiceTypingComplete(true, true);
        }

        showTutorial(true);

        // Example: stored 0 and installed versionCode 12 stores 12 and stays on this screen; the
        // next render sees 12 == 12 and goes on. An update to 13 stores 13 and stops once more. If
        // the version cannot be read, 0 is stored and this branch is taken on every render.
        int currentVersion = getCurrentAppVersion();
        if (versionNumber == 0 || currentVersion != versionNumber) {
            // First run of this version: remember it and stay on the setup screen
            versionNumber = currentVersion;
            writeSharedPreferences();
            return;
        }

        // Both targets call finish, so this screen leaves the back stack; until the tutorial flag
        // is set the user stays here with the tutorial row shown.
        if (isTutorialSeen()) {
            if (AppPreference.isProUser(getApplicationContext())) {
                showSettingsActivity();
            } else {
                showLoadingActivity();
            }
        }
    }

    /**
     * Returns the package versionCode, or 0 when the lookup throws.
     */
    private int getCurrentAppVersion() {
        int currentVersion = 0;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersion = pInfo.versionCode;
        } catch (Exception nne) {
            // Do nothing
        }
        return currentVersion;
    }

    /**
     * Hides every row so that no render keeps visibility left over from an earlier state.
     */
    private void resetAllSteps() {
        installPeldanorLayout.setVisibility(View.GONE);
        enablePeldanorLayout.setVisibility(View.GONE);
        enableVoiceTypingLayout.setVisibility(View.GONE);
        viewTutorialLayout.setVisibility(View.GONE);
    }

    /**
     * complete shows the check mark in place of the button and logs the step. The layout itself is
     * always made visible, because install is always the first step shown.
     */
    private void setInstallPeldanorComplete(boolean complete) {
        if (complete) {
            installPeldanorButton.setVisibility(View.GONE);
            installPeldanorComplete.setVisibility(View.VISIBLE);
            mTracker.logKBD_SETUPEvent("Install Keyboard");
        } else {
            installPeldanorComplete.setVisibility(View.GONE);
            installPeldanorButton.setVisibility(View.VISIBLE);
        }
        installPeldanorLayout.setVisibility(View.VISIBLE);
        installPeldanorLayout.invalidate();
    }

    /**
     * visible false hides the whole step, whatever complete is. The tracker event is logged on
     * every render where the step is complete, not just once.
     */
    private void setEnablePeldanorComplete(boolean complete, boolean visible) {
        if (visible) {
            enablePeldanorLayout.setVisibility(View.VISIBLE);
            if (complete) {
                enablePeldanorButton.setVisibility(View.GONE);
                enablePeldanorComplete.setVisibility(View.VISIBLE);
                mTracker.logKBD_SETUPEvent("Enable Keyboard");
            } else {
                enablePeldanorComplete.setVisibility(View.GONE);
                enablePeldanorButton.setVisibility(View.VISIBLE);
            }
            enablePeldanorLayout.invalidate();
        } else {
            enablePeldanorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When complete is true but the user opted out, both the button and the check mark stay
     * hidden, so the row shows neither state.
     */
    private void setEnableVoiceTypingComplete(boolean complete, boolean visible) {
        if (visible) {
            enableVoiceTypingLayout.setVisibility(View.VISIBLE);
            if (complete) {
                enableVoiceTypingButton.setVisibility(View.GONE);
                if (!userOptedOut) {
                    enableVoiceTypingComplete.setVisibility(View.VISIBLE);
                    mTracker.logKBD_SETUPEvent("Enable Voice Typing");
                }
            } else {
                enableVoiceTypingComplete.setVisibility(View.GONE);
                enableVoiceTypingButton.setVisibility(View.VISIBLE);
            }
            enableVoiceTypingLayout.invalidate();
        } else {
            enableVoiceTypingLayout.setVisibility(View.GONE);
        }
    }

    private void showTutorial(boolean show) {
        if (show) {
            viewTutorialLayout.setVisibility(View.VISIBLE);
        } else {
            viewTutorialLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Counts as installed only when some entry of the enabled input method list has the package
     * name held in string resources.
     */
    private boolean isKeyboardInstalled() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        final List<InputMethodInfo> inputMethodProperties = imm.getEnabledInputMethodList();

        for (InputMethodInfo imi : inputMethodProperties) {
            if (imi.getPackageName().equals(getString(R.string.peldanor_package_name))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the secure default-input-method setting names this app's
     * PeldanorKeyboardService component; enabled but not selected gives false.
     */
    private boolean isKeyboardEnabled() {
        ComponentName defaultInputMethod = ComponentName.unflattenFromString(Settings.Secure.getString(
                getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD));
        return new ComponentName(this, PeldanorKeyboardService.class).equals(defaultInputMethod);
    }

    /**
     * Voice typing is treated as enabled exactly when the audio permission is held.
     */
    private boolean isVoiceTypingEnabled() {
        return marshmallowPermission.hasAudioPermissions();
    }

    private void showTutorialActivity() {
        Intent i = AppUtil.showTutorialActivity(getApplicationContext());
        startActivity(i);
    }

    private void showSettingsActivity() {
        Intent i = AppUtil.showSettingsActivity(getApplicationContext());
        startActivity(i);
        // finish takes the setup screen off the back stack, so Back does not return here.
        finish();
    }

    private void showLoadingActivity() {
        Intent i = AppUtil.showLoadingActivity(getApplicationContext());
        startActivity(i);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case (android.R.id.home):
            // Leaving by the Up button hands result code 1 with an empty intent to the caller.
            setResult(1, new Intent());
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return, such as from system settings or the permission
        // dialog, so the steps always reflect current state.
        renderSetupWizard();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The picker is a dialog over this window, so its closing shows up as regained focus; the
        // flag keeps ordinary focus changes from causing renders.
        if (hasFocus && mInputMethodPickerShown) {
            mInputMethodPickerShown = false;
            renderSetupWizard();
        }
    }

    private void readSharedPreferences() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Gives 0 when no version has been stored.
        versionNumber = prefs.getInt(APP_VERSION, 0);
    }

    private void writeSharedPreferences() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(APP_VERSION, versionNumber);
        // commit writes synchronously, so the value is persisted before a later render or a new
        // instance reads it.
        editor.commit();
    }

    private void setTutorialSeen() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(APP_TUTORIAL, true);
        editor.commit();
    }

    private boolean isTutorialSeen() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // False until the tutorial button has been pressed at least once.
        return prefs.getBoolean(APP_TUTORIAL, false);
    }

    /**
     * On API 23 and above, when overlay drawing is not allowed, opens a screen to grant it: the
     * vendor permission editor for this package when checkIsMiuiRom is true, otherwise the
     * platform overlay permission screen. Below API 23 it does nothing.
     */
    private void showOverlayPermission() {
        // Check if Android M or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Open the settings screen where the overlay permission can be granted
            if (!Settings.canDrawOverlays(this)) {
                MyLg.e(LOGTAG, "ShowOverLay");
                if (checkIsMiuiRom()) {
                    Intent xiaomiIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                    xiaomiIntent.setClassName("com.miui.securitycenter",
                            "com.miui.permcenter.permissions.PermissionsEditorActivity");
                    xiaomiIntent.putExtra("extra_pkgname", getPackageName());
                    startActivity(xiaomiIntent);
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                }
            }
        }
    }

    public static boolean checkIsMiuiRom() {
        // True when the property read returns a non-empty value; a null from a failed read counts
        // as empty.
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    //param  propName 如ro.miui.ui.version.name
    public static String getSystemProperty(String propName) {
        // Runs the getprop command and returns the first line of its output, or null on an
        // IOException; readLine also yields null when the command prints nothing.
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(
                    p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e("TAG", "Unable to read sysprop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e("TAG", "Exception while closing InputStream", e);
                }
            }
        }
        return line;
    }


    /**
     * Launch a sub-activity to let the user enable this IME in preference settings.
     */
    void invokeLanguageAndInputSettings() {
        // Opens the system input method settings screen, where the keyboard can be switched on.
        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
    }

    /**
     * Make this Activity invoked from IME setting page.
     */
    void invokeSetupWizardOfThisIme() {
        // Called by the polling handler once the keyboard is enabled, to bring this screen back
        // over the settings screen; the flags reuse the running instance, whose onResume then
        // redraws the wizard.
        final Intent intent = new Intent();
        intent.setClass(this, KeyboardSetupActivity.class);
        intent.setFlags(
                // If the activity is already running, don't create a new one, and do not pick
                // another copy in Recents UI by calling the Activity#onNewIntent() method.
                Intent.FLAG_ACTIVITY_SINGLE_TOP
                // This is just in case the user may return to IME customization screen whose UI
                // is very different from before.
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                // Bring the existing task to the front in its reset state.
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }

    /**
     * Delayed-message loop: each MSG_POLLING_IME_SETTINGS checks whether the keyboard is enabled
     * and either brings the owner back or posts the next check 200 ms later.
     */
    private static final class SettingsPollingHandler extends LeakGuardHandlerWrapper<KeyboardSetupActivity> {
        private static final int MSG_POLLING_IME_SETTINGS = 0;

        private static final long IME_SETTINGS_POLLING_INTERVAL = 200;

        private final InputMethodManager inputMethodManager;

        public SettingsPollingHandler(final KeyboardSetupActivity ownerInstance, final InputMethodManager inputMethodManager) {
            super(ownerInstance);
            this.inputMethodManager = inputMethodManager;
        }

        @Override
        public void handleMessage(final Message msg) {
            final KeyboardSetupActivity keyboardSetupActivity = getOwnerInstance();
            // When no owner instance is returned, the message is dropped and the loop ends.
            if (keyboardSetupActivity == null) {
                return;
            }
            switch (msg.what) {
            case MSG_POLLING_IME_SETTINGS:
                // Check IME status.
                if (UncachedInputMethodManagerUtils.isThisImeEnabled(keyboardSetupActivity, inputMethodManager)) {
                    keyboardSetupActivity.invokeSetupWizardOfThisIme();
                    // Returning without posting again ends the loop.
                    return;
                }
                // Polling IME settings.
                startPollingImeSettings();
                break;
            }
        }

        public void startPollingImeSettings() {
            // Each call adds one delayed message, so calling it while a check is still pending
            // starts a second chain that runs alongside the first.
            sendMessageDelayed(obtainMessage(MSG_POLLING_IME_SETTINGS),
                IME_SETTINGS_POLLING_INTERVAL);
        }

        public void cancelPollingImeSettings() {
            // Removes every pending poll message, which stops all chains at once.
            removeMessages(MSG_POLLING_IME_SETTINGS);
        }
    }
}
