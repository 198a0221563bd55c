/*
 * Robolectric tests of the TooltipView toolbar and the keyboards it switches between. They cover
 * emoji mode, entered with key code -10 and left with -11, the emoji pager and its category
 * buttons, the repeating delete on the emoji strip, the language tabs, the Gurmukhi mapping and
 * number bars, the close and tutorial buttons, and the light and dark colours. Each test commits
 * IS_ENGLISH_ON before starting the harness. Views are looked up through h.toolbar() at each call,
 * because a restart can render a new toolbar.
 */
package com.peldanor.android.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.peldanor.android.keyboard.payment.preference.AppPreference;
import com.peldanor.android.keyboard.tutorial.LoadingActivity;
import com.peldanor.android.keyboard.tutorial.SettingsActivity;
import com.peldanor.android.keyboard.typing.PeldanorKeyboardService;
import com.peldanor.android.keyboard.typing.TooltipView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolbarTest {

    /**
     * The eight category buttons in pager order: button i turns to page i, as the category test
     * asserts.
     */
    private static final int[] CATEGORY_BUTTONS = {R.id.emo_people, R.id.emo_nature, R.id.emo_food,
            R.id.emo_places, R.id.emo_activity, R.id.emo_object, R.id.emo_symbol, R.id.emo_flag};

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static KeyboardHarness start(boolean english) {
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putBoolean(PeldanorKeyboardService.IS_ENGLISH_ON, english).commit();
        return KeyboardHarness.start(InputType.TYPE_CLASS_TEXT);
    }

    /**
     * Generic so callers assign straight to TextView or ViewPager; the wrong type fails with
     * ClassCastException at the caller.
     */
    private static <T extends View> T view(KeyboardHarness h, int id) {
        return h.toolbar().findViewById(id);
    }

    private static int shownIcon(KeyboardHarness h, int id) {
        // Uses the shadow to read which drawable resource the icon was created from, which tells
        // the activated icon from the normal one.
        return shadowOf(((ImageView) view(h, id)).getDrawable()).getCreatedFromResId();
    }

    private static int color(int colorId) {
        return context().getColor(colorId);
    }

    /** Taps the emoji with this code on the pager's loaded pages. */
    private static void tapEmoji(KeyboardHarness h, String code) {
        ViewPager pager = view(h, R.id.emoji_container_pager);
        // Only pages the pager has already created are searched, so an emoji on a page not yet
        // loaded fails; the flag test therefore turns to the flag page first.
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            for (int j = 0; j < grid.getCount(); j++) {
                // Items are code strings such as "1f600"; the match clicks that position, then
                // idles 100 ms so the commit reaches the editor.
                if (code.equals(grid.getItemAtPosition(j))) {
                    grid.performItemClick(grid.getChildAt(j), j, j);
                    h.idle(100);
                    return;
                }
            }
        }
        fail("no emoji " + code);
    }

    private static boolean hasKey(Keyboard keyboard, int code) {
        for (Keyboard.Key key : keyboard.getKeys()) {
            // Only the primary code of each key is compared.
            if (key.codes[0] == code) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void toolbarIsShownInTheKeyboardWindowOnEveryShow() {
        KeyboardHarness h = start(true);
        // isShown is true only if the toolbar and all its ancestors are visible, so this checks
        // that the toolbar sits in a shown window.
        assertTrue(h.toolbar().isShown());
        h.restart();
        assertTrue(h.toolbar().isShown());
    }

    @Test
    public void emojiKeyShowsTheEmojiKeyboardAndStripWithPeople() {
        KeyboardHarness h = start(true);
        h.press(-10);
        // The emoji keyboard is the one carrying the -11 key that leads back to letters.
        assertTrue(hasKey(h.keyboard(), -11));
        assertEquals(View.VISIBLE, view(h, R.id.emoji_strip).getVisibility());
        assertEquals(View.GONE, view(h, R.id.mainView).getVisibility());
        // Emoji mode opens on page 0, with only the people icon activated.
        assertEquals(0, ((ViewPager) view(h, R.id.emoji_container_pager)).getCurrentItem());
        assertEquals(R.drawable.ic_emoji_people_activated_lxx_light, shownIcon(h, R.id.emo_people));
        assertEquals(R.drawable.ic_emoji_nature_normal_lxx_light, shownIcon(h, R.id.emo_nature));
    }

    @Test
    public void categoryButtonsAndSwipesTurnToTheirPageAndHighlightIt() {
        KeyboardHarness h = start(true);
        h.press(-10);
        ViewPager pager = view(h, R.id.emoji_container_pager);
        // Tapping from the last button back to the first changes page on each tap and ends on page
        // 0, so people is activated and flag is normal again.
        for (int i = CATEGORY_BUTTONS.length - 1; i >= 0; i--) {
            h.tap(CATEGORY_BUTTONS[i]);
            assertEquals(i, pager.getCurrentItem());
        }
        assertEquals(R.drawable.ic_emoji_people_activated_lxx_light, shownIcon(h, R.id.emo_people));
        assertEquals(R.drawable.ic_emoji_flag_normal_lxx_light, shownIcon(h, R.id.emo_flag));
        // Setting the page directly stands in for a swipe: the highlight follows the page change,
        // and page 5 activates the objects icon while people turns normal.
        pager.setCurrentItem(5);
        assertEquals(R.drawable.ic_emoji_objects_activated_lxx_light, shownIcon(h, R.id.emo_object));
        assertEquals(R.drawable.ic_emoji_people_normal_lxx_light, shownIcon(h, R.id.emo_people));
    }

    @Test
    public void tappingAnEmojiCommitsItAndAFlagBothCodePoints() {
        KeyboardHarness h = start(true);
        h.press(-10);
        // The single code commits one code point, and the flag code's two hex parts joined by "_"
        // each commit one, which gives six chars in all.
        tapEmoji(h, "1f600");
        h.tap(R.id.emo_flag);
        tapEmoji(h, "1f1ee_1f1f3");
        assertEquals("\uD83D\uDE00\uD83C\uDDEE\uD83C\uDDF3", h.text());
    }

    @Test
    public void stripDeleteDeletesAndRepeatsWhileHeldUntilUpOrCancel() {
        KeyboardHarness h = start(true);
        h.press(-10);
        // The cursor is put at the end, so each delete removes the last letter.
        h.editor.setText("abcdefghij");
        h.editor.setSelection(10);
        View delete = view(h, R.id.action_del);
        // Touch down deletes one letter at once (j).
        KeyboardHarness.touch(delete, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals("abcdefghi", h.text());
        // After 399 ms nothing more has gone; the first repeat falls at 400 ms.
        h.idle(399);
        assertEquals("abcdefghi", h.text());
        h.idle(1);
        assertEquals("abcdefgh", h.text());
        // Repeats then come every 100 ms, so 200 ms more removes g and h.
        h.idle(200);
        assertEquals("abcdef", h.text());
        KeyboardHarness.touch(delete, MotionEvent.ACTION_UP, 5, 5);
        // After ACTION_UP a whole second passes with no further delete.
        h.idle(1000);
        assertEquals("abcdef", h.text());
        KeyboardHarness.touch(delete, MotionEvent.ACTION_DOWN, 5, 5);
        h.idle(400);
        // A second press removes f at once and e at 400 ms; ACTION_CANCEL stops the repeat just as
        // ACTION_UP does, leaving "abcd".
        KeyboardHarness.touch(delete, MotionEvent.ACTION_CANCEL, 5, 5);
        h.idle(1000);
        assertEquals("abcd", h.text());
    }

    @Test
    public void abcKeyLeavesEmojiMode() {
        KeyboardHarness h = start(true);
        h.press(-10);
        h.press(-11);
        assertEquals(View.GONE, view(h, R.id.emoji_strip).getVisibility());
        assertEquals(View.VISIBLE, view(h, R.id.mainView).getVisibility());
        // Having the q key proves the letters keyboard is back.
        assertTrue(hasKey(h.keyboard(), 'q'));
    }

    @Test
    public void languageTabsSwitchLanguageAndTheChoiceIsKept() {
        KeyboardHarness h = start(true);
        h.tap(R.id.lang_selected);
        assertFalse(h.service.isEnglishOnBool());
        // The stored flag is read with a default of true, so a preference that was never written
        // would fail this check.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context())
                .getBoolean(PeldanorKeyboardService.IS_ENGLISH_ON, true));
        // The restart re-reads the stored choice: Punjabi stays on, its tab is highlighted, and
        // the number bar is shown.
        h.restart();
        assertFalse(h.service.isEnglishOnBool());
        assertEquals(color(R.color.highlight_color_light), ((TextView) view(h, R.id.lang_selected)).getCurrentTextColor());
        assertEquals(color(R.color.secondary_text_light), ((TextView) view(h, R.id.english_selected)).getCurrentTextColor());
        assertEquals(View.VISIBLE, view(h, R.id.langNumberBar).getVisibility());
        h.tap(R.id.english_selected);
        assertTrue(h.service.isEnglishOnBool());
        // The number bar is shown only while Punjabi is on.
        assertEquals(View.GONE, view(h, R.id.langNumberBar).getVisibility());
        h.press('k');
        assertEquals("k", h.text());
    }

    @Test
    public void mappingBarShowsTheKeysTapsAndPrintsTheOneTapped() {
        KeyboardHarness h = start(false);
        h.press('k');
        // Pressing k shows the key pressed and, in order, its Gurmukhi letters.
        assertEquals(View.VISIBLE, view(h, R.id.lang_suggestion_strip).getVisibility());
        assertEquals("k", ((TextView) view(h, R.id.char_pressed_map)).getText().toString());
        assertEquals("ਕ", ((TextView) view(h, R.id.map_key_0)).getText().toString());
        assertEquals("ਖ", ((TextView) view(h, R.id.map_key_1)).getText().toString());
        h.tap(R.id.map_key_1);
        // Tapping the second mapped letter adds it after ਕ instead of replacing ਕ.
        assertEquals("ਕਖ", h.text());
    }

    @Test
    public void numberBarCommitsTheDigitTappedAndEndsTheMultiTap() {
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putBoolean(PeldanorKeyboardService.IS_MAPPING_ON, false).commit();
        KeyboardHarness h = start(false);
        h.press('k');
        h.tap(((ViewGroup) view(h, R.id.langNumberBar)).getChildAt(1));
        h.press('k');
        // k gives ਕ, the number bar's child at index 1 commits ੧, and the next k starts a new
        // letter instead of cycling ਕ, giving three chars.
        assertEquals("ਕ੧ਕ", h.text());
    }

    @Test
    public void closeButtonHidesTheKeyboard() {
        KeyboardHarness h = start(true);
        h.tap(R.id.keyboard_close);
        // The close button's request to hide the keyboard reaches the harness.
        assertTrue(h.hideRequested);
    }

    @Test
    public void tutorialButtonOpensSettingsForProAndLoadingForOthers() {
        KeyboardHarness h = start(true);
        h.tap(R.id.tutorial_button);
        assertEquals(LoadingActivity.class.getName(),
                shadowOf(h.service).getNextStartedActivity().getComponent().getClassName());
        AppPreference.setProUser(h.service);
        h.tap(R.id.tutorial_button);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(h.service).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lightAndDarkToolbarsFollowTheKeyboardTheme() {
        KeyboardHarness h = start(true);
        // Shown again, the toolbar is the one onStartInputView rendered, not the window's first.
        h.restart();
        // Light theme: background 0xFFF5F5F5 and number text 0xFF212121.
        assertToolbarColours(h, 0xFFF5F5F5, 0xFF212121, R.color.highlight_color_light);
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString(PeldanorKeyboardService.KEYBOARD_THEME, "Dark").commit();
        h.restart();
        // Dark theme: background 0xFF212121 and number text 0xFFEEEEEE, with the dark highlight on
        // the selected tab.
        assertToolbarColours(h, 0xFF212121, 0xFFEEEEEE, R.color.highlight_color_dark);
    }

    private static void assertToolbarColours(KeyboardHarness h, int background, int text, int tabColorId) {
        TooltipView toolbar = h.toolbar();
        // The toolbar's first child must have a ColorDrawable background, or the cast throws.
        assertEquals(background, ((ColorDrawable) toolbar.getChildAt(0).getBackground()).getColor());
        ViewGroup numbers = view(h, R.id.langNumberBar);
        assertEquals(text, ((TextView) numbers.getChildAt(0)).getCurrentTextColor());
        assertEquals(color(tabColorId), ((TextView) view(h, R.id.english_selected)).getCurrentTextColor());
    }
}
