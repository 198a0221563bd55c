/*
 * Robolectric tests of key handling in PeldanorKeyboardService: letters, enter and backspace
 * reaching the editor, shift and caps lock, the symbol, number pad and emoji layouts, Gurmukhi
 * multi-tap, committed suggestions, key sound and vibration, and the voice and dark layouts. Each
 * test commits one preference and then opens a multi-line text field. Layouts are compared through
 * keys(), which joins the first four key labels and the shift key's label.
 */
package com.peldanor.android.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.peldanor.android.keyboard.typing.PeldanorKeyboardService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TypingTest {

    /**
     * Four chars forming two surrogate pairs; a single backspace has to remove all four.
     */
    private static final String FLAG = "\uD83C\uDDEE\uD83C\uDDF3";

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static KeyboardHarness start(String pref, Object value) {
        // Only Boolean or String values are handled; anything else fails the String cast with
        // ClassCastException.
        if (value instanceof Boolean) {
            PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean(pref, (Boolean) value).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(context()).edit().putString(pref, (String) value).commit();
        }
        return KeyboardHarness.start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }

    private static KeyboardHarness english() {
        return start(PeldanorKeyboardService.IS_ENGLISH_ON, true);
    }

    private static KeyboardHarness punjabi() {
        return start(PeldanorKeyboardService.IS_ENGLISH_ON, false);
    }

    private static void type(KeyboardHarness h, String keys) {
        for (int i = 0; i < keys.length(); i++) {
            h.press(keys.charAt(i));
        }
    }

    /** The labels of the first keys of the keyboard shown, and of its shift key if it has one. */
    private static String keys(KeyboardHarness h) {
        Keyboard keyboard = h.keyboard();
        StringBuilder labels = new StringBuilder();
        // The bound on the key count matters for short rows: the voice row has three keys, so only
        // three labels are joined.
        for (int i = 0; i < 4 && i < keyboard.getKeys().size(); i++) {
            labels.append(keyboard.getKeys().get(i).label);
        }
        // getShiftKeyIndex is negative when the keyboard has no shift key, so those layouts get no
        // space or shift label.
        if (keyboard.getShiftKeyIndex() >= 0) {
            labels.append(' ').append(keyboard.getKeys().get(keyboard.getShiftKeyIndex()).label);
        }
        return labels.toString();
    }

    @Test
    public void lettersSpaceAndEnterReachTheEditor() {
        KeyboardHarness h = english();
        List<String> events = new ArrayList<>();
        // Each key event is recorded as code:action, and the listener returns false so the editor
        // still handles the key.
        h.editor.setOnKeyListener((v, code, event) -> events.add(code + ":" + event.getAction()) && false);
        type(h, "hi ");
        // In this multi-line field code 10 gives a newline plus an ENTER down and up, which are
        // the only events the listener records.
        h.press(10);
        assertEquals("hi \n", h.text());
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_ENTER + ":" + KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_ENTER + ":" + KeyEvent.ACTION_UP), events);
    }

    /** The editor's state as a field that opens with it: the keyboard starts its input view anew. */
    private static void open(KeyboardHarness h, String text, int selectionStart, int selectionEnd) {
        h.editor.setText(text);
        h.editor.setSelection(selectionStart, selectionEnd);
        EditorInfo info = new EditorInfo();
        // The editor fills the EditorInfo, including its current selection, the way a real field
        // does before the keyboard starts.
        h.editor.onCreateInputConnection(info);
        h.service.onStartInputView(info, true);
    }

    @Test
    public void backspaceDeletesACharacterAFlagWholeAndTheStartingSelection() {
        KeyboardHarness h = english();
        type(h, "abc");
        h.press(-105);
        assertEquals("ab", h.text());
        h.editor.append(FLAG);
        // The flag is appended straight to the editor, yet one backspace removes all four of its
        // chars and leaves "ab".
        h.press(-105);
        assertEquals("ab", h.text());

        open(h, "abc", 3, 3);
        h.press(-105);
        assertEquals("ab", h.text());
        // With "ell" of "hello" selected, the first backspace removes the selection, giving "ho";
        // the next removes h before the cursor, leaving "o".
        open(h, "hello", 1, 4);
        h.press(-105);
        assertEquals("ho", h.text());
        h.press(-105);
        assertEquals("o", h.text());
    }

    @Test
    public void shiftCyclesAndALetterEndsSingleShiftButNotCapsLock() {
        KeyboardHarness h = english();
        h.press(-1);
        // One shift press gives upper-case labels with ⇧; the letter that follows drops back to
        // lower case.
        assertEquals("QWER ⇧", keys(h));
        h.press('A');
        assertEquals("qwer ⇧", keys(h));
        h.press(-1);
        h.press(-1);
        // Two more presses give caps lock, shown as ⇪, which survives B; one more press turns it
        // off, so the text reads "ABc".
        assertEquals("QWER ⇪", keys(h));
        h.press('B');
        assertEquals("QWER ⇪", keys(h));
        h.press(-1);
        assertEquals("qwer ⇧", keys(h));
        h.press('c');
        assertEquals("ABc", h.text());
    }

    @Test
    public void symbolsAndNumberPadPagesAndTheWayBack() {
        KeyboardHarness h = english();
        h.press(-2);
        assertEquals("1234 #+=", keys(h));
        h.press(-1);
        // Shift on the symbols page leads to a second symbol page, whose shift key is labelled
        // ?123.
        assertEquals("~`|• ?123", keys(h));
        // Each key of the shifted page fits on the screen and types what the view shows on it.
        for (Keyboard.Key key : h.keyboard().getKeys()) {
            assertTrue(key.x + key.width <= h.keyboardView().getWidth());
            if (key.codes[0] > ' ') {
                assertEquals(new String(Character.toChars(key.codes[0])), ReflectionHelpers.callInstanceMethod(
                        h.keyboardView(), "adjustCase", ClassParameter.from(CharSequence.class, key.label)).toString());
            }
        }
        h.press(-2);
        assertEquals("qwer ⇧", keys(h));

        // -13 opens the number pad; -14 toggles it to the operator page and back.
        h.press(-13);
        assertEquals("123⌫", keys(h));
        h.press('7');
        h.press(-14);
        assertEquals("+-*⌫", keys(h));
        h.press('+');
        h.press(-14);
        assertEquals("123⌫", keys(h));
        h.press(-14);
        // -2 on the pad returns to unshifted letters, and -1 after -13 gives shifted letters; the
        // text shows only the 7 and + typed.
        h.press(-2);
        assertEquals("qwer ⇧", keys(h));
        h.press(-13);
        h.press(-1);
        assertEquals("QWER ⇧", keys(h));
        assertEquals("7+", h.text());
    }

    @Test
    public void swipeDownHidesTheKeyboard() {
        KeyboardHarness h = english();
        h.service.swipeDown();
        assertTrue(h.hideRequested);
    }

    @Test
    public void punjabiKeyPrintsGurmukhiAndATapAgainReplacesIt() {
        KeyboardHarness h = punjabi();
        h.press('k');
        assertEquals("ਕ", h.text());
        h.press('k');
        assertEquals("ਖ", h.text());
    }

    @Test
    public void punjabiUnmappedKeyPrintsItself() {
        KeyboardHarness h = punjabi();
        h.press(-2);
        type(h, "7,");
        assertEquals("7,", h.text());
    }

    @Test
    @Config(shadows = KeyboardHarness.RecordingAudioManager.class)
    public void keySoundAndVibrationFollowTheirSettings() {
        // effects is a static list, so it is cleared before the count starts.
        KeyboardHarness.RecordingAudioManager.effects.clear();
        KeyboardHarness h = english();
        Vibrator vibrator = (Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE);
        h.press('a');
        h.press(-105);
        // Defaults: sound on and vibration off; a letter plays the standard key sound and
        // backspace the delete sound, with no vibration.
        assertEquals(Arrays.asList(AudioManager.FX_KEYPRESS_STANDARD, AudioManager.FX_KEYPRESS_DELETE),
                KeyboardHarness.RecordingAudioManager.effects);
        assertEquals(0, shadowOf(vibrator).getMilliseconds());

        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putBoolean(PeldanorKeyboardService.IS_SOUND_ON, false)
                .putBoolean(PeldanorKeyboardService.IS_VIBRATE_ON, true).commit();
        // The restart makes the service read the new settings: 'a' now adds no sound and vibrates
        // for 10 ms.
        h.restart();
        h.press('a');
        assertEquals(2, KeyboardHarness.RecordingAudioManager.effects.size());
        assertEquals(10, shadowOf(vibrator).getMilliseconds());
    }

    /** A repeat with no longer mapping starts over; ਖ਼ is two chars and is removed whole. */
    @Test
    public void multiTapFallsBackToTheFirstTapAndOtherKeysStartAfresh() {
        KeyboardHarness h = punjabi();
        // Two h taps leave one ਹ and four k taps leave one ਕ; a then gives ਾ, and after the space
        // the second a gives ਾ again as a new letter.
        type(h, "hhkkkka a");
        assertEquals("ਹਕਾ ਾ", h.text());
    }

    @Test
    public void capsLockTypesShiftedGurmukhiAndMultiTapsOnIt() {
        KeyboardHarness h = punjabi();
        h.press(-1);
        h.press('K');
        // After the single-shift K the labels shown are back to the unshifted ones.
        assertEquals("ੱਠੇਰ ⇧", keys(h));
        h.press(-1);
        h.press(-1);
        type(h, "KK");
        // Under caps lock the two K taps multi-tap into one letter, which follows the letter from
        // the single-shift K.
        assertEquals("ਖਖ਼", h.text());
    }

    /** A suggestion replaces only the text after the last word marker, nothing after a marker. */
    @Test
    public void suggestionReplacesTheWordAfterTheLastMarker() {
        KeyboardHarness h = english();
        type(h, "go (wo");
        h.service.printWord("world");
        // "(" is a marker, so only "wo" is replaced by "world" followed by a space.
        assertEquals("go (world ", h.text());
        h.press('.');
        h.service.printWord("ok");
        // Nothing follows the full stop, so "ok" is inserted right after it.
        assertEquals("go (world .ok ", h.text());
    }

    /** A picked suggestion ends the multi-tap: the same key then starts a new letter after the space. */
    @Test
    public void sameKeyAfterAPickedSuggestionStartsANewLetter() {
        KeyboardHarness h = punjabi();
        h.press('d');
        // The first suggestion is read before the tap, because tapping commits it with a space.
        String word = ((TextView) h.toolbar().findViewById(R.id.key_0)).getText().toString();
        h.tap(R.id.key_0);
        h.press('d');
        assertEquals(word + " ਦ", h.text());
    }

    @Test
    public void emojiRowTypesAndDeletesWholeEmojiAndLeadsToSymbols() {
        KeyboardHarness h = english();
        h.press(-10);
        // The emoji keyboard's own row has ABC, ?123, space and delete keys, and no shift key.
        assertEquals("ABC?123␣⌫", keys(h));
        h.press(0x1F600);
        // The code point is committed as one surrogate pair, and one backspace removes both chars.
        assertEquals("\uD83D\uDE00", h.text());
        h.press(-105);
        assertEquals("", h.text());
        // -12 leads from the emoji keyboard to the symbols page.
        h.press(-12);
        assertEquals("1234 #+=", keys(h));
    }

    @Test
    public void voiceRowAndDarkThemeUseTheirLayouts() {
        KeyboardHarness h = start(PeldanorKeyboardService.KEYBOARD_THEME, "Dark");
        // The dark theme paints the keyboard view 0xFF212121.
        assertEquals(0xFF212121, ((ColorDrawable) h.keyboardView().getBackground()).getColor());
        h.service.switchAd(true);
        // switchAd(true) shows the voice row of delete, space and enter, with no shift key.
        assertEquals("⌫␣↵", keys(h));
        h.service.switchAd(false);
        h.press(-13);
        assertEquals("123⌫", keys(h));
        // After switchAd(false) the number pad opens, and the dark background is still applied.
        assertEquals(0xFF212121, ((ColorDrawable) h.keyboardView().getBackground()).getColor());
    }
}
