/*
 * Builds and drives the bar shown above the keyboard keys: word suggestions, per-key character
 * mappings, a number bar, English/other-language tabs, an emoji category row with a paged picker,
 * a voice-input bar and ad areas. The constructor runs reloadLayout, which inflates a light or
 * dark layout into this view, looks up the child views, wires the listeners and copies
 * remote-config values into AppPreference, so every field is set before anything else runs.
 * renderToolbar is the central visibility switch, and it also ends the voice session and the ad
 * strip that the mic button started, using shared flags. Text the user picks goes back through
 * PeldanorKeyboardService via printWord, printChar, commitText on its input connection, or
 * switchLanguage. Ad tiles load only when canShowAds allows them, which needs a non-pro user and
 * the remote flag turned on.
 */
package com.peldanor.android.keyboard.typing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.appnext.core.AppnextError;
import com.appnext.nativeads.designed_native_ads.AppnextDesignedNativeAdData;
import com.appnext.nativeads.designed_native_ads.interfaces.AppnextDesignedNativeAdViewCallbacks;
import com.appnext.nativeads.designed_native_ads.views.AppnextDesignedNativeAdView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.peldanor.android.keyboard.R;
import com.peldanor.android.keyboard.payment.BillingHandler;
import com.peldanor.android.keyboard.payment.preference.AppPreference;
import com.peldanor.android.keyboard.util.AdUtil;
import com.peldanor.android.keyboard.util.AppConstant;
import com.peldanor.android.keyboard.util.AppUtil;
import com.peldanor.android.keyboard.util.MarshmallowPermission;
import com.peldanor.android.keyboard.util.MyLg;
import com.peldanor.android.keyboard.util.RepeatListener;
import com.peldanor.android.keyboard.view.emoji.EmojiPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageButton;

public class TooltipView extends LinearLayout {

	private static final String TAG = "TooltipView";

	/**
	 * Strip of up to NUM_WORD_SUGGESTIONS text slots (key_0 to key_4) with separator bars between
	 * them; onTouchEvent hit-tests it directly.
	 */
	private View wordSuggestionStrip;
	private View languageMappingBar;
	private LinearLayout mainView;
	private LinearLayout languageSelectionStrip;
	private LinearLayout languageNumberBar;
	private LinearLayout langVoiceBar;

	private RelativeLayout emojiStrip;
	private TextView englishTab, languageTab;

	private LinearLayout garvenexLogoHolder;
	private TextView voiceAdStatus, voiceStatus, voiceAdSelectedLanguage, voiceSelectedLanguage;
	private DynamicSineWaveView voiceAdSineWave, voiceSineWave;
	private ImageButton voiceButton, voiceAdButton;
	private ProgressBar voiceAdProgress;
	private Button voiceAdStopButton;

	private ImageButton hideKeyboardButton;
	private GifImageButton launchS2TButton;
	private ImageButton showTutorialButton;
	private Context mContext;
	private PeldanorKeyboardService keyboardService;

	private AdUtil adManager;

	/**
	 * Must match the key_i and key_i_bar ids in both tooltip layouts: ids are built by name, and a
	 * missing one makes findViewById return null so the reset loop throws.
	 */
	private static final int NUM_WORD_SUGGESTIONS = 5;
	/**
	 * The same rule applies to map_key_0 to map_key_7 and the seven map_key_i_bar separators.
	 */
	private static final int NUM_MAP_SUGGESTIONS = 8;
	/**
	 * The Appnext view and the callbacks handed to each load; the callbacks are built in
	 * initAppNext and reused by every loadAppNextAds call.
	 */
	AppnextDesignedNativeAdView appnextDesignedNativeAdView;
	AppnextDesignedNativeAdViewCallbacks appnextDesignedNativeAdViewCallbacks;

	ShimmerFrameLayout shimmer_view_container;
	private LinearLayout adsTileLayout;
	private ImageButton btnShowAds;



	public TooltipView(Context context, PeldanorKeyboardService keyboardService) {
		super(context);
		mContext = context;
		this.keyboardService = keyboardService;
		// speechCapture and marshmallowPermission are created before reloadLayout because the mic
		// listener wired there uses them, and reloadLayout needs adManager for rewarded ads.
		speechCapture = new SpeechCapture(context, keyboardService);
		marshmallowPermission = new MarshmallowPermission(mContext);
		adManager = AdUtil.getInstance(mContext);
		reloadLayout(context);
	}

	public void reloadLayout(Context context) {
		// Rewarded ads are initialised only for non-pro users.
		if(!AppPreference.isProUser(context)) {
			adManager.initialiseRewardedAds(context);
		}
		// Stored statically so the getIdentifier lookups for key_i and map_key_i resolve against
		// this app's package.
		PACKAGE_NAME = context.getPackageName();
		LayoutInflater inflater = LayoutInflater.from(context);
		// The theme is read once here and the chosen layout is added as a child of this view, so
		// later theme changes need another inflate.
		if(keyboardService.isLightTheme()) {
			inflater.inflate(R.layout.tooltip_light, this);
		}else {
			inflater.inflate(R.layout.tooltip_dark, this);
		}
		adsTileLayout = findViewById(R.id.adsTileLayout);
		shimmer_view_container = findViewById(R.id.shimmer_view_container);
		appnextDesignedNativeAdView = findViewById(R.id.designed_native_ads);
		btnShowAds = findViewById(R.id.btn_show_ads);


		wordSuggestionStrip = findViewById(R.id.word_suggestion_strip);
		languageMappingBar = findViewById(R.id.lang_suggestion_strip);
		languageNumberBar = findViewById(R.id.langNumberBar);
		languageSelectionStrip = findViewById(R.id.language_strip);
		langVoiceBar = findViewById(R.id.langVoiceBar);

		emojiStrip = findViewById(R.id.emoji_strip);
		// Emoji and ad strips start hidden and mainView shown; toggleEmojiStrip and toggleAd swap
		// them later.
		emojiStrip.setVisibility(View.GONE);

		adStrip = findViewById(R.id.ad_strip);
		adStrip.setVisibility(View.GONE);

		mainView = findViewById(R.id.mainView);
		mainView.setVisibility(View.VISIBLE);

		emo_people = findViewById(R.id.emo_people);
		emo_nature = findViewById(R.id.emo_nature);
		emo_food = findViewById(R.id.emo_food);
		emo_places = findViewById(R.id.emo_places);
		emo_activity = findViewById(R.id.emo_activity);
		emo_object = findViewById(R.id.emo_object);
		emo_symbol = findViewById(R.id.emo_symbol);
		emo_flag = findViewById(R.id.emo_flag);
		action_del = findViewById(R.id.action_del);

		emo_people.setOnClickListener(emoClicked);
		emo_nature.setOnClickListener(emoClicked);
		emo_food.setOnClickListener(emoClicked);
		emo_places.setOnClickListener(emoClicked);
		emo_activity.setOnClickListener(emoClicked);
		emo_object.setOnClickListener(emoClicked);
		emo_symbol.setOnClickListener(emoClicked);
		emo_flag.setOnClickListener(emoClicked);

		emoji_container = findViewById(R.id.emoji_container_pager);
		// emojiList holds R.integer resource ids used as tokens, one per pager page;
		// populateEmojiList replaces this list, and the adapter is given that new list.
		emojiList = new ArrayList<>();
		populateEmojiList();
		emojiPagerAdapter = new EmojiPagerAdapter(mContext, emojiList);
		emojiPagerAdapter.setClickListener(new EmojiPagerAdapter.ClickListener() {
			@Override
			public void onItemClickListener(String code) {
				try {
					// The code is one or more hex code points joined by "_", each parsed and
					// turned into chars, so "41_42" gives 0x41 and 0x42 and commits "AB"; a point
					// above 0xFFFF gives a surrogate pair. A bad hex part or a null input
					// connection throws and is only printed, so nothing is committed.
					String emoji_unicode[] = code.split("_");
					String str = "";
					for(int i = 0; i < emoji_unicode.length; i++){
						str += getEmojiByUnicode(Integer.parseInt(emoji_unicode[i], 16));
					}
					InputConnection ic = keyboardService.getCurrentInputConnection();
					// newCursorPosition 1 puts the cursor just after the inserted text.
					ic.commitText(str, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		emoji_container.setAdapter(emojiPagerAdapter);
		emoji_container.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// Swiping keeps the category highlight in step, since the page index equals the
				// index in emojiList.
				updateEmojiStrip(emojiList.get(position));
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {    }

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {    }

		});

		// Each click that RepeatListener delivers removes one character through the service;
		// failures are printed and ignored.
		action_del.setOnTouchListener(new RepeatListener(400, 100, new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					keyboardService.deleteCharacter();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}));
		hideKeyboardButton = findViewById(R.id.keyboard_close);
		hideKeyboardButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				keyboardService.closeKeyboard();
			}
		});

		showTutorialButton = findViewById(R.id.tutorial_button);
		showTutorialButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Pro users go to settings and others to the loading screen; AppUtil supplies the
				// ready intent.
				Intent activity;
				if(AppPreference.isProUser(mContext)){
					activity	= AppUtil.showSettingsActivity(mContext);
				}else{
					activity	= AppUtil.showLoadingActivity(mContext);
				}
				mContext.startActivity(activity);
			}
		});
		launchS2TButton = findViewById(R.id.s2t_launchbutton);
		// canShowMic is read from preferences before the remote-config values are copied further
		// down, so this call sees whatever an earlier run stored. INVISIBLE keeps the button's
		// space in the bar.
		if (checkIfMicShow()) {
			launchS2TButton.setVisibility(VISIBLE);
		} else {
			launchS2TButton.setVisibility(View.INVISIBLE);
		}
		launchS2TButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Version 1 uses SpeechCapture. Versions 2 and 3 use startGarvenex unless the
				// rewarded screen is due. Any other version does nothing.
				if(marshmallowPermission.hasAudioPermissionService()){
					int speechVersion = AppPreference.getSpeechVersion(mContext);
					if(speechVersion==1){
						//Start Google Speech
						MyLg.e(TAG, "Start Speech Google");
						// The voice views used in this listener are looked up later in
						// reloadLayout, which is fine because no click can arrive before
						// reloadLayout returns.
						garvenexLogoHolder.setVisibility(INVISIBLE);
						voiceAdProgress.setVisibility(INVISIBLE);
						voiceAdStatus.setVisibility(VISIBLE);
						// adDisplay and voiceSearchBegin record what renderToolbar(false, …) must
						// undo later: the ad strip via switchAd(false) and the running
						// SpeechCapture via stop().
						adDisplay = true;
						keyboardService.switchAd(true);
						// The third argument true shows langVoiceBar and hides the word and
						// language strips.
						renderToolbar(false, false,true);
						voiceSearchBegin = true;
						if (keyboardService.isEnglishOn()) {
							voiceAdSelectedLanguage.setText(R.string.eng_str);
							voiceSelectedLanguage.setText(R.string.eng_str);
							voiceAdStopButton.setText("Done");
							voiceAdStatus.setText("Listening...");
							// English uses the "en" tag and any other selection "pa-Guru-IN"; the
							// labels are set to match before capture starts.
							speechCapture.start("en");
						} else {
							voiceAdSelectedLanguage.setText(R.string.lang_str);
							voiceSelectedLanguage.setText(R.string.lang_str);
							voiceAdStopButton.setText("\u0a39\u0a4b \u0a17\u0a3f\u0a06");
							voiceAdStatus.setText("\u0a38\u0a41\u0a23 \u0a30\u0a39\u0a47 \u0a39\u0a3e\u0a02...");
							speechCapture.start("pa-Guru-IN");
						}
						voiceAdSineWave.startAnimation();
						voiceSineWave.startAnimation();
					}else if(speechVersion==2||speechVersion==3){

						// When the rewarded screen is due, only that activity opens; no capture
						// starts and no flags are set.
						if(AppPreference.shouldWeShowRewardedAdScreen(mContext)){
							Intent intent = AppUtil.showRewardActivity(mContext);
							mContext.startActivity(intent);
						}else{
							//Start Garvenex
							MyLg.e(TAG, "Start Speech Garvenex");
							garvenexLogoHolder.setVisibility(VISIBLE);
							voiceAdStatus.setVisibility(VISIBLE);
							adDisplay = true;
							keyboardService.switchAd(true);
							voiceAdProgress.setVisibility(INVISIBLE);
							voiceAdButton.setVisibility(VISIBLE);
							voiceAdStopButton.setVisibility(VISIBLE);
							renderToolbar(false, false,true);
							// Marks a Garvenex session so renderToolbar(false, …) calls
							// stopGarvenex when the bar closes.
							voiceGarvenexBegin = true;
							if (keyboardService.isEnglishOn()) {
								voiceAdSelectedLanguage.setText(R.string.eng_str);
								voiceSelectedLanguage.setText(R.string.eng_str);
								voiceAdStopButton.setText("Done");
								voiceAdStatus.setText("Listening...");
								// The argument tells startGarvenex whether English is selected.
								keyboardService.startGarvenex(true);
							} else {
								voiceAdSelectedLanguage.setText(R.string.lang_str);
								voiceSelectedLanguage.setText(R.string.lang_str);
								voiceAdStopButton.setText("\u0a39\u0a4b \u0a17\u0a3f\u0a06");
								voiceAdStatus.setText("\u0a38\u0a41\u0a23 \u0a30\u0a39\u0a47 \u0a39\u0a3e\u0a02...");
								keyboardService.startGarvenex(false);
							}
							voiceAdSineWave.startAnimation();
							voiceSineWave.startAnimation();
						}

					}
				}
				else {
					// Posted to the main looper so the toast is shown on the UI thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, "Record Audio Permission not provided. Please enable them from app settings", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		});

		//Voice search objects
		voiceAdStatus = findViewById(R.id.voiceAdStatus);
		voiceStatus = findViewById(R.id.voiceStatus);
		voiceAdSineWave = findViewById(R.id.voiceAdSineWave);
		voiceSineWave = findViewById(R.id.voiceSineWave);
		// Both wave views get the same three layers, two of them in orange shades, so the ad and
		// plain voice bars animate alike.
		voiceAdSineWave.addWave(0.5f, 0.5f, 0f, 0, 0f);
		voiceAdSineWave.addWave(0.4f, 2f, 0.5f, getResources().getColor(R.color.material_orange_400), 1f);
		voiceAdSineWave.addWave(0.2f, 2f, 0.7f, getResources().getColor(R.color.material_orange_700), 1f);
		voiceSineWave.addWave(0.5f, 0.5f, 0f, 0, 0f);
		voiceSineWave.addWave(0.4f, 2f, 0.5f, getResources().getColor(R.color.material_orange_400), 1f);
		voiceSineWave.addWave(0.2f, 2f, 0.7f, getResources().getColor(R.color.material_orange_700), 1f);
		voiceAdSelectedLanguage = findViewById(R.id.voiceAdSelectedLanguage);
		voiceSelectedLanguage = findViewById(R.id.voiceSelectedLanguage);
		voiceButton = findViewById(R.id.voiceButton);
		voiceAdButton = findViewById(R.id.voiceAdButton);
		voiceAdStopButton = findViewById(R.id.voiceAdStopButton);
		voiceAdProgress = findViewById(R.id.voiceAdProgress);
		voiceAdProgress.setVisibility(INVISIBLE);

		// Shared by the voice, voice-ad and stop buttons. With speech version 3 it only asks
		// Garvenex to stop and shows progress, leaving the bar open; otherwise it closes the bar
		// through renderToolbar, which also stops the capture and the ad strip.
		View.OnClickListener voiceListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int speechVersion = AppPreference.getSpeechVersion(mContext);
				if(speechVersion==3){
					stopGarvenexCapture();
				}else{
					renderToolbar(false, false, false);
				}
			}
		};

		// Toggles the ads tile; opening it starts a fresh load, so the shimmer placeholder shows
		// until a callback swaps in the ad view.
		View.OnClickListener adListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (adsTileLayout.getVisibility() == VISIBLE) {
					adsTileLayout.setVisibility(View.GONE);
				} else {
					loadAppNextAds(mContext);
					adsTileLayout.setVisibility(VISIBLE);
				}
			}
		};

		View.OnClickListener forRewardedAdClick = new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (adsTileLayout.getVisibility() == VISIBLE) {
					adsTileLayout.setVisibility(View.GONE);
				} else {
					loadAppNextAds(mContext);
				}
			}
		};

		voiceButton.setOnClickListener(voiceListener);
		voiceAdButton.setOnClickListener(voiceListener);
		btnShowAds.setOnClickListener(adListener);
		voiceAdStopButton.setOnClickListener(voiceListener);
		garvenexLogoHolder = findViewById(R.id.garvenexLogoHolder);
		//Language tabs
		englishTab = findViewById(R.id.english_selected);
		languageTab = findViewById(R.id.lang_selected);

		// initAppNext must run after adsTileLayout is found, because it hides that layout.
		setAdViewHeight(context);
		initAppNext(mContext);

		// The copied values are read later: the speech version by the mic click and the mic flag
		// by checkIfMicShow. Any exception leaves the stored values unchanged.
		try {
			final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
			long config_speech = firebaseRemoteConfig.getLong("speech_to_text_version");
			boolean config_showMic = firebaseRemoteConfig.getBoolean("show_mic_option");
			long config_s2tLimit = firebaseRemoteConfig.getLong("speech_free_usage_limit");
			MyLg.e(TAG,"Speech Recogniser Config: "+config_speech);
			MyLg.e(TAG,"Show Mic Config: "+config_showMic);
			MyLg.e(TAG,"Speech Free Usage Limit: "+config_s2tLimit);
			AppPreference.setSpeechVersion(context,config_speech);
			AppPreference.setShowMic(context,config_showMic);
			AppPreference.setS2TFreeUsageLimit(context,config_s2tLimit);
		}catch (Exception e){
			e.printStackTrace();
		}

		// BillingHandler is built on a plain background thread, so reloadLayout returns without
		// waiting for it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.e("Sam","Checking Billing");
				new BillingHandler(context);
			}
		}).start();
	}

	private boolean checkIfMicShow()
	{
		// The local flag is fixed at true, so the result equals AppPreference.canShowMic.
		boolean config = true;
		MyLg.e(TAG,"Show Mic Internal "+config);
		MyLg.e(TAG,"Show Mic Remote "+AppPreference.canShowMic(mContext));
		if (config&&AppPreference.canShowMic(mContext)) {
			return true;
		}
		return false;
	}

	private void setAdViewHeight(Context context) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		int height = displayMetrics.heightPixels;
	}

	/**
	 * Banner area shown in place of mainView while toggleAd(true) is in effect.
	 */
	private RelativeLayout adStrip;

	/**
	 * true hides mainView, shows adStrip and loads a banner; false restores mainView and destroys
	 * the AdMob banner view when the layout has one.
	 */
	public void toggleAd(boolean show) {
		if (show) {
			mainView.setVisibility(View.GONE);
			adStrip.setVisibility(VISIBLE);
			showNativeAd();
		} else {
			mainView.setVisibility(View.VISIBLE);
			adStrip.setVisibility(View.GONE);
			AdView admobBanner = findViewById(R.id.admobBanner);
			if(admobBanner != null)
				admobBanner.destroy();
		}
	}

	private void showNativeAd() {
		// Pro users get the ad strip with no banner loaded into it.
		if (!AppPreference.isProUser(mContext)) {
			adManager.loadBannerAds(mContext, findViewById(R.id.admobBanner));
		}
	}

	ImageButton emo_people, emo_nature, emo_food, emo_places, emo_activity, emo_object, emo_symbol, emo_flag, action_del;
	List<Integer> emojiList;
	EmojiPagerAdapter emojiPagerAdapter;
	ViewPager emoji_container;

	/**
	 * Maps the tapped button to its R.integer token; emo_people and unknown ids keep the default.
	 * Example: emo_food gives keyboard_emo_food at index 2 of emojiList, so the pager moves to
	 * page 2 and that icon is highlighted.
	 */
	private View.OnClickListener emoClicked = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int category = R.integer.keyboard_emo_people;
			switch (view.getId()) {
				case R.id.emo_activity:
					category = R.integer.keyboard_emo_activity;
					break;
				case R.id.emo_flag:
					category = R.integer.keyboard_emo_flag;
					break;
				case R.id.emo_food:
					category = R.integer.keyboard_emo_food;
					break;
				case R.id.emo_nature:
					category = R.integer.keyboard_emo_nature;
					break;
				case R.id.emo_object:
					category = R.integer.keyboard_emo_object;
					break;
				case R.id.emo_places:
					category = R.integer.keyboard_emo_places;
					break;
				case R.id.emo_symbol:
					category = R.integer.keyboard_emo_symbol;
					break;
			}
			scrollToEmoji(emojiList.indexOf(category));
			updateEmojiStrip(category);
		}
	};

	/**
	 * This order fixes the pager's page order, and the indexOf lookups in emoClicked and
	 * toggleEmojiStrip rely on it.
	 */
	private void populateEmojiList() {
		emojiList = new ArrayList<>();
		emojiList.add(R.integer.keyboard_emo_people);
		emojiList.add(R.integer.keyboard_emo_nature);
		emojiList.add(R.integer.keyboard_emo_food);
		emojiList.add(R.integer.keyboard_emo_places);
		emojiList.add(R.integer.keyboard_emo_activity);
		emojiList.add(R.integer.keyboard_emo_object);
		emojiList.add(R.integer.keyboard_emo_symbol);
		emojiList.add(R.integer.keyboard_emo_flag);
	}

	/**
	 * Takes a code point, not a UTF-16 unit, so values above 0xFFFF come back as two chars.
	 */
	public String getEmojiByUnicode(int unicode){
		return new String(Character.toChars(unicode));
	}

	public static String PACKAGE_NAME;
	/**
	 * Last key label given to populateLanguageMappingBar.
	 */
	CharSequence currentKeyLabel;

	/**
	 * Clears all eight slots first so a shorter list leaves no old characters, shows the pressed
	 * key label, then fills from index 0.
	 */
	public void populateLanguageMappingBar(ArrayList<String> suggestions, String originalMapping, CharSequence keyLabel) {
		resetLanguageMappingBar();
		TextView textview = findViewById(R.id.char_pressed_map);
		textview.setText(keyLabel);
		this.currentKeyLabel = keyLabel;
		populateLanguageMappings(suggestions, originalMapping, 0);
	}

	/**
	 * Slots get a single space and keep their visibility, while bars are hidden; bar i sits
	 * between slot i and slot i + 1, so there are NUM_MAP_SUGGESTIONS - 1 of them.
	 */
	private void resetLanguageMappingBar() {
		for (int i = 0; i < NUM_MAP_SUGGESTIONS; ++i) {
			TextView keyView = findViewById(getResources().getIdentifier("map_key_" + i, "id", PACKAGE_NAME));
			keyView.setText(" ");

			if (i < NUM_MAP_SUGGESTIONS - 1) {
				ImageView barView = findViewById(getResources().getIdentifier("map_key_" + i + "_bar", "id", PACKAGE_NAME));
				barView.setVisibility(View.GONE);
			}
		}
	}

	private void populateLanguageMappings(ArrayList<String> mappedCharacters,
										  String originalMapping, int startIndex) {
		int numSuggestions = mappedCharacters.size();

		// startIndex is the list entry shown in slot 0; both advance together until 8 slots are
		// filled or the list ends. Example: 3 entries from index 0 fill slots 0 to 2 and show bars
		// 0 and 1.
		for (int suggestionNumber = 0; suggestionNumber < NUM_MAP_SUGGESTIONS; suggestionNumber++, startIndex++) {
			if (startIndex >= numSuggestions)
				break;

			TextView keyView = findViewById(getResources().getIdentifier("map_key_" + suggestionNumber, "id", PACKAGE_NAME));
			keyView.setText(mappedCharacters.get(startIndex));

			int colorResId;
			// Entries equal to originalMapping, ignoring case, get the theme's highlight colour;
			// all others get the secondary text colour.
			if (mappedCharacters.get(startIndex).equalsIgnoreCase(originalMapping)) {
				if (keyboardService.isLightTheme()) {
					colorResId = R.color.highlight_color_light;
				} else {
					colorResId = R.color.highlight_color_dark;
				}
			} else {
				if (keyboardService.isLightTheme()) {
					colorResId = R.color.secondary_text_light;
				} else {
					colorResId = R.color.secondary_text_dark;
				}
			}
			keyView.setTextColor(ContextCompat.getColor(mContext, colorResId));
			keyView.setVisibility(View.VISIBLE);

			if (suggestionNumber > 0) {
				ImageView barView = findViewById(getResources().getIdentifier("map_key_" + (suggestionNumber - 1) + "_bar", "id", PACKAGE_NAME));
				barView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * btn should be one of the R.integer category tokens; an unknown value makes indexOf return
	 * -1, and scrollToEmoji catches whatever the pager throws. Hiding touches only mainView and
	 * emojiStrip, so the word strip stays hidden until renderToolbar runs.
	 */
	public void toggleEmojiStrip(boolean show, int btn) {
		if (show) {
			mainView.setVisibility(View.GONE);
			wordSuggestionStrip.setVisibility(View.GONE);
			emojiStrip.setVisibility(VISIBLE);
			scrollToEmoji(emojiList.indexOf(btn));
			updateEmojiStrip(btn);
		} else {
			mainView.setVisibility(View.VISIBLE);
			emojiStrip.setVisibility(View.GONE);
		}
	}

	private void scrollToEmoji(int position){
		try {
			emoji_container.setCurrentItem(position);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void updateEmojiStrip(int btn){
		// reset all category icons, then highlight the selected one
		emo_people.setImageResource(R.drawable.ic_emoji_people_normal_lxx_light);
		emo_nature.setImageResource(R.drawable.ic_emoji_nature_normal_lxx_light);
		emo_food.setImageResource(R.drawable.ic_emoji_food_normal_lxx_light);
		emo_places.setImageResource(R.drawable.ic_emoji_places_normal_lxx_light);
		emo_activity.setImageResource(R.drawable.ic_emoji_activity_normal_lxx_light);
		emo_object.setImageResource(R.drawable.ic_emoji_objects_normal_lxx_light);
		emo_symbol.setImageResource(R.drawable.ic_emoji_symbols_normal_lxx_light);
		emo_flag.setImageResource(R.drawable.ic_emoji_flag_normal_lxx_light);
		// The activated icon depends on the theme; a btn that matches no case leaves all icons
		// normal.
		if (keyboardService.isLightTheme()) {
			switch (btn) {
				case R.integer.keyboard_emo_people:
					emo_people.setImageResource(R.drawable.ic_emoji_people_activated_lxx_light);
					break;
				case R.integer.keyboard_emo_nature:
					emo_nature.setImageResource(R.drawable.ic_emoji_nature_activated_lxx_light);
					break;
				case R.integer.keyboard_emo_food:
					emo_food.setImageResource(R.drawable.ic_emoji_food_activated_lxx_light);
					break;
				case R.integer.keyboard_emo_places:
					emo_places.setImageResource(R.drawable.ic_emoji_places_activated_lxx_light);
					break;
				case R.integer.keyboard_emo_activity:
					emo_activity.setImageResource(R.drawable.ic_emoji_activity_activated_lxx_light);
					break;
				case R.integer.keyboard_emo_object:
					emo_object.setImageResource(R.drawable.ic_emoji_objects_activated_lxx_light);
					break;
				case R.integer.keyboard_emo_symbol:
					emo_symbol.setImageResource(R.drawable.ic_emoji_symbols_activated_lxx_light);
					break;
				case R.integer.keyboard_emo_flag:
					emo_flag.setImageResource(R.drawable.ic_emoji_flag_activated_lxx_light);
					break;
			}
		} else {
			switch (btn) {
				case R.integer.keyboard_emo_people:
					emo_people.setImageResource(R.drawable.ic_emoji_people_activated_lxx_dark);
					break;
				case R.integer.keyboard_emo_nature:
					emo_nature.setImageResource(R.drawable.ic_emoji_nature_activated_lxx_dark);
					break;
				case R.integer.keyboard_emo_food:
					emo_food.setImageResource(R.drawable.ic_emoji_food_activated_lxx_dark);
					break;
				case R.integer.keyboard_emo_places:
					emo_places.setImageResource(R.drawable.ic_emoji_places_activated_lxx_dark);
					break;
				case R.integer.keyboard_emo_activity:
					emo_activity.setImageResource(R.drawable.ic_emoji_activity_activated_lxx_dark);
					break;
				case R.integer.keyboard_emo_object:
					emo_object.setImageResource(R.drawable.ic_emoji_objects_activated_lxx_dark);
					break;
				case R.integer.keyboard_emo_symbol:
					emo_symbol.setImageResource(R.drawable.ic_emoji_symbols_activated_lxx_dark);
					break;
				case R.integer.keyboard_emo_flag:
					emo_flag.setImageResource(R.drawable.ic_emoji_flag_activated_lxx_dark);
					break;
			}
		}
	}

	/**
	 * showLangVoiceBar overrides the other flags. Otherwise any mic-started voice session stops
	 * and the voice bar hides. The word strip shows when showKeySuggestions is set, and the
	 * language tabs show otherwise. For non-English, the mapping bar replaces the number bar only
	 * when showMappingSuggestions and isMappingBarEnabled both hold. loadAd is optional and only
	 * its first value is read.
	 */
	public void renderToolbar(boolean showKeySuggestions, boolean showMappingSuggestions, boolean showLangVoiceBar,boolean... loadAd) {
		if (showLangVoiceBar) {
			langVoiceBar.setVisibility(VISIBLE);
			wordSuggestionStrip.setVisibility(View.GONE);
			languageSelectionStrip.setVisibility(View.GONE);

			if(keyboardService.isEnglishOn()) {
				languageMappingBar.setVisibility(View.GONE);
				languageNumberBar.setVisibility(View.GONE);
			} else {
				languageMappingBar.setVisibility(View.GONE);
				languageNumberBar.setVisibility(VISIBLE);
			}
		} else {
			// Each flag is cleared before its engine is stopped, so repeat calls do not stop it
			// again.
			if(voiceSearchBegin){
				voiceSearchBegin = false;
				speechCapture.stop();
			}
			if(voiceGarvenexBegin){
				voiceGarvenexBegin = false;
				keyboardService.stopGarvenex();
			}
			langVoiceBar.setVisibility(View.GONE);
			if (showKeySuggestions || showMappingSuggestions) {
				if (keyboardService.isEnglishOn()) {
					languageMappingBar.setVisibility(View.GONE);
					languageNumberBar.setVisibility(View.GONE);
					if(showKeySuggestions) {
						languageSelectionStrip.setVisibility(View.GONE);
						wordSuggestionStrip.setVisibility(VISIBLE);
					}
					else {
						wordSuggestionStrip.setVisibility(View.GONE);
						languageSelectionStrip.setVisibility(VISIBLE);
					}
				} else {
					if(showKeySuggestions) {
						languageSelectionStrip.setVisibility(View.GONE);
						wordSuggestionStrip.setVisibility(VISIBLE);
					} else {
						wordSuggestionStrip.setVisibility(View.GONE);
						languageSelectionStrip.setVisibility(VISIBLE);
					}
					if (showMappingSuggestions && keyboardService.isMappingBarEnabled()) {
						languageNumberBar.setVisibility(View.GONE);
						languageMappingBar.setVisibility(VISIBLE);
					} else {
						languageMappingBar.setVisibility(View.GONE);
						languageNumberBar.setVisibility(VISIBLE);
					}
				}
			} else {
				wordSuggestionStrip.setVisibility(View.GONE);
				languageSelectionStrip.setVisibility(VISIBLE);
				if (keyboardService.isEnglishOn()) {
					languageMappingBar.setVisibility(View.GONE);
					languageNumberBar.setVisibility(View.GONE);
				} else {
					languageMappingBar.setVisibility(View.GONE);
					languageNumberBar.setVisibility(VISIBLE);
				}
			}
			// Undoes the mic button's ad strip: mainView returns, the banner is destroyed, then
			// the service is told.
			if (adDisplay) {
				adDisplay = false;
				toggleAd(false);
				keyboardService.switchAd(false);
			}
		}
		// Runs on every path so the tab colours follow the current language, even after a voice
		// session.
		reloadLanguageSelectionStrip();

		FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
		boolean showAppSuggestionsIcon = firebaseRemoteConfig.getBoolean("show_app_suggestions_icon");

		// This block only hides things and never makes the button visible. Without ad permission
		// the button and tile hide; with permission but the icon flag off, only the button hides.
		if (!canShowAds(mContext)) {
			btnShowAds.setVisibility(View.GONE);
			adsTileLayout.setVisibility(View.GONE);
		} else if(!showAppSuggestionsIcon) {
			btnShowAds.setVisibility(View.GONE);
		}
		// Example: renderToolbar(false, false, false, true) for a non-pro user with the tile flag
		// on loads ads and opens the tile; with no fourth argument the tile is left as it is.
		if(loadAd!=null&&loadAd.length>0&&canShowAds(mContext)&&loadAd[0]){
			loadAppNextAds(mContext);
			adsTileLayout.setVisibility(VISIBLE);
		}

	}

	private void reloadLanguageSelectionStrip() {
		if (keyboardService.isEnglishOnBool()) {
			selectEnglish();
		} else {
			selectLanguage();
		}
	}

	private void selectEnglish() {
		if (keyboardService.isLightTheme()) {
			setTab(true, R.color.highlight_color_light, R.drawable.tab_selected_light);
			setTab(false, R.color.secondary_text_light, R.drawable.tab_light);
		} else {
			setTab(true, R.color.highlight_color_dark, R.drawable.tab_selected_dark);
			setTab(false, R.color.secondary_text_dark, R.drawable.tab_dark);
		}
	}

	private void selectLanguage() {
		if (keyboardService.isLightTheme()) {
			setTab(false, R.color.highlight_color_light, R.drawable.tab_selected_light);
			setTab(true, R.color.secondary_text_light, R.drawable.tab_light);
		} else {
			setTab(false, R.color.highlight_color_dark, R.drawable.tab_selected_dark);
			setTab(true, R.color.secondary_text_dark, R.drawable.tab_dark);
		}
	}

	/**
	 * left true means the English tab. selectLanguage passes false with the highlight values, so
	 * the language tab is highlighted and English gets the plain look.
	 */
	private void setTab(boolean left, int colorResId, int tabResId) {
		TextView tab = left ? englishTab : languageTab;
		tab.setTextColor(ContextCompat.getColor(mContext, colorResId));
		// setBackground exists only from API 16; older releases use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			tab.setBackgroundDrawable(ContextCompat.getDrawable(mContext, tabResId));
		} else {
			tab.setBackground(ContextCompat.getDrawable(mContext, tabResId));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (wordSuggestionStrip.getVisibility() == VISIBLE) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				View touchedView = findViewAtPosition(wordSuggestionStrip, (int) event.getX(), (int) event.getY());
				// Comparing getClass excludes TextView subclasses; only views whose runtime class
				// is exactly TextView are taken.
				if (touchedView != null && touchedView.getClass() == TextView.class) {
					TextView tv = (TextView) touchedView;
					keyboardService.printWord(tv.getText().toString());
					return true;
				}
			}
			if (languageMappingBar.getVisibility() == View.GONE && languageNumberBar.getVisibility() == View.GONE && languageSelectionStrip.getVisibility() == View.GONE) {
				// just consume the event
				return true;
			}
		}
		if (languageMappingBar.getVisibility() == VISIBLE) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				View touchedView = findViewAtPosition(languageMappingBar, (int) event.getX(), (int) event.getY());
				if (touchedView != null && touchedView.getClass() == TextView.class) {
					TextView tv = (TextView) touchedView;
					keyboardService.printChar(tv.getText().toString());
					return true;
				}
			}
			if (languageNumberBar.getVisibility() == View.GONE && languageSelectionStrip.getVisibility() == View.GONE) {
				// just consume the event
				return true;
			}
		}
		if (languageNumberBar.getVisibility() == VISIBLE) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				View touchedView = findViewAtPosition(languageNumberBar, (int) event.getX(), (int) event.getY());
				if (touchedView != null && touchedView.getClass() == TextView.class) {
					TextView tv = (TextView) touchedView;
					keyboardService.printChar(tv.getText().toString());
					return true;
				}
			}
			if (languageSelectionStrip.getVisibility() == View.GONE) {
				// just consume the event
				return true;
			}
		}
		if (languageSelectionStrip.getVisibility() == VISIBLE) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				View touchedView = findViewAtPosition(languageSelectionStrip, (int) event.getX(), (int) event.getY());
				if (touchedView != null && touchedView.getClass() == TextView.class) {
					TextView tv = (TextView) touchedView;
					// Only the two tab ids switch language; any other TextView here falls through
					// to return false.
					if (tv.getId() == R.id.english_selected) {
						selectEnglish();
						keyboardService.switchLanguage(true);
						return true;
					} else if (tv.getId() == R.id.lang_selected) {
						selectLanguage();
						keyboardService.switchLanguage(false);
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Searches depth-first in child order and tests only leaf views, so a ViewGroup is never
	 * returned and an empty group gives null. A leaf matches when its global visible rectangle
	 * contains (x, y), and the first match wins.
	 */
	private View findViewAtPosition(View parent, int x, int y) {
		if (parent instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup)parent).getChildCount(); i++) {
				View child = ((ViewGroup) parent).getChildAt(i);
				View result = findViewAtPosition(child, x, y);
				if (result != null) return result;
			}
			return null;
		} else {
			Rect viewRect = new Rect();
			parent.getGlobalVisibleRect(viewRect);
			if (viewRect.contains(x, y)) {
				return parent;
			} else {
				return null;
			}
		}
	}

	/**
	 * The reset hides slots left over from a longer earlier list.
	 */
	public void populateWordSuggestionStrip(ArrayList<String> suggestions, String originalWord, CharSequence keyLabel) {
		//reset bar
		resetWordSuggestionStrip();
		TextView textview = findViewById(R.id.char_pressed);
		textview.setText(keyLabel);

		//populate bar
		populateWordSuggestions(suggestions);

		// Removing before adding keeps a single registration however often the strip is refilled.
		wordSuggestionStrip.removeOnLayoutChangeListener(onWordStripLayoutChangeListener);
		wordSuggestionStrip.addOnLayoutChangeListener(onWordStripLayoutChangeListener);
	}

	// drops the last suggestion while the last visible one is ellipsized
	OnLayoutChangeListener onWordStripLayoutChangeListener = new OnLayoutChangeListener() {
		// Scans from slot 4 down to the highest visible slot; if none is visible, tv ends as slot
		// 0. It then checks the ellipsis count of layout line index 1. The fix-up is posted rather
		// than run here, since it changes text during a layout pass.
		public void onLayoutChange(View v, int left, int top, int right, int bottom,
								   int oldLeft, int oldTop, int oldRight, int oldBottom) {
			TextView tv = null;
			for (int i = NUM_WORD_SUGGESTIONS - 1; i >= 0; --i) {
				int key = getResources().getIdentifier("key_" + i, "id", PACKAGE_NAME);
				tv = findViewById(key);
				if (tv != null && tv.getVisibility() == VISIBLE) {
					break;
				}
			}

			if (tv != null && tv.getLayout() != null && tv.getLayout().getEllipsisCount(1) > 0) {
				// Each run drops one entry and repopulates, which causes another layout pass. The
				// strip thus shrinks one suggestion at a time until nothing is cut off or the list
				// is empty; 5 suggestions with the fifth cut off become 4.
				wordSuggestionStrip.post(resetLayout);
			}
		}
	};

	Runnable resetLayout = new Runnable() {
		public void run() {
			// suggestionsList is the same ArrayList the caller passed to
			// populateWordSuggestionStrip, so this removal changes the caller's list too.
			if (suggestionsList.size() > 0) {
				suggestionsList.remove(suggestionsList.size() - 1);
				resetWordSuggestionStrip();
				populateWordSuggestions(suggestionsList);
			}
		}
	};

	/**
	 * Clears and hides all five slots and their four separators, named key_i_bar and placed after
	 * slot i.
	 */
	private void resetWordSuggestionStrip() {
		TextView keyView = null;
		for (int i = 0; i < NUM_WORD_SUGGESTIONS; ++i) {
			int key = getResources().getIdentifier("key_" + i, "id", PACKAGE_NAME);
			keyView = findViewById(key);
			keyView.setText("");
			keyView.setVisibility(View.GONE);

			if (i < NUM_WORD_SUGGESTIONS - 1) {
				ImageView barView = findViewById(getResources().getIdentifier("key_" + i + "_bar", "id", PACKAGE_NAME));
				barView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Static, so every TooltipView instance shares it; populateWordSuggestions stores the
	 * reference, not a copy.
	 */
	static ArrayList<String> suggestionsList = new ArrayList<>();
	private void populateWordSuggestions(ArrayList<String> suggestions) {
		TooltipView.suggestionsList = suggestions;
		int numSuggestions = suggestions.size();

		// Fills min(5, size) slots and shows separator i - 1 before each slot after the first.
		// Example: 2 suggestions show key_0, key_1 and key_0_bar.
		for (int i = 0; i < NUM_WORD_SUGGESTIONS && i < numSuggestions; ++i) {
			TextView keyView = findViewById(getResources().getIdentifier("key_" + i, "id", PACKAGE_NAME));
			keyView.setText(suggestions.get(i));
			int colorResId;
			if (keyboardService.isLightTheme()) {
				colorResId = R.color.secondary_text_light;
			} else {
				colorResId = R.color.secondary_text_dark;
			}
			keyView.setTextColor(ContextCompat.getColor(mContext, colorResId));
			keyView.setVisibility(VISIBLE);

			if (i > 0) {
				ImageView barView = findViewById(getResources().getIdentifier("key_" + (i - 1) + "_bar", "id", PACKAGE_NAME));
				barView.setVisibility(View.VISIBLE);
			}
		}
	}

	private SpeechCapture speechCapture;
	/**
	 * voiceSearchBegin marks a SpeechCapture session, voiceGarvenexBegin a Garvenex one, and
	 * adDisplay an ad strip turned on by the mic button; renderToolbar(false, …) clears each and
	 * undoes what it marks.
	 */
	boolean voiceSearchBegin = false;
	boolean voiceGarvenexBegin = false;
	boolean adDisplay = false;

	public void setVoiceStatus(String status) {
	}
	private MarshmallowPermission marshmallowPermission;

	/**
	 * Stops SpeechCapture only; the flags and bar visibility are left to renderToolbar.
	 */
	public void stopVoiceSearch() {
		try {
			speechCapture.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Closes the voice bar through renderToolbar, which also stops the running engine and the ad
	 * strip; exceptions are printed and swallowed.
	 */
	public void stopCapture() {
		try {
			renderToolbar(false, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the working status and progress, hides both voice controls, then asks the service to
	 * stop. voiceGarvenexBegin stays set, so the later renderToolbar(false, …) that closes the bar
	 * also calls stopGarvenex.
	 */
	public void stopGarvenexCapture() {
		if (keyboardService.isEnglishOn()) {
			voiceAdStatus.setText("Working on it...");
		} else {
			voiceAdStatus.setText("\u0a07\u0a38 \u0a24\u0a47 \u0a15\u0a70\u0a2e \u0a15\u0a30 \u0a30\u0a39\u0a47 \u0a39\u0a3e\u0a02...");
		}
		voiceAdProgress.setVisibility(VISIBLE);
		voiceAdButton.setVisibility(INVISIBLE);
		voiceAdStopButton.setVisibility(INVISIBLE);
		keyboardService.stopGarvenex();
	}

	/**
	 * Same as stopCapture: the bar closes through renderToolbar, and exceptions are printed.
	 */
	public void resetGarvenex() {
		try {
			renderToolbar(false, false, false);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Without ad permission the callbacks stay null; loadAppNextAds checks canShowAds before using
	 * them. Success and error both stop the shimmer, and an error also hides the tile.
	 */
	public void initAppNext(Context context) {
		if (!canShowAds(context))
			return;
		adsTileLayout.setVisibility(View.GONE);

		appnextDesignedNativeAdViewCallbacks = new AppnextDesignedNativeAdViewCallbacks() {
			@Override
			public void onAppnextAdsLoadedSuccessfully() {
				SetAdsVisible();
				Log.e("Sam", "Loaded Successfully");
			}

			@Override
			public void onAdClicked(AppnextDesignedNativeAdData appnextDesignedNativeAdData) {
				Log.e("Sam", "Clicked onAdd");
			}

			@Override
			public void onAppnextAdsError(AppnextError appnextError) {
				Log.e("Sam", "AppnextError: " + appnextError.getErrorMessage());
				SetAdsVisible();
				adsTileLayout.setVisibility(View.GONE);
			}

		};
	}

	/**
	 * Shows the shimmer placeholder and hides the ad view before the request; the initAppNext
	 * callbacks reverse that when the load ends. The placement id comes from AppConstant.
	 */
	public void loadAppNextAds(Context context) {
		if (!canShowAds(context))
			return;
		SetAdsGone();
		appnextDesignedNativeAdView.setPresentAppTitles(true);
		int nativeVersion = 4;
		appnextDesignedNativeAdView.load(AppConstant.appNextPlacementId, nativeVersion, appnextDesignedNativeAdViewCallbacks);
	}

	/**
	 * Ends the loading state: the shimmer stops and hides, and the ad view shows.
	 */
	void SetAdsVisible() {
		shimmer_view_container.stopShimmer();
		shimmer_view_container.setVisibility(View.GONE);
		appnextDesignedNativeAdView.setVisibility(View.VISIBLE);
	}
	/**
	 * Loading state: the shimmer runs and the ad view stays hidden until a callback calls
	 * SetAdsVisible.
	 */
	void SetAdsGone() {
		shimmer_view_container.startShimmer();
		shimmer_view_container.setVisibility(View.VISIBLE);
		appnextDesignedNativeAdView.setVisibility(View.GONE);
	}

	/**
	 * Pro users never see ad tiles, and for others the remote flag decides. The flag is read on
	 * each call, so the answer can change between calls once new remote values are active.
	 */
	boolean canShowAds(Context context){
		boolean config_show_tile = FirebaseRemoteConfig.getInstance().getBoolean("show_app_suggestions_tile");
		if (AppPreference.isProUser(context)) {
			return false;
		} else {
			return config_show_tile;
		}
	}

	public void showSpeechNotSupportedDialog(){

	}

}
