/*
 * Robolectric tests of the word suggestion strip. Typed prefixes are matched against the English
 * and Gurmukhi word lists held by DictionaryDbHelper, words ended by a space or punctuation are
 * learned, tapped suggestions are committed and rank higher with use, and password fields or
 * suggestions turned off leave the strip empty. Each test resets the dictionary singleton and
 * commits the language and suggestion preferences before the harness starts the service.
 */
package com.peldanor.android.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.peldanor.android.keyboard.dao.DictionaryDbHelper;
import com.peldanor.android.keyboard.typing.PeldanorKeyboardService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuggestionTest {

    /**
     * The five suggestion keys in strip order; strip() reads them left to right, so index 0 is the
     * top-ranked word.
     */
    private static final int[] KEYS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4};

    /** Each test starts from the word lists alone: the shared dictionary opens afresh. */
    @Before
    public void freshDictionary() {
        // The old helper is closed first so its connection is released; without nulling the
        // private static "instance" by reflection, getInstance would keep handing out the closed
        // helper.
        DictionaryDbHelper.getInstance(RuntimeEnvironment.getApplication()).close();
        ReflectionHelpers.setStaticField(DictionaryDbHelper.class, "instance", null);
    }

    private static KeyboardHarness start(boolean english, boolean suggestions, int inputType) {
        // commit writes synchronously, so both flags are stored before KeyboardHarness.start
        // creates the service.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(PeldanorKeyboardService.IS_ENGLISH_ON, english)
                .putBoolean(PeldanorKeyboardService.IS_SUGGESTION_ON, suggestions).commit();
        return KeyboardHarness.start(inputType);
    }

    private static KeyboardHarness english() {
        return start(true, true, InputType.TYPE_CLASS_TEXT);
    }

    private static void type(KeyboardHarness h, String keys) {
        for (char c : keys.toCharArray()) {
            h.press(c);
        }
    }

    /** The words shown in the strip, none while it is hidden. */
    private static List<String> strip(KeyboardHarness h) {
        List<String> words = new ArrayList<>();
        // A hidden strip yields an empty list even if its keys still hold old text.
        if (h.toolbar().findViewById(R.id.word_suggestion_strip).getVisibility() == View.VISIBLE) {
            for (int id : KEYS) {
                TextView key = h.toolbar().findViewById(id);
                // Keys left without a word are not VISIBLE, so fewer than five words can come
                // back.
                if (key.getVisibility() == View.VISIBLE) {
                    words.add(key.getText().toString());
                }
            }
        }
        return words;
    }

    private static void assertPrefix(String prefix, List<String> words) {
        for (String word : words) {
            // Each word is lowercased, so a suggestion shown capitalized still matches; the word
            // is the failure message.
            assertTrue(word, word.toLowerCase().startsWith(prefix));
        }
    }

    @Test
    public void typingThShowsFiveWordsStartingWithTh() {
        KeyboardHarness h = english();
        type(h, "th");
        List<String> words = strip(h);
        assertEquals(5, words.size());
        // A set of the same size proves the five words are distinct.
        assertEquals(5, new HashSet<>(words).size());
        assertPrefix("th", words);
    }

    @Test
    public void tappedSuggestionReplacesWordAndRanksHigher() {
        KeyboardHarness h = english();
        type(h, "go th");
        // The fourth word is picked so that moving to index 0 shows a real change of rank.
        String chosen = strip(h).get(3);
        h.tap(R.id.key_3);
        // The tap replaces only the prefix "th" after "go " and appends a space.
        assertEquals("go " + chosen + " ", h.text());
        type(h, "th");
        assertEquals(chosen, strip(h).get(0));
    }

    @Test
    public void wordEndedBySpaceOrPunctuationIsLearned() {
        KeyboardHarness h = english();
        // "thqz" is ended by a space and "xqv" by a full stop; both then rank first for their
        // prefixes "th" and "xq".
        type(h, "thqz xqv.");
        type(h, "th");
        assertEquals("thqz", strip(h).get(0));
        type(h, " xq");
        assertEquals("xqv", strip(h).get(0));
    }

    @Test
    public void punjabiModeSuggestsGurmukhiWordsFromTheList() throws Exception {
        KeyboardHarness h = start(false, true, InputType.TYPE_CLASS_TEXT);
        type(h, "k");
        // In Punjabi mode the k key prints ਕ, and the suggestions below must start with it.
        assertEquals("ਕ", h.text());
        List<String> list = new ArrayList<>();
        // The asset list is read line by line as UTF-8, and each suggestion shown must be one of
        // its lines.
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                h.service.getAssets().open("punjabi_words.txt"), "UTF-8"));
        for (String line; (line = reader.readLine()) != null; ) {
            list.add(line);
        }
        List<String> words = strip(h);
        assertEquals(5, words.size());
        for (String word : words) {
            assertTrue(word, word.startsWith("ਕ") && list.contains(word));
        }
    }

    @Test
    public void passwordFieldLearnsAndSuggestsNothing() {
        KeyboardHarness h = start(true, true, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        type(h, "thqz th");
        // Typing "thqz th" in a password field shows nothing, and the fresh English field below
        // does not offer "thqz", so nothing was learned.
        assertTrue(strip(h).isEmpty());
        h = english();
        type(h, "th");
        assertTrue(!strip(h).contains("thqz"));
        // A numeric PIN, and a password field with a flag, are password fields too.
        h = start(true, true, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The PIN is ended by a newline; the plain number field then shows an empty strip for
        // "24".
        type(h, "2468\n");
        h = start(true, true, InputType.TYPE_CLASS_NUMBER);
        type(h, "24");
        assertTrue(strip(h).isEmpty());
        h = start(true, true, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        type(h, "thqz th");
        assertTrue(strip(h).isEmpty());
    }

    @Test
    public void suggestionsOffKeepsStripHidden() {
        // Suggestions are off while English stays on, so only the preference keeps the strip
        // hidden.
        KeyboardHarness h = start(true, false, InputType.TYPE_CLASS_TEXT);
        type(h, "th");
        assertTrue(strip(h).isEmpty());
    }

    @Test
    public void moreUsesRankFirstAndReAddingKeepsOneEntry() {
        KeyboardHarness h = english();
        type(h, "th");
        String once = strip(h).get(3);
        h.tap(R.id.key_3);
        type(h, "th");
        // After the first pick, "once" has one use; "twice" is picked from index 4 to give it a
        // use too.
        String twice = strip(h).get(4);
        h.tap(R.id.key_4);
        type(h, "th");
        // The test relies on "twice" sitting at index 1 here; a second pick gives it two uses,
        // which puts it above "once".
        h.tap(R.id.key_1);
        // A capital T still brings up words starting with "th", and the set check shows the
        // re-picked word appears only once.
        type(h, "Th");
        List<String> words = strip(h);
        assertEquals(twice, words.get(0));
        assertEquals(once, words.get(1));
        assertEquals(5, new HashSet<>(words).size());
        assertPrefix("th", words);
    }
}
