/*
 * Drives the setup wizard, the typing tutorial and the settings screen under Robolectric. state()
 * sets the system facts that the wizard reads on resume or focus: the enabled input method list,
 * the default input method and the microphone grant. PickerShadow and
 * KeyboardHarness.RecordingAudioManager record calls in static fields that outlive a single test,
 * so any test that reads them resets them first. The keyboard tests run the real service through
 * KeyboardHarness, and a change on the settings screen reaches the keyboard only after restart().
 */
package com.peldanor.android.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.peldanor.android.keyboard.payment.preference.AppPreference;
import com.peldanor.android.keyboard.tutorial.KeyboardSetupActivity;
import com.peldanor.android.keyboard.tutorial.LoadingActivity;
import com.peldanor.android.keyboard.tutorial.SettingsActivity;
import com.peldanor.android.keyboard.tutorial.TypingTutorialActivity;
import com.peldanor.android.keyboard.typing.PeldanorKeyboardService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The shadows named in Config replace Robolectric's own InputMethodManager and AudioManager
 * shadows for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreensTest.PickerShadow.class, KeyboardHarness.RecordingAudioManager.class})
public class ScreensTest {

    /** Records what Robolectric's shadows do not: the picker and key sounds. */
    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        /**
         * Static so that a test can read it without holding the shadow instance; it stays set from
         * one test to the next unless reset.
         */
        static boolean shown;

        @Implementation
        protected void showInputMethodPicker() {
            shown = true;
        }
    }


    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName ours = new ComponentName(app, PeldanorKeyboardService.class);

    // Builds the input method's description from this app's own service entry, read with
    // GET_META_DATA so that the input-method metadata the service declares, such as its settings
    // activity and subtypes, is parsed.
    private InputMethodInfo ime() throws Exception {
        ResolveInfo ri = new ResolveInfo();
        ri.serviceInfo = app.getPackageManager().getServiceInfo(ours, PackageManager.GET_META_DATA);
        return new InputMethodInfo(app, ri);
    }

    /** System state: 0 nothing, 1 enabled, 2 also default (else another keyboard), 3 also microphone. */
    private void state(int step) throws Exception {
        // The steps are cumulative: step 2 also lists the keyboard as enabled, and step 3 also
        // makes it the default.
        shadowOf(app.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(step >= 1
                ? Collections.singletonList(ime()) : Collections.<InputMethodInfo>emptyList());
        // Below step 2 the default names some other component, so the wizard sees a default
        // keyboard that is not this one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                step >= 2 ? ours.flattenToShortString() : "other.ime/.Ime");
        if (step >= 3) {
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        } else {
            // Denying explicitly, not just leaving the grant out, makes steps 0 to 2 read as no
            // microphone.
            shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        }
    }

    // setup() takes the wizard through create, start and resume, so its rows already reflect the
    // current state().
    private static ActivityController<KeyboardSetupActivity> wizard() {
        return Robolectric.buildActivity(KeyboardSetupActivity.class).setup();
    }

    // isShown is true only when the view and every one of its ancestors is visible.
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    /** Rows install, enable, voice, tutorial, then the three check marks; 1 where shown. */
    private static String rows(Activity a) {
        // For example, "1100100" means the install and enable rows show, the voice and tutorial
        // rows are hidden, and only the install step has its check mark.
        String r = "";
        for (int id : new int[]{R.id.install_peldanor_layout, R.id.enable_peldanor_layout, R.id.enable_voice_layout,
                R.id.show_tutorial_layout, R.id.install_peldanor_complete, R.id.enable_peldanor_complete,
                R.id.enable_voice_complete}) {
            r += shown(a, id) ? 1 : 0;
        }
        return r;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** The next started screen's short class name, or its action. */
    private static String started(Activity a) {
        // getNextStartedActivity takes the intent off the queue, so a second call returns the next
        // one, or null.
        Intent i = shadowOf(a).getNextStartedActivity();
        // Implicit intents, such as the input method settings, have no component and are reported
        // by their action; component names come back relative to the package, starting with ".".
        return i == null ? null : i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction();
    }

    @Test
    public void wizardShowsEachStateInTurn() throws Exception {
        state(0);
        ActivityController<KeyboardSetupActivity> c = wizard();
        // With nothing enabled, only the install row shows.
        assertEquals("1000000", rows(c.get()));
        String[] expected = {"1100100", "1110110", "1111111"};
        for (int step = 1; step <= 3; step++) {
            state(step);
            // Pausing and resuming makes the wizard read the new state; each step adds one row and
            // one check mark to the previous step's string.
            c.pause().resume();
            assertEquals(expected[step - 1], rows(c.get()));
        }
    }

    @Test
    public void installPollsUntilEnabledThenComesBack() throws Exception {
        state(0);
        KeyboardSetupActivity a = wizard().get();
        a.findViewById(R.id.install_keyboard).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, started(a));
        // A full second with the keyboard still not enabled starts nothing, so the wizard keeps
        // waiting rather than giving up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(started(a));
        state(1);
        // Once the keyboard is enabled, the wizard notices within 200 ms and opens itself again
        // over the settings screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(".tutorial.KeyboardSetupActivity", started(a));
    }

    @Test
    public void enableOpensPickerAndRedrawsOnFocus() throws Exception {
        state(1);
        // Reset because the flag is static and could still be set by an earlier test.
        PickerShadow.shown = false;
        KeyboardSetupActivity a = wizard().get();
        state(2);
        // Here the keyboard is already the default, yet a focus change before the picker has been
        // opened still shows step 1's rows; only the focus change after the picker shows step 2.
        a.onWindowFocusChanged(true);
        assertEquals("1100100", rows(a));
        a.findViewById(R.id.enable_keyboard).performClick();
        assertTrue(PickerShadow.shown);
        a.onWindowFocusChanged(true);
        assertEquals("1110110", rows(a));
    }

    @Test
    public void voiceAsksForMicrophoneAndGoesOnAfterRefusal() throws Exception {
        state(2);
        ActivityController<KeyboardSetupActivity> c = wizard();
        KeyboardSetupActivity a = c.get();
        a.findViewById(R.id.enable_s2t).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // Request code 3 is MarshmallowPermission.RECORD_AUDIO_REQUEST_CODE, the code the wizard
        // checks in its result callback.
        assertEquals(3, request.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        a.onRequestPermissionsResult(3, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.audio_permission_msg), ShadowToast.getTextOfLatestToast());
        // "1111110": every row shows with the install and enable checks, but voice has no check
        // mark after a refusal.
        c.pause().resume();
        // The voice row keeps neither button nor check mark; the tutorial step shows.
        assertEquals("1111110", rows(a));
        assertFalse(shown(a, R.id.enable_s2t));
    }

    @Test
    public void viewTutorialMarksSeenAndOpensIt() throws Exception {
        state(3);
        KeyboardSetupActivity a = wizard().get();
        a.findViewById(R.id.view_tutorial).performClick();
        // The seen flag is already stored by the time the tutorial is started.
        assertTrue(prefs().getBoolean(KeyboardSetupActivity.APP_TUTORIAL, false));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(TypingTutorialActivity.class.getName(), i.getComponent().getClassName());
        // The test requires the new-task flag on the tutorial intent.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void firstRunOfVersionStaysLaterRunMovesOn() throws Exception {
        state(3);
        // The tutorial was seen on version 1; version 2 is installed now.
        prefs().edit().putBoolean(KeyboardSetupActivity.APP_TUTORIAL, true)
                .putInt(KeyboardSetupActivity.APP_VERSION, 1).commit();
        // The installed versionCode, 2, is newer than the stored 1, so this counts as the first
        // run of a new version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        KeyboardSetupActivity a = wizard().get();
        assertFalse(a.isFinishing());
        assertNull(started(a));
        // That first run stores the new version, which is why the next wizard, at the same
        // version, moves on.
        assertEquals(2, prefs().getInt(KeyboardSetupActivity.APP_VERSION, 0));

        a = wizard().get();
        assertTrue(a.isFinishing());
        // Peeking leaves the intent queued, so started() still reads it, and the loading screen is
        // built from that same intent.
        Intent loading = shadowOf(a).peekNextStartedActivity();
        assertEquals(".tutorial.LoadingActivity", started(a));
        // The loading screen goes on to the settings.
        Activity l = Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
        assertEquals(".tutorial.SettingsActivity", started(l));
        assertTrue(l.isFinishing());

        // Once the user is marked as pro, the wizard skips the loading screen and goes straight to
        // the settings.
        AppPreference.setProUser(app);
        a = wizard().get();
        assertTrue(a.isFinishing());
        assertEquals(".tutorial.SettingsActivity", started(a));
    }

    @Test
    public void upReturnsResultOne() {
        KeyboardSetupActivity a = wizard().get();
        // clickMenuItem returns true only if the activity handled the Up item.
        assertTrue(shadowOf(a).clickMenuItem(android.R.id.home));
        assertEquals(1, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    /** Shown skip, prev, next, done, then each dot: * selected, o not. */
    private static String page(Activity a) {
        // For example, "1010*o" means skip and next are shown, prev and done are hidden, and the
        // first dot is selected.
        String p = "";
        for (int id : new int[]{R.id.page_skip, R.id.page_prev, R.id.page_next, R.id.page_done}) {
            p += shown(a, id) ? 1 : 0;
        }
        for (int id : new int[]{R.id.page_icon1, R.id.page_icon2}) {
            // Compares the resource the dot's drawable was created from with the selected-dot
            // drawable.
            int res = shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
            p += res == R.drawable.page_selected_icon_light ? "*" : "o";
        }
        return p;
    }

    @Test
    public void tutorialPagesNavigateLogAndClose() {
        TypingTutorialActivity a = Robolectric.buildActivity(TypingTutorialActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.viewpager);
        assertEquals("1010*o", page(a));
        a.findViewById(R.id.page_next).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("0101o*", page(a));
        a.findViewById(R.id.page_prev).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("1010*o", page(a));
        // Only the two page changes are logged, in order; the first page shown at start leaves no
        // entry.
        assertEquals(List.of("KBD_SETUP: Typing Tutorial Page 1", "KBD_SETUP: Typing Tutorial Page 0"),
                ShadowLog.getLogsForTag("AppTracker").stream().map(l -> l.msg).collect(Collectors.toList()));
        a.findViewById(R.id.page_skip).performClick();
        assertTrue(a.isFinishing());
        // A fresh tutorial checks the other way out: done, on the last page, also closes it.
        a = Robolectric.buildActivity(TypingTutorialActivity.class).setup().get();
        a.findViewById(R.id.page_next).performClick();
        a.findViewById(R.id.page_done).performClick();
        assertTrue(a.isFinishing());
    }

    // The toolbar is looked up again on each call, so after restart() the check reads the toolbar
    // that is shown now.
    private static int visibility(KeyboardHarness h, int id) {
        return h.toolbar().findViewById(id).getVisibility();
    }

    @Test
    public void settingsChangeWhatTheKeyboardDoes() throws Exception {
        // The input method metadata names this screen as the keyboard's settings.
        assertEquals(SettingsActivity.class.getName(), ime().getSettingsActivity());
        // and declares no language subtypes, which the service would not read.
        assertEquals(0, ime().getSubtypeCount());
        // Set before the keyboard starts, so that the keyboard reads English as off from its first
        // input.
        prefs().edit().putBoolean(PeldanorKeyboardService.IS_ENGLISH_ON, false).commit();
        KeyboardHarness h = KeyboardHarness.start(InputType.TYPE_CLASS_TEXT);
        // The recorded effects are static and are cleared here, so one key press counts as exactly
        // one sound.
        KeyboardHarness.RecordingAudioManager.effects.clear();
        h.press('k');
        assertEquals(1, KeyboardHarness.RecordingAudioManager.effects.size());
        assertEquals(View.VISIBLE, visibility(h, R.id.lang_suggestion_strip));

        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Each box starts from what the keyboard assumes and is turned over.
        String[] keys = {PeldanorKeyboardService.IS_SOUND_ON, PeldanorKeyboardService.IS_VIBRATE_ON,
                PeldanorKeyboardService.IS_MAPPING_ON, PeldanorKeyboardService.IS_SUGGESTION_ON};
        for (String key : keys) {
            CheckBoxPreference box = (CheckBoxPreference) s.findPreference(key);
            // By default every box except vibrate is checked; flipping each one turns sound,
            // mapping and suggestions off and vibrate on.
            assertEquals(key, !key.equals(PeldanorKeyboardService.IS_VIBRATE_ON), box.isChecked());
            box.setChecked(!box.isChecked());
        }
        ListPreference theme = (ListPreference) s.findPreference(PeldanorKeyboardService.KEYBOARD_THEME);
        assertEquals(app.getString(R.string.kbd_theme_light), theme.getValue());
        theme.setValue(app.getString(R.string.kbd_theme_dark));

        // The keyboard reads its preferences anew only when input starts again, which restart()
        // causes.
        h.restart();
        h.press('k');
        // The count stays at one because the second press, with sound now off, plays nothing.
        assertEquals(1, KeyboardHarness.RecordingAudioManager.effects.size());
        // Vibrate is now on, so the second press asks for a 10 ms vibration.
        assertEquals(10, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        assertNotEquals(View.VISIBLE, visibility(h, R.id.lang_suggestion_strip));
        // The dark toolbar body.
        assertEquals(0xFF212121, ((ColorDrawable) h.toolbar().getChildAt(0).getBackground()).getColor());
        h.tap(R.id.english_selected);
        h.press('t');
        h.press('h');
        // Even after English is chosen and a word is typed, no word suggestion strip appears while
        // the boxes stay turned over.
        assertNotEquals(View.VISIBLE, visibility(h, R.id.word_suggestion_strip));
    }
}
