/*
 * Implements an Android input method: a soft keyboard that switches among English or
 * second-language letter layouts, symbol, number-pad and emoji layouts, commits key presses to the
 * focused field, and drives a TooltipView toolbar with word suggestions, multi-tap mapping choices
 * and voice typing. onCreate reads preferences and builds the key mapper, suggestion handlers and
 * the speech Recorder binding; onStartInputView reloads preferences and layouts and recreates the
 * views whenever input starts. onPress gives sound, vibration and word counting before onKey
 * commits text and then either schedules a debounced suggestion lookup or, on a word marker,
 * stores the finished word in the dictionary. Voice results arrive through Recorder callbacks, and
 * a once-a-second poll waits for the final result.
 */
package com.peldanor.android.keyboard.typing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import com.garvenex.speechtotext.Recorder;
import com.garvenex.speechtotext.SpeechService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.peldanor.android.keyboard.R;
import com.peldanor.android.keyboard.dao.DaoController;
import com.peldanor.android.keyboard.payment.preference.AppPreference;
import com.peldanor.android.keyboard.util.AdUtil;
import com.peldanor.android.keyboard.util.AppConstant;
import com.peldanor.android.keyboard.util.AppKeyboardView;
import com.peldanor.android.keyboard.util.AppTracker;
import com.peldanor.android.keyboard.util.MyLg;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own keyboard action listener, speech result listener and recording status listener,
 * so all three kinds of callback land in this class and share its fields.
 */
public class PeldanorKeyboardService extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener,
        SpeechService.Listener, Recorder.RecordingStatusListener {

    /**
     * Preference keys; the same strings are used for reading in readSharedPreferences and for
     * writing in writeSharedPreferences and switchLanguage, so renaming one loses values stored
     * under the old key.
     */
    public static final String IS_ENGLISH_ON = "IS_ENGLISH_ON";
    public static final String IS_SOUND_ON = "IS_SOUND_ON";
    public static final String IS_VIBRATE_ON = "IS_VIBRATE_ON";
    public static final String KEYBOARD_THEME = "KEYBOARD_THEME";
    public static final String IS_MAPPING_ON = "IS_MAPPING_ON";
    public static final String IS_SUGGESTION_ON = "IS_SUGGESTION_ON";
    public static final String CURRENT_DATE = "CURRENT_DATE";
    public static final String ENGLISH_WORD_COUNT = "ENGLISH_WORD_COUNT";
    public static final String LANGUAGE_WORD_COUNT = "LANGUAGE_WORD_COUNT";

    private static final String LOGTAG = "PeldanorKeyboardService";
    /**
     * Custom negative key codes matched in onKey; the keys must send these exact values for the
     * emoji, symbol and number-pad switches to work.
     */
    private static final int KEYCODE_EMOJI = -10;
    private static final int KEYCODE_EMOJI_TO_ABC = -11;
    private static final int KEYCODE_EMOJI_TO_SYMBOL = -12;
    private static final int KEYCODE_NUMBERPAD = -13;
    private static final int KEYCODE_NUMBERPAD_SHIFTED = -14;
    /**
     * KEYCODE_ENTER and KEYCODE_SPACE are plain character codes, so isWordMarker lists them
     * alongside the other marker characters.
     */
    private static final int KEYCODE_ENTER = 10;
    private static final int KEYCODE_BACKSPACE = -105;
    public static final int KEYCODE_SPACE = 32;
    private static final String EMPTY_STRING = "";
    /**
     * Mode flags are static, so they keep their values for as long as the class is loaded rather
     * than belonging to one service instance; readSharedPreferences refreshes them at creation and
     * at each input start.
     */
    private static boolean isEnglishON;
    private static boolean isMappingBarON;
    private static boolean isSoundON;
    private static boolean isVibrateON;
    private static boolean isSuggestionON;
    private static boolean isAdON;
    private static boolean isEmojiON;
    private static String keyboardTheme;
    private AppKeyboardView keyboardView;
    private PeldanorKeyboard abcKeyboard;
    private PeldanorKeyboard abcShiftedKeyboard;
    private PeldanorKeyboard abcCappedKeyboard;
    private PeldanorKeyboard symbolKeyboard;
    private PeldanorKeyboard symbolShiftedKeyboard;
    private PeldanorKeyboard numberPadKeyboard;
    private PeldanorKeyboard numberPadShiftedKeyboard;
    private PeldanorKeyboard emojiKeyboard;
    private Vibrator vibratorService;
    private TooltipView tooltipView;
    private String currentDate;
    private Long englishWordCount = 0l;
    private Long languageWordCount = 0l;
    /**
     * Labels of consecutive taps on the same key, used by onKey to look up multi-tap mappings,
     * e.g. "k" after one tap and "kk" after a second; resetKeyboardState empties it.
     */
    private String keyTaps = "";
    private String previousKeyLabel = "";
    /**
     * Text committed by the last mapped tap; onKey deletes exactly its length before committing
     * the next multi-tap output, and createTooltipSuggestions builds the mapping bar only while it
     * is non-empty.
     */
    private String previousPrintedChar = "";
    /**
     * Key code of the last key onKey handled, or 0 after resetKeyboardState; countWords compares
     * it with the pressed key so a run of word markers counts as one word end.
     */
    private int previousPrimaryCode = 0;
    /**
     * Patterns used by deleteCharacter to decide how many UTF-16 units one backspace removes;
     * regexChar is tested before regex.
     */
    private final String regex = "([\\ud83c\\udc00-\\ud83e\\udeff\\udbb9\\udce5-\\udbb9\\udcee])";
    private final String regexChar = "([\\ud83c\\udde6-\\ud83c\\uddff])";
    private KeyHandler keyHandler;
    private SuggestionHandler englishSuggestionHandler;
    private SuggestionHandler languageSuggestionHandler;
    /**
     * Lookup word and mapping flag handed from getSuggestion to the delayed callSuggestionHandler;
     * both are read again when the background lookup finishes.
     */
    String text = "";
    boolean hasMappings = false;
    /**
     * Set in onStartInputView from the field's input type; while true no words are added to the
     * dictionary and suggestion lookups produce an empty list.
     */
    private boolean isPassword;
    private AppTracker mTracker;
    /**
     * Set by any key press and cleared on each new binding, so onUnbindInput logs the app only if
     * a key was pressed while it was bound.
     */
    private boolean userHasTypedFlag = false;
    private String applicationPackage = "";
    private String speechToTextResult = "";
    /**
     * Length of the selection present when input started; only the first backspace uses it, after
     * which it is 0.
     */
    private int textSelectionIndex = 0;

    // polling for the final Garvenex response
    Handler garvenexHandler;
    /**
     * Created lazily by startResponseCheck and reused, so every poll posts the same runnable
     * object.
     */
    Runnable garvenexRunnable;
    // handler to set suggestion
    Handler handler = new Handler();
    /**
     * Debounce target: getSuggestion posts this 100 ms after the latest key and removes any
     * earlier pending post, so a fast run of keys triggers one lookup.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            callSuggestionHandler();
        }
    };

    public PeldanorKeyboardService() {}

    /**
     * readSharedPreferences must run before createKeyboard, because createKeyboard calls
     * isLightTheme, which reads keyboardTheme loaded from those preferences.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mTracker = new AppTracker(getApplicationContext());
        // Read stored shared preferences.
        readSharedPreferences();
        // clear Pro User
        AppPreference.clearProUser(this);
        // Initialize default keyboard
        if (isEnglishOnBool()) {
            // Only the letter layout is built here; loadKeyboards builds the full set when input
            // starts.
            abcKeyboard = createKeyboard(R.integer.eng_keyboard_abc);
        } else {
            abcKeyboard = createKeyboard(R.integer.lang_keyboard_abc);
        }
        vibratorService = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The key mapper and both suggestion handlers are built once per service from file names
        // in string resources; the third argument is 1 for English and 0 for the other language.
        keyHandler = new KeyHandler(getApplicationContext(), getString(R.string.mapping_file));
        englishSuggestionHandler = new SuggestionHandler(getApplicationContext(), getString(R.string.eng_suggestion_file), 1);
        languageSuggestionHandler = new SuggestionHandler(getApplicationContext(), getString(R.string.lang_suggestion_file), 0);
        // fetch remote config
        fetchRemoteConfig();
        // initialize the speech recognizer
        MyLg.e(LOGTAG, "Bind Garvenex Recorder");
        // Paired with Recorder.unbind in onDestroy.
        Recorder.bind(this);
    }


    /**
     * Registers defaults, then fetches in the background; activate runs only if the fetch
     * succeeds, so until then reads return the defaults or the last activated values. Exceptions
     * raised while setting up are printed and ignored.
     */
    private void fetchRemoteConfig() {
        try{
            MyLg.e(LOGTAG, "Remote Config Fetch");
            Log.e("Amar", "Fetching Service");
            // read remote config
            final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // Remote Config treats this as a maximum cache age in seconds: 43200 s is 12 hours, so
            // within that time cached values are used instead of asking the server.
            long cacheExpiration = 43200L;
            MyLg.e(LOGTAG, "Check Config Refresh: " + cacheExpiration);
            /**
             * initialize default config
             */
            Map<String, Object> remoteConfigDefaultMap = new HashMap<>();
            remoteConfigDefaultMap.put("force_update_required", false);
            remoteConfigDefaultMap.put("force_update_current_version", AppConstant.DEFAULT_CURRENT_VERSION);
            remoteConfigDefaultMap.put("force_update_store_url", "https://play.google.com/store/apps/details?id=com.peldanor.android.keyboard.punjabi");
            remoteConfigDefaultMap.put("enable_google_speech", false);
            remoteConfigDefaultMap.put("speech_to_text_version", AppConstant.DEFAULT_SPEECH_TO_TEXT_VERSION);
            remoteConfigDefaultMap.put("show_mic_option", true);
            remoteConfigDefaultMap.put("show_app_suggestions_tile", true);
            remoteConfigDefaultMap.put("show_app_suggestions_icon", true);
            remoteConfigDefaultMap.put("speech_free_usage_limit", AppConstant.DEFAULT_SPEECH_FREE_USAGE_LIMIT);

            firebaseRemoteConfig.setDefaultsAsync(remoteConfigDefaultMap);

            // asynchronously fetch remote config
            firebaseRemoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                firebaseRemoteConfig.activate();
                            }
                        }
                    });
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }


    @Override
    public View onCreateInputView() {

        // Every new input view starts on a letter or number layout, so the emoji and isAdON flags
        // are cleared here; createKeyboard and onKey read them afterwards.
        isEmojiON = false;
        isAdON = false;
        // Inflate keyboard view from XML file.
        if (isLightTheme()) {
            keyboardView = (AppKeyboardView) getLayoutInflater().inflate(R.layout.keyboard_light, null);
        } else {
            keyboardView = (AppKeyboardView) getLayoutInflater().inflate(R.layout.keyboard_dark, null);
        }
        // abcKeyboard must already exist, built in onCreate or by loadKeyboards, before this view
        // is inflated.
        keyboardView.setKeyboard(abcKeyboard);
        // Setup key listener.
        keyboardView.setOnKeyboardActionListener(this);
        // Disable standard keyboard hover popup.
        keyboardView.setPreviewEnabled(false);
        // Return keyboard view that we have just created.
        return keyboardView;
    }

    /**
     * Same as onCreateInputView but inflates the number layout and starts on
     * numberPadShiftedKeyboard; numberPadHandler, its only caller here, flips that at once, so the
     * first press of the number key shows numberPadKeyboard.
     */
    public View onCreateNumberInputView() {

        isEmojiON = false;
        isAdON = false;
        // Inflate keyboard view from XML file.
        if (isLightTheme()) {
            keyboardView = (AppKeyboardView) getLayoutInflater().inflate(R.layout.keyboard_number_light, null);
        } else {
            keyboardView = (AppKeyboardView) getLayoutInflater().inflate(R.layout.keyboard_number_dark, null);
        }
        keyboardView.setKeyboard(numberPadShiftedKeyboard);
        // Setup key listener.
        keyboardView.setOnKeyboardActionListener(this);
        // Disable standard keyboard hover popup.
        keyboardView.setPreviewEnabled(false);
        // Return keyboard view that we have just created.
        return keyboardView;
    }

    /**
     * Order matters: preferences are read first so loadKeyboards builds the right language and
     * theme, and loadKeyboards runs before onCreateInputView because the new view is given
     * abcKeyboard. The selection length, e.g. characters 3 to 8 selected gives 5, is taken from
     * the editor info before anything else.
     */
    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        /**
         * Set Text Selection Index: the length of the selection present at start
         */
        textSelectionIndex = info.initialSelEnd - info.initialSelStart;
        // Re-read keyboard preferences.
        readSharedPreferences();
        loadKeyboards();
        // Initialize input view.
        setInputView(onCreateInputView());
        int outAction = info.imeOptions;
        Log.e("Amar","PackageName : "+info.packageName);

        // Membership in the allowed package list changes only the fourth argument passed to
        // renderToolbar below.
        boolean isAllowedPackage = AdUtil.getAllowedPackagesListForAppSuggestions().contains(info.packageName);

        // A new TooltipView is created on each input start and replaces the one held in
        // tooltipView, so later toolbar calls go to this one.
        setCandidatesView(onCreateCandidatesView());
        if(isAllowedPackage){
            tooltipView.renderToolbar(false, false, false, true);
        }else{
            tooltipView.renderToolbar(false, false, false, false);
        }
        setCandidatesViewShown(true);
        // The window sized the toolbar's area while the candidates were still hidden; toggling the
        // extract view makes it apply the area's visibility again, so the toolbar shows.
        setExtractViewShown(false);
        setExtractViewShown(true);
        // check for password input
        int inputType = info.inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        // Class and variation are compared, whatever flags the field adds. Only these combinations
        // set isPassword, which turns off dictionary learning and suggestion lookups.
        if (inputType == InputType.TYPE_TEXT_VARIATION_URI ||
                inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI) ||
                inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) ||
                inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
                inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) ||
                inputType == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD ||
                inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) ||
                inputType == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
            isPassword = true;
        } else {
            isPassword = false;
        }
    }

    /**
     * The binding's uid can map to several packages; only the first name returned is kept, and an
     * empty string when none are found.
     */
    @Override
    public void onBindInput() {
        super.onBindInput();
        userHasTypedFlag = false; // flag to decide USED_WITH_APP Event
        int uid = getCurrentInputBinding().getUid();
        String[] packageNames = getPackageManager().getPackagesForUid(uid);
        if (packageNames != null && packageNames.length > 0) {
            applicationPackage = packageNames[0];
        } else {
            applicationPackage = EMPTY_STRING;
        }
    }

    /**
     * Logs one usage event per binding in which a key was pressed; the app label falls back to
     * "UNKNOWN" when the package lookup fails.
     */
    @Override
    public void onUnbindInput() {
        super.onUnbindInput();
        if(userHasTypedFlag) {
            ApplicationInfo info = null;
            try {
                info = getPackageManager().getApplicationInfo(applicationPackage, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(LOGTAG, "Could not load package details");
            }
            String applicationName = info != null ? (String) getPackageManager().getApplicationLabel(info): "UNKNOWN";
            mTracker.logUSED_WITH_APPEvent(applicationPackage, applicationName);
        }
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        // Saves language, date and word counts each time the keyboard view closes, so counts
        // survive until the next readSharedPreferences; any voice capture in the toolbar is
        // stopped as well.
        super.onFinishInputView(finishingInput);
        // Save keyboard preferences.
        writeSharedPreferences();
        // if voice is being captured, cancel capture and hide
        if(tooltipView != null) {
            tooltipView.stopVoiceSearch();
        }
    }

    /**
     * Defaults: English on, sound on, vibration off, mapping bar on, suggestions on, empty date,
     * zero counts, light theme. Sound, vibration, mapping, suggestion and theme are only read by
     * this class, never written.
     */
    private void readSharedPreferences() {
        // Read previously saved preferences.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        isEnglishON = sharedPreferences.getBoolean(IS_ENGLISH_ON, true);
        isSoundON = sharedPreferences.getBoolean(IS_SOUND_ON, true);
        isVibrateON = sharedPreferences.getBoolean(IS_VIBRATE_ON, false);
        isMappingBarON = sharedPreferences.getBoolean(IS_MAPPING_ON, true);
        isSuggestionON = sharedPreferences.getBoolean(IS_SUGGESTION_ON, true);
        currentDate = sharedPreferences.getString(CURRENT_DATE, "");
        englishWordCount = sharedPreferences.getLong(ENGLISH_WORD_COUNT, 0l);
        languageWordCount = sharedPreferences.getLong(LANGUAGE_WORD_COUNT, 0l);
        keyboardTheme = sharedPreferences.getString(KEYBOARD_THEME, getString(R.string.kbd_theme_light));
    }

    private void writeSharedPreferences() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_ENGLISH_ON, isEnglishON);
        editor.putString(CURRENT_DATE, currentDate);
        editor.putLong(ENGLISH_WORD_COUNT, englishWordCount);
        editor.putLong(LANGUAGE_WORD_COUNT, languageWordCount);
        // commit writes synchronously, so the values are stored before the view finishes closing.
        editor.commit();
    }

    /**
     * Builds only the layouts for the current mode: one emoji-people keyboard when isAdON or emoji
     * mode is on, otherwise the five letter and symbol layouts for the active language plus both
     * number pads. Fields for other modes keep their earlier objects. It ends with
     * resetKeyboardState so no multi-tap state crosses a layout change.
     */
    private void loadKeyboards(){
        if(isAdON) {
            emojiKeyboard = createKeyboard(R.integer.keyboard_emo_people);
        }else {
            if (!isEmojiON) {
                if (isEnglishON) {
                    Log.e(LOGTAG, "LANGUAGE ENGLISH");
                    abcKeyboard = createKeyboard(R.integer.eng_keyboard_abc);
                    abcShiftedKeyboard = createKeyboard(R.integer.eng_keyboard_abc_shifted);
                    abcCappedKeyboard = createKeyboard(R.integer.eng_keyboard_abc_capped);
                    symbolKeyboard = createKeyboard(R.integer.eng_keyboard_symbol);
                    symbolShiftedKeyboard = createKeyboard(R.integer.eng_keyboard_symbol_shifted);
                } else {
                    Log.e(LOGTAG, "LANGUAGE ENGLISH OFF");
                    abcKeyboard = createKeyboard(R.integer.lang_keyboard_abc);
                    abcShiftedKeyboard = createKeyboard(R.integer.lang_keyboard_abc_shifted);
                    abcCappedKeyboard = createKeyboard(R.integer.lang_keyboard_abc_capped);
                    symbolKeyboard = createKeyboard(R.integer.lang_keyboard_symbol);
                    symbolShiftedKeyboard = createKeyboard(R.integer.lang_keyboard_symbol_shifted);
                }
                numberPadKeyboard = createKeyboard(R.integer.keyboard_numpad);
                numberPadShiftedKeyboard = createKeyboard(R.integer.keyboard_numpad_shifted);
            } else {
                emojiKeyboard = createKeyboard(R.integer.keyboard_emo_people);
            }
        }
        resetKeyboardState();
    }

    /**
     * Picks the XML by priority isAdON, then isEmojiON, then isEnglishON, else the second
     * language, each in a light or dark form; both number-pad IDs always use R.xml.numpad. For
     * example, with isAdON true the emoji-people ID is built from lang_light or lang_dark. The ID
     * is passed on to PeldanorKeyboard unchanged.
     */
    private PeldanorKeyboard createKeyboard(Integer keyboardID) {
        int keyboardXMLID;
        if(isAdON) {
            keyboardXMLID = (isLightTheme()) ? R.xml.lang_light : R.xml.lang_dark;
        }else if(isEmojiON){
            keyboardXMLID = (isLightTheme()) ? R.xml.emoji_light : R.xml.emoji_dark;
        }else if(isEnglishON){
            keyboardXMLID = (isLightTheme()) ? R.xml.english_light : R.xml.english_dark;
        }else{
            keyboardXMLID = (isLightTheme()) ? R.xml.lang_light : R.xml.lang_dark;
        }
        // If key board is number pad than override it with number pad xml file.
        if(keyboardID == R.integer.keyboard_numpad || keyboardID == R.integer.keyboard_numpad_shifted) {
            keyboardXMLID = R.xml.numpad;
        }
        return new PeldanorKeyboard(this, keyboardXMLID, keyboardID);
    }

    /**
     * Maps backspace, space and done or enter to their dedicated system effects and every other
     * code to the standard click; the code is the raw primary code from onPress.
     */
    private void playKeySound(int primaryCodes) {
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        switch (primaryCodes) {
            case KEYCODE_BACKSPACE:
                audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
                break;
            case KEYCODE_SPACE:
                audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
                break;
            case Keyboard.KEYCODE_DONE:
            case KEYCODE_ENTER:
                audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
                break;
            default:
                audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
                break;
        }
    }

    /**
     * Called after onPress for the same key. Each case commits text or switches layout, then the
     * tail of the method chooses between refreshing suggestions and closing the current word.
     */
    @Override
    public void onKey(int primaryCode, int[] ints) {
        MyLg.e(LOGTAG, "onKey " + primaryCode);
        String currentKeyMapping = EMPTY_STRING;
        InputConnection ic = getCurrentInputConnection();
        // if ic is not found return
        if (ic == null) {
            return;
        }
        // read before the key is committed: once a marker is typed, there is no last word
        String lastTypedWord = getLastTypedWord();
        switch (primaryCode) {
            case KEYCODE_BACKSPACE:
                // A nonzero textSelectionIndex is the length of the selection present at start.
                // Committing empty text replaces the current selection, and the index is then
                // cleared so later backspaces delete one character at a time.
                if(textSelectionIndex > 0) {
                    ic.commitText("", 0);
                    textSelectionIndex = 0;
                }else {
                    deleteCharacter();
                }
                resetKeyboardState();
                break;
            case Keyboard.KEYCODE_DELETE:
                // Removes one UTF-16 unit without the emoji handling of deleteCharacter and
                // without resetting the multi-tap state.
                ic.deleteSurroundingText(1, 0);
                break;
            case KEYCODE_SPACE:
                // (char) 32 is a single space; previousPrimaryCode is set after the reset so
                // countWords sees consecutive spaces as one word end.
                ic.commitText(String.valueOf((char) Math.abs(primaryCode)), 1);
                resetKeyboardState();
                previousPrimaryCode = primaryCode;
                break;
            case Keyboard.KEYCODE_DONE:
            case KEYCODE_ENTER:
                // Sending a down and up enter event lets the editor apply its own enter handling
                // instead of receiving a committed newline character.
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                resetKeyboardState();
                previousPrimaryCode = primaryCode;
                break;
            case Keyboard.KEYCODE_SHIFT:
                shiftHandler();
                resetKeyboardState();
            break;
            case KEYCODE_EMOJI:
            case KEYCODE_EMOJI_TO_ABC:
                toggleEmoji();
                resetKeyboardState();
                break;
            case KEYCODE_EMOJI_TO_SYMBOL:
                toggleEmoji();
                symbolHandler();
                resetKeyboardState();
                break;
            case Keyboard.KEYCODE_MODE_CHANGE:
                symbolHandler();
                resetKeyboardState();
                break;
            case KEYCODE_NUMBERPAD:
            case KEYCODE_NUMBERPAD_SHIFTED:
                numberPadHandler();
                resetKeyboardState();
                break;
            default:
                // Multi-tap mapping applies only to the second language outside emoji mode;
                // isEnglishOn also returns true on the number pad, so number keys skip it.
                if(!isEnglishOn() && (!isEmojiON)){
                    String currentKeyLabel = String.valueOf((char) Math.abs(primaryCode));
                    currentKeyMapping = keyHandler.getMappedValue(currentKeyLabel);
                    MyLg.e("currentKey", "currentKeyLabel " + currentKeyLabel +
                            " currentKeyMapping: " + currentKeyMapping);
                    if (!currentKeyMapping.isEmpty()) {
                        String imeOutput = EMPTY_STRING;
                        // Example: the first tap of key "k" has no previous label, commits the
                        // mapping of "k" and leaves keyTaps as "k"; a second tap deletes that
                        // output and looks up "kk", committing its mapping if one exists. When
                        // "kk" has no mapping, the single-key mapping is committed again and the
                        // reset empties keyTaps, so the cycle restarts from "k".
                        if (currentKeyLabel.contentEquals(previousKeyLabel)) {
                            // Removes the previous multi-tap output so the repeated tap replaces
                            // it instead of adding a character.
                            ic.deleteSurroundingText(previousPrintedChar.length(), 0);
                            String imeOutputTmp = keyHandler.getMappedValue(keyTaps + currentKeyLabel);
                            if (!imeOutputTmp.isEmpty()) {
                                imeOutput = imeOutputTmp;
                            }
                        }
                        if (imeOutput.isEmpty()) {
                            imeOutput = currentKeyMapping;
                            resetKeyboardState();
                        }
                        ic.commitText(imeOutput, 1);
                        // Appended after the lookup, so keyTaps holds every label already
                        // consumed, including this tap's.
                        keyTaps += currentKeyLabel;
                        previousKeyLabel = currentKeyLabel;
                        previousPrintedChar = imeOutput;
                    }
                }
                if(currentKeyMapping.isEmpty()) {
                    if(isEmojiON) {
                        // Emoji key codes are code points that can lie above the 16-bit range, so
                        // Character.toChars builds one or two UTF-16 units; the cast in the other
                        // branch keeps only the low 16 bits of the absolute value.
                        ic.commitText(new String(Character.toChars(primaryCode)), 1);
                    }else {
                        ic.commitText(String.valueOf((char) Math.abs(primaryCode)), 1);
                    }
                    resetKeyboardState();
                }
                // previousPrimaryCode is set here and after a space or enter, so that a run of
                // markers counts one word. resetKeyboardState sets it back to 0, which is not a
                // word marker, so after other keys countWords treats the next marker as ending a word.
                previousPrimaryCode = primaryCode;
                // One-shot shift: after a character is typed on abcShiftedKeyboard the layout
                // returns to lower case, while abcCappedKeyboard stays until shift is pressed
                // again.
                if (keyboardView != null && (keyboardView.getKeyboard() == abcShiftedKeyboard)) {
                    abcKeyboard.setShifted(false);
                    abcShiftedKeyboard.setShifted(false);
                    abcCappedKeyboard.setShifted(false);
                    keyboardView.setKeyboard(abcKeyboard);
                }
                break;
        }
        // a word marker ends the current word
        if (isEmojiON || !isWordMarker(primaryCode)) {
            // now get the mapping and toggle the suggestion key accordingly
            createTooltipSuggestions(primaryCode);
        } else {
            // get the last word typed and add it to the dictionary
            addWordsToDictionary(lastTypedWord);
            // Hide the entire toolbar
            tooltipView.renderToolbar(false, false, false);
        }
    }

    /**
     * Returns an empty string when the character before the cursor is missing or a word marker.
     * Otherwise it scans up to 50 characters before the cursor and returns the last run of
     * non-marker characters; for "hello wor" it returns "wor". A word longer than that window
     * comes back cut to the part inside it. Any exception yields an empty string.
     */
    private String getLastTypedWord() {
        String keyword = EMPTY_STRING;
        try {
            final InputConnection ic = getCurrentInputConnection();
            if(ic!=null) {
                String lastChar = EMPTY_STRING;
                if (ic.getTextBeforeCursor(1, 0) != null) {
                    lastChar = ic.getTextBeforeCursor(1, 0).toString();
                }
                if(lastChar.length()>0 && !isWordMarker(lastChar.charAt(0))) {
                    String textSentence = EMPTY_STRING;
                    if (ic.getTextBeforeCursor(50, 0) != null)
                        textSentence = ic.getTextBeforeCursor(50, 0).toString();

                    String word = EMPTY_STRING;
                    String prevWord = EMPTY_STRING;
                    // word collects the current run; each marker moves a non-empty run into
                    // prevWord and starts a new one, so a run of markers never clears prevWord.
                    for (int i = 0; i < textSentence.length(); i++) {
                        if (isWordMarker(textSentence.charAt(i))) {
                            prevWord = (word.length() > 0) ? word : prevWord;
                            word = "";
                        } else {
                            word += textSentence.charAt(i);
                        }
                    }
                    keyword = (word.length() > 0) ? word : prevWord;
                }
            }
        }catch (Exception exception){}
        return keyword;
    }

    /**
     * Looks at up to two UTF-16 units before the cursor and removes four units when regexChar
     * matches there, two when regex matches, and one otherwise. Both patterns are compiled on
     * every call; any exception is printed.
     */
    public void deleteCharacter() {
        try {
            InputConnection ic = getCurrentInputConnection();
            if (ic == null) {return;}
            String textToBeDeleted = EMPTY_STRING;
            if (ic.getTextBeforeCursor(2, 0) != null) {
                textToBeDeleted = ic.getTextBeforeCursor(2, 0).toString();
            }
            Pattern pattern = Pattern.compile(regexChar);
            Matcher matcher = pattern.matcher(textToBeDeleted);
            if (matcher.find())//if flag emojis
            {
                ic.deleteSurroundingText(4, 0);
            } else {
                pattern = Pattern.compile(regex);
                matcher = pattern.matcher(textToBeDeleted);
                if (matcher.find())//if special emojis
                {
                    ic.deleteSurroundingText(2, 0);
                } else {
                    ic.deleteSurroundingText(1, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cycles letters normal, shifted, caps lock, normal, and toggles symbols with shifted symbols.
     * From the number pad the letter view is recreated first, so the press lands on
     * abcShiftedKeyboard. Any other layout, such as emoji, is left unchanged.
     */
    private void shiftHandler() {
        if (keyboardView == null) return;

        // for number pad fall back to abc
        if (currentNumberView()) setInputView(onCreateInputView());
        // get current view
        Keyboard currentKeyboard = keyboardView.getKeyboard();
        // set next view
        if (currentKeyboard == abcKeyboard) {
            // Shift pressed on normal keyboard. Activate caps.
            abcKeyboard.setShifted(true);
            abcShiftedKeyboard.setShifted(true);
            abcCappedKeyboard.setShifted(false);
            // All three letter layouts get their shift flags on every step, so none keeps a state
            // from an earlier cycle.
            keyboardView.setKeyboard(abcShiftedKeyboard);
        }else if (currentKeyboard == abcShiftedKeyboard) {
            // Caps active. Switch to caps lock.
            abcKeyboard.setShifted(true);
            abcShiftedKeyboard.setShifted(false);
            abcCappedKeyboard.setShifted(true);
            keyboardView.setKeyboard(abcCappedKeyboard);
        } else if (currentKeyboard == abcCappedKeyboard) {
            // Caps lock active. Switch to normal.
            abcKeyboard.setShifted(false);
            abcShiftedKeyboard.setShifted(false);
            abcCappedKeyboard.setShifted(false);
            keyboardView.setKeyboard(abcKeyboard);
        } else if (currentKeyboard == symbolKeyboard) {
            symbolKeyboard.setShifted(true);
            symbolShiftedKeyboard.setShifted(true);
            keyboardView.setKeyboard(symbolShiftedKeyboard);
        } else if (currentKeyboard == symbolShiftedKeyboard) {
            symbolKeyboard.setShifted(false);
            symbolShiftedKeyboard.setShifted(false);
            keyboardView.setKeyboard(symbolKeyboard);
        }
    }

    /**
     * Toggles between abcKeyboard and symbolKeyboard, with shifted symbols also returning to
     * letters. From the number pad the letter view is recreated and the current layout treated as
     * symbols, so the result is abcKeyboard. The chosen layout is always unshifted.
     */
    private void symbolHandler() {
        if (keyboardView == null) return;

        // get current keyboard view
        Keyboard currentKeyboard = keyboardView.getKeyboard();
        // for number pad fall back to abc
        if(currentNumberView()){
            // change to normal view
            setInputView(onCreateInputView());
            currentKeyboard = symbolKeyboard;
        }
        // set new keyboard view
        Keyboard nextKeyboard = (currentKeyboard == symbolKeyboard ||
                currentKeyboard == symbolShiftedKeyboard) ?
                abcKeyboard : symbolKeyboard;
        nextKeyboard.setShifted(false);
        keyboardView.setKeyboard(nextKeyboard);
    }

    /**
     * True only while one of the two number pads is shown, and false before any view exists.
     */
    private boolean currentNumberView(){
        if (keyboardView == null) return false;
        Keyboard currentKeyboard = keyboardView.getKeyboard();
        return currentKeyboard == numberPadKeyboard ||
                currentKeyboard == numberPadShiftedKeyboard;
    }

    /**
     * Outside the number pad, the number view is inflated on numberPadShiftedKeyboard and flipped
     * at once, so the first press shows numberPadKeyboard; later presses alternate between the two
     * pads.
     */
    private void numberPadHandler() {
        if (keyboardView == null) return;

        Keyboard currentKeyboard = keyboardView.getKeyboard();
        if(currentKeyboard!=numberPadKeyboard && currentKeyboard!=numberPadShiftedKeyboard) {
            setInputView(onCreateNumberInputView());
        }
        // Now set the keyboard to number keyboard
        Keyboard nextKeyboard = keyboardView.getKeyboard();
        if(nextKeyboard == numberPadKeyboard || nextKeyboard == numberPadShiftedKeyboard) {
            MyLg.e(LOGTAG, "Switch Number Pad");
            if(nextKeyboard == numberPadKeyboard){
                MyLg.e(LOGTAG, "Switch Number Pad1");
                nextKeyboard = numberPadShiftedKeyboard;
            } else{
                MyLg.e(LOGTAG, "Switch Number Pad2");
                nextKeyboard = numberPadKeyboard;
            }
        }
        nextKeyboard.setShifted(false);
        keyboardView.setKeyboard(nextKeyboard);
    }

    /**
     * The flag is flipped first because both paths read it. Turning emoji on builds only
     * emojiKeyboard and opens the emoji strip; turning it off goes through switchLanguage, which
     * rebuilds the letter layouts for the stored language.
     */
    private void toggleEmoji() {
        if (keyboardView == null) return;
        // for number pad fall back to abc
        if (currentNumberView()) setInputView(onCreateInputView());
        isEmojiON = !isEmojiON;
        if (isEmojiON) {
            loadKeyboards();
            keyboardView.setKeyboard(emojiKeyboard);
            tooltipView.toggleEmojiStrip(true, R.integer.keyboard_emo_people);
        } else {
            switchLanguage(isEnglishOn());
        }
    }

    @Override
    public View onCreateCandidatesView() {
        // Also called directly from onStartInputView; the service keeps only the latest
        // TooltipView in tooltipView.
        tooltipView = new TooltipView(this, this);
        return tooltipView;
    }

    /**
     * Does nothing in emoji mode. After a mapped second-language character on a letter layout, it
     * gathers the mappings of the key label repeated once, twice and so on until a lookup is
     * empty, e.g. "k", "kk", "kkk" mapped and "kkkk" not gives three entries for the mapping bar.
     * It then shows the toolbar with just the mapping result or schedules a suggestion lookup.
     */
    private void createTooltipSuggestions(final int primaryCode) {
        // This local shadows the field of the same name; the field is set only through
        // getSuggestion.
        boolean hasMappings = false;
        if(!isEmojiON) {
            if (!isEnglishOn() && !previousPrintedChar.isEmpty()) {
                if (keyboardView != null) {
                    // get current keyboard view
                    Keyboard currentKeyboard = keyboardView.getKeyboard();
                    if (currentKeyboard == abcKeyboard ||
                            currentKeyboard == abcShiftedKeyboard ||
                            currentKeyboard == abcCappedKeyboard) {
                        // find mappings for current primary code and set hasMappings
                        ArrayList<String> mappings = new ArrayList<>();
                        MyLg.e("getSuggestion", "hasMappings Check");
                        String primaryKeyLabel = String.valueOf((char) Math.abs(primaryCode));
                        MyLg.e("getSuggestion", "hasMappings currentKeyLabel " + primaryKeyLabel);
                        String currentKeyLabel = primaryKeyLabel;
                        String currentKeyMapping;
                        // get mappings
                        while (!(currentKeyMapping = keyHandler.getMappedValue(currentKeyLabel)).isEmpty()) {
                            mappings.add(currentKeyMapping);
                            currentKeyLabel = currentKeyLabel + primaryKeyLabel;
                        }

                        // now set hasMappings
                        if (!mappings.isEmpty()) {
                            tooltipView.populateLanguageMappingBar(mappings, previousPrintedChar, primaryKeyLabel);
                            hasMappings = true;
                        }
                    }
                }
            }

            MyLg.e("getSuggestion", "hasMappings " + hasMappings);
            // check english or language
            if(!isSuggestionEnabled()){
                tooltipView.renderToolbar(false, hasMappings, false);
            }else {

                // The word is read again here, after the key was committed, so the lookup includes
                // the new character.
                getSuggestion(getLastTypedWord(), hasMappings);
            }
        }
    }

    /**
     * Records the word in the English or second-language frequency store according to the current
     * language flag; skipped in password fields, and any exception is ignored.
     */
    private void addWordsToDictionary(String typedWord) {
        try {
            if (!isPassword) {
                if (isEnglishON) {
                    DaoController.addFrequencyEnglish(getApplicationContext(), typedWord);
                } else {
                    DaoController.addFrequencyLanguage(getApplicationContext(), typedWord);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Clears multi-tap state and previousPrimaryCode; called after most keys that are not part of
     * a multi-tap sequence, so a later tap of the same key starts a new sequence.
     */
    private void resetKeyboardState() {
        keyTaps = EMPTY_STRING;
        previousKeyLabel = EMPTY_STRING;
        previousPrintedChar = EMPTY_STRING;
        previousPrimaryCode = 0;
    }

    /**
     * Runs before onKey for the same key, so countWords still sees the previous key's code;
     * vibration lasts 10 ms.
     */
    @Override
    public void onPress(int primaryCode) {
        MyLg.e(LOGTAG, "onPress " + primaryCode);
        userHasTypedFlag = true;
        if(isSoundON) {
            playKeySound(primaryCode);
        }
        if (isVibrateON) {
            vibratorService.vibrate(10);
        }
        countWords(primaryCode);
    }

    /**
     * A word is counted when a marker follows a non-marker, in the English or second-language
     * total by the active language. Typing "hi", space, space counts 1, because the second space
     * sees previousPrimaryCode 32. The first counted word on a new day logs both totals as ranges
     * and zeroes them, so that word lands in the logged totals; while currentDate is empty only
     * the date is stored.
     */
    private void countWords(int primaryCode){
        boolean isWordMarker = isWordMarker(primaryCode);
        boolean isWordMarkerLast = isWordMarker(previousPrimaryCode);
        if (isWordMarker && (!isWordMarkerLast)) {
            if (isEnglishON) {
                englishWordCount += 1;
            } else {
                languageWordCount += 1;
            }

            // add number of completed words
            Calendar now = Calendar.getInstance();
            // Formatted as day-month-year, so any change of calendar day triggers the rollover
            // below.
            String dateString = (String) DateFormat.format("dd-MM-yyyy", now.getTime());

            if (!currentDate.equalsIgnoreCase(dateString)) {
                // calculate and send tracking
                if(!currentDate.isEmpty()){
                    mTracker.logWORD_COUNTEvent(getString(R.string.lang_str), getWordRange(languageWordCount));
                    mTracker.logWORD_COUNTEvent(getString(R.string.eng_str), getWordRange(englishWordCount));
                    // reset count
                    englishWordCount = 0l;
                    languageWordCount = 0l;
                }
                // reset date
                currentDate = dateString;
            }
        }
    }

    /**
     * Half-open buckets: 49 gives "0-50", 50 gives "50-100", 999 gives "500-1000", and 1000 or
     * more gives "1000+".
     */
    private String getWordRange(Long totalCount) {
        String wordRange = "1000+";
        if(totalCount >=0 && totalCount <50) {
            wordRange = "0-50";
        }else if(totalCount >=50 && totalCount <100) {
            wordRange = "50-100";
        }else if(totalCount >=100 && totalCount < 200) {
            wordRange = "100-200";
        }else if(totalCount >=200 && totalCount < 500) {
            wordRange = "200-500";
        }else if(totalCount >= 500 && totalCount < 1000) {
            wordRange = "500-1000";
        }else if(totalCount >= 1000) {
            wordRange = "1000+";
        }
        return wordRange;
    }

    /**
     * onRelease, onText and the sideways and upward swipes do nothing; only a downward swipe acts.
     */
    @Override
    public void onRelease(int i) {
    }

    @Override
    public void onText(CharSequence charSequence) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
        closeKeyboard();
    }

    @Override
    public void swipeUp() {
    }

    /**
     * Reports English while a number pad is shown, whatever the stored language, so mapping and
     * the mapping bar stay off there; isEnglishOnBool returns the stored flag.
     */
    public boolean isEnglishOn() {
        return (currentNumberView()) ? true : isEnglishON;
    }

    public boolean isEnglishOnBool() {
        return isEnglishON;
    }

    public boolean isMappingBarEnabled() {
        return isMappingBarON;
    }

    public boolean isSuggestionEnabled(){
        return isSuggestionON;
    }

    /**
     * A substring test, so any stored theme containing the light-theme string counts as light;
     * keyboardTheme must have been read first.
     */
    public boolean isLightTheme() {
        if(keyboardTheme.contains(getString(R.string.kbd_theme_light))){
            return true;
        }else{
            return false;
        }
    }

    /**
     * requestHideSelf with flags 0 asks the system to hide the input window, and closing lets the
     * KeyboardView dismiss its own popups.
     */
    public void closeKeyboard() {
        requestHideSelf(0);
        keyboardView.closing();
    }

    /**
     * Stores the language flag at once, so it persists even if writeSharedPreferences never runs,
     * then rebuilds layouts and shows letters with the toolbar and emoji strip hidden.
     * loadKeyboards builds letter layouts only while isEmojiON and isAdON are both false;
     * toggleEmoji and switchAd clear their flag before calling here.
     */
    public void switchLanguage(boolean setEnglishOn) {
        PeldanorKeyboardService.isEnglishON = setEnglishOn;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PeldanorKeyboardService.IS_ENGLISH_ON, isEnglishON);
        editor.commit();

        // for number pad fall back to abc
        if(currentNumberView()) setInputView(onCreateInputView());

        loadKeyboards();
        keyboardView.setKeyboard(abcKeyboard);
        tooltipView.renderToolbar(false, false, false);
        // hide emoji strip if it is showing
        tooltipView.toggleEmojiStrip(false, 0);
    }

    /**
     * Turning it on builds the emoji-people keyboard from the second-language XML through
     * createKeyboard's isAdON branch, shows it and opens the additional toolbar section; turning
     * it off clears the flag first, so switchLanguage rebuilds the normal letter layouts.
     */
    public void switchAd(boolean toggle) {

        // for number pad fall back to abc
        if(currentNumberView()) setInputView(onCreateInputView());

        PeldanorKeyboardService.isAdON = toggle;
        if (isAdON) {
            loadKeyboards();
            keyboardView.setKeyboard(emojiKeyboard);
            // toggle the additional section in the keyboard
            tooltipView.toggleAd(true);
        }
        else {
            switchLanguage(isEnglishON);
        }
    }

    /**
     * Never fullscreen, so the app stays visible above the keyboard in every orientation.
     */
    @Override
    public boolean onEvaluateFullscreenMode() {
        return false;
    }

    @Override
    public void onComputeInsets(Insets outInsets) {
        super.onComputeInsets(outInsets);
        // full screen mode
        if (!isFullscreenMode()) {
            // The content inset is moved up to the visible top, so the app is laid out around the
            // candidates toolbar as well as the keys instead of having the toolbar cover it.
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
    }

    /**
     * The null checks let these run before any candidates view exists.
     */
    public void setVoiceStatus(String text) {
        if(tooltipView != null) {
            tooltipView.setVoiceStatus(text);
        }
    }

    public void setStopCapture() {
        if(tooltipView != null) {
            tooltipView.stopCapture();
        }
    }

    public void stopVoice() {
        if(tooltipView != null) {
            tooltipView.stopCapture();
        }
    }

    /**
     * Asks whether to open the store page for the speech app; only the positive button acts, and
     * setCancelable(false) keeps a back press from dismissing the dialog.
     */
    public void showSpeechNotSupportedDialog(){
        try{
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which == DialogInterface.BUTTON_POSITIVE) {
                        // redirect user to google app on play store
                        SpeechUtils.redirectUserToGoogleAppOnPlayStore(PeldanorKeyboardService.this);
                    }
                }
            };
            AlertDialog alertDialog = new AlertDialog.Builder(PeldanorKeyboardService.this)
                    .setMessage(R.string.speech_not_available)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes, clickListener)
                    .setNegativeButton(R.string.no, clickListener)
                    .create();
            // A service has no activity window, so the dialog borrows the keyboard view's token
            // and the attached-dialog type; without a valid token show throws, which the catch
            // prints.
            Window window = alertDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.token = keyboardView.getWindowToken();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            alertDialog.show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread after the 100 ms delay. Empty text shows the toolbar without
     * suggestions, except in emoji mode, and stops. Otherwise the lookup runs on an AsyncTask
     * thread against the handler for the current language, giving an empty list for password
     * fields or on any exception, and onPostExecute updates the toolbar on the main thread.
     */
    private void callSuggestionHandler() {
        if (text.equals("")) {
            if (!isEmojiON) {
                tooltipView.renderToolbar(false, hasMappings, false);
            }
            return;
        }
        new AsyncTask<String, String, String>() {
            ArrayList<String> suggestionList;
            @Override
            protected String doInBackground(String... strings) {
                try {
                    if (!isPassword) {
                        if (isEnglishON) {
                            suggestionList = englishSuggestionHandler.getSuggestions(text);
                        } else {
                            suggestionList = languageSuggestionHandler.getSuggestions(text);
                        }
                    } else {
                        suggestionList = new ArrayList<String>();
                    }
                }catch (Exception e){
                    suggestionList = new ArrayList<String>();
                }
                return EMPTY_STRING;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The field is read again here, so results are dropped if a later key cleared it
                // during the lookup, and the strip is filled with the current text, which may be
                // newer than the lookup's.
                if (!text.equals(EMPTY_STRING)) {
                    if ((suggestionList != null) && (suggestionList.size() > 0)) {
                        tooltipView.populateWordSuggestionStrip(suggestionList, previousPrintedChar, text);
                        tooltipView.renderToolbar(true, hasMappings, false);
                    } else {
                        if (!isEmojiON) {
                            tooltipView.renderToolbar(false, hasMappings, false);
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * Always returns false; the parameter shadows the field, so the this-qualified assignment is
     * what hands the word to callSuggestionHandler.
     */
    private boolean getSuggestion(String text, boolean hasMappings) {
        // we copy the data here
        this.text = text;
        this.hasMappings = hasMappings;
        try{
            // Removing and re-posting restarts the 100 ms delay on each key, e.g. keys at 0, 60
            // and 120 ms give one lookup at about 220 ms.
            handler.removeCallbacks(runnable);
        }catch (Exception e){e.printStackTrace();}
        handler.postDelayed(runnable, 100);
        return false;
    }

    /**
     * Returns true only for the listed codes, including KEYCODE_ENTER and KEYCODE_SPACE; every
     * other value, including the negative custom key codes, is false. It receives both key codes
     * and characters read back from the field, which widen to their code units.
     */
    private boolean isWordMarker(int input) {
        boolean isSpecialChar = false;
        switch (input) {
            case 8364://euro
            case 163://pound
            case 165:
            case 162://cent
            case 166:
            case 8377://rupee
            case 2404:
            case 2405:
            case 176://degree
            case 8226://bullet
            case 8482://trademark
            case 169://copyright
            case 174://registered
            case KEYCODE_ENTER:
            case 171:
            case 187:
            case 180:
            case 95:
            case 96:
            case 126: case 125://curly braces
            case 123:
            case 177:

            case 33:case 34:case 35:
            case 36:case 37:case 38:
            case 39:case 40:case 41:
            case 42:case 43:case 44:
            case 45:case 46:case 47:
            case 58:case 59:case 60:
            case 61:case 62:case 63:
            case 64:case 91:case 92:
            case 93:
            case KEYCODE_SPACE: isSpecialChar = true;
                break;
            default: isSpecialChar = false;
        }
        return isSpecialChar;
    }

    /**
     * Commits the value after the cursor and clears multi-tap state so the next tap of a mapped
     * key starts fresh; used here for voice results.
     */
    public void printChar(String value) {
        InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection == null) {
            return;
        }
        inputConnection.commitText(value, 1);
        resetKeyboardState();
    }

    /**
     * Replaces the word before the cursor with the chosen suggestion and a space: for text "hel"
     * and choice "hello", three units are deleted and "hello " committed, then "hello" goes to the
     * dictionary and the toolbar is hidden.
     */
    public void printWord(String selectedWordLabel) {
        InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection == null) {
            return;
        }
        int wordLength = getLastTypedWord().length();
        inputConnection.deleteSurroundingText(wordLength, 0);
        inputConnection.commitText(selectedWordLabel, 1);
        inputConnection.commitText(" ", 1);
        addWordsToDictionary(selectedWordLabel);
        resetKeyboardState();
        tooltipView.renderToolbar(false, false, false);
    }

    @Override
    public void onSpeechRecognized(String utterance, String language, boolean isFinal) {
        // Only final results are printed, followed by a space. Setting garvenexFinalDone ends the
        // polling in startResponseCheck.
        if(isFinal) {
            printChar(utterance + " ");
            garvenexFinalDone = true;
            // Each final result counts as one use toward the free speech usage count.
            AppPreference.incrementS2TFreeUsageCount(getApplicationContext());
            mTracker.logS2TSuccessEvent("GARVENEX");
        }
    }

    /**
     * When {@link Recorder} encounters an error, this method will be called.
     * Known errors are tracked and shown to the user, then Garvenex is stopped and reset.
     *
     * @param throwable exception raised by {@link Recorder}
     */
    @Override
    public void onError(Throwable throwable) {
        // Errors are reported only if no final result has arrived. The message is matched by
        // substring; a null message throws inside the try and is caught, so no toast appears.
        // Either way garvenexFinalDone is then set, ending the response poll, and the voice UI is
        // stopped and reset on the main thread.
        throwable.printStackTrace();
        try {
            if(!garvenexFinalDone) {
                String message = throwable.getMessage();
                String logMessage = "";
                boolean showToast = false;
                if (message.contains("host")) {
                    logMessage = "No Internet Connection";
                    showToast = true;
                } else if (message.contains("PERMISSION_DENIED")
                        || message.contains("INTERNAL")
                        || message.contains("UNAVAILABLE")
                ) {
                    logMessage = "Garvenex service unavailable. Try again later.";
                    showToast = true;
                }

                if (showToast) {
                    // storing the final log text
                    final String finalLog = logMessage;
                    mTracker.logS2TErrorEvent(logMessage);

                    // Posted to the main looper so the Toast is shown from the main thread
                    // whatever thread reported the error.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), finalLog, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }catch (Exception exception) {
            exception.printStackTrace();
        }

        // finished the passes
        garvenexFinalDone = true;
        // stop and reset Garvenex
        handleGarvenexOnError();
    }

    /**
     * Both steps run in one posted runnable, so stopping always comes before resetting on the main
     * thread.
     */
    private void handleGarvenexOnError() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // stop recording
                stopGarvenexVoice();
                // reset Garvenex
                resetGarvenexState();
            }
        });
    }

    /**
     * Clears garvenexFinalDone so the next poll waits for this session's final result; the
     * language tag passed to onRecord selects English or the second language.
     */
    public void startGarvenex(boolean isEnglish) {
        garvenexFinalDone = false;
        if(isEnglish) {
            // Start the recording
            Recorder.onRecord("en-IN");
            // log start event
            mTracker.logVOICE_TYPINGEvent("en-IN");
        }else {
            // Start the recording
            Recorder.onRecord("pa-guru-IN");
            mTracker.logVOICE_TYPINGEvent("pa-guru-IN");
        }
    }

    /**
     * garvenexSpeechStatus mirrors the Recorder's last reported recording status;
     * garvenexFinalDone is set by a final result or an error and read by the poll.
     */
    boolean garvenexSpeechStatus = false,
            garvenexFinalDone = false;

    public void stopGarvenex() {
        try{
            // onRecord is called with an empty string only while the Recorder reports recording;
            // exceptions are printed.
            if(garvenexSpeechStatus)
                Recorder.onRecord(EMPTY_STRING);
        }catch (Exception exception){exception.printStackTrace();}
    }

    public void stopGarvenexVoice() {
        if(tooltipView != null) {
            tooltipView.stopGarvenexCapture();
        }
    }

    private void resetGarvenexState() {
        if(tooltipView != null) {
            tooltipView.resetGarvenex();
        }
    }

    /**
     * When recording ends, stopping the voice UI and starting the poll are posted to the main
     * looper, where the poll's handler and the toolbar run.
     */
    @Override
    public void onRecordingStatus(boolean isRecording) {
        this.garvenexSpeechStatus = isRecording;
        if(!garvenexSpeechStatus) {
            processStopRecording();
        }
    }

    private void processStopRecording() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                // stop recording
                stopGarvenexVoice();
                // wait for the final response
                startResponseCheck();
            }
        });
    }

    /**
     * Polls once a second on the main looper until garvenexFinalDone is set, then resets the voice
     * UI. A single runnable is created and reused for every poll.
     */
    private void startResponseCheck() {
        if(garvenexHandler == null) {
            garvenexHandler = new Handler(Looper.getMainLooper());
        }

        if(garvenexRunnable == null) {
            garvenexRunnable = new Runnable() {
                @Override
                public void run() {

                    if(garvenexFinalDone) {
                        resetGarvenexState();
                    }else{
                        // start self call
                        startResponseCheck();
                    }
                }
            };
        }

        // Each call posts one run 1 s ahead, and the run calls back into this method until the
        // flag is set; a final result 2.5 s after recording stops is seen at the third check.
        garvenexHandler.postDelayed(garvenexRunnable, 1000L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop garvenex recorder
        try {
            // Unbinds the Recorder bound in onCreate; failures are printed and ignored.
            Recorder.unbind(this);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
