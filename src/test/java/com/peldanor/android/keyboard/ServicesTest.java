/*
 * Robolectric tests that drive the keyboard service through KeyboardHarness and check the services
 * around typing. They cover remote configuration values copied into AppPreference and the toolbar,
 * the ad tiles and banner, the billing check, the reward screen, and usage events read back from
 * the "AppTracker" log tag. Fetched values arrive asynchronously and reach only toolbars built
 * after the fetch, so several tests restart the harness before they assert. The @After hook clears
 * the "remoteconfig.values" property so that each test starts with no configuration server.
 */
package com.peldanor.android.keyboard;

import android.Manifest;
import android.app.Application;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.android.gms.ads.AdView;
import com.peldanor.android.keyboard.payment.RewardActivity;
import com.peldanor.android.keyboard.payment.preference.AppPreference;
import com.peldanor.android.keyboard.typing.PeldanorKeyboardService;
import com.peldanor.android.keyboard.typing.TooltipView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Remote config, ads, billing and usage events, run through the keyboard service and its toolbar. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * Robolectric's application; every AppPreference read and write and every string lookup in
     * these tests goes through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the messages logged under "AppTracker" in logging order, which is the order the
     * event assertions index into.
     */
    private static List<String> events() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppTracker")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Throws if the id is not in this toolbar, because findViewById then returns null.
     */
    private static int visibility(TooltipView toolbar, int id) {
        return toolbar.findViewById(id).getVisibility();
    }

    @After
    public void noConfigServer() {
        // Without this, values served in one test would still be served in the next, and its fetch
        // would not fail.
        System.clearProperty("remoteconfig.values");
    }

    @Test
    public void fetchedRemoteValuesReachTheAppAndAFailedFetchLeavesTheDefaults() throws Exception {
        // Non-default values are stored first, so the assertions below prove that the failed fetch
        // overwrote them with the defaults: speech version 3 becomes 1 and the hidden mic becomes
        // shown.
        AppPreference.setSpeechVersion(app, 3);
        AppPreference.setShowMic(app, false);
        AppPreference.setS2TFreeUsageLimit(app, 0);
        KeyboardHarness h = KeyboardHarness.start(InputType.TYPE_CLASS_TEXT);
        // No server: the fetch fails, and the toolbar copies the registered defaults.
        assertEquals(1, AppPreference.getSpeechVersion(app));
        assertTrue(AppPreference.canShowMic(app));
        // A stored limit of 0 gives false here after the failed fetch, yet the same 0 served
        // remotely gives true below, so this result follows the copied limit rather than the value
        // stored before start.
        assertFalse(AppPreference.shouldWeShowRewardedAdScreen(app));
        assertEquals(View.VISIBLE, visibility(h.toolbar(), R.id.btn_show_ads));

        // Four key=value pairs; the last one turns the toolbar's ads button from VISIBLE to GONE.
        KeyboardHarness.remoteConfig("speech_to_text_version=3", "show_mic_option=false",
                "speech_free_usage_limit=0", "show_app_suggestions_icon=false");
        h = KeyboardHarness.start(InputType.TYPE_CLASS_TEXT);
        // The fetch comes back after the first toolbar: the next one copies the served values.
        h.restart();
        assertEquals(3, AppPreference.getSpeechVersion(app));
        assertFalse(AppPreference.canShowMic(app));
        assertTrue(AppPreference.shouldWeShowRewardedAdScreen(app));
        assertEquals(View.GONE, visibility(h.toolbar(), R.id.btn_show_ads));
        // and the one after it reads the copied mic flag.
        h.restart();
        assertEquals(View.INVISIBLE, visibility(h.toolbar(), R.id.s2t_launchbutton));
    }

    @Test
    public void tilesShowShimmerThenHideWhenNoAdsComeBack() {
        KeyboardHarness h = KeyboardHarness.start(InputType.TYPE_CLASS_TEXT);
        TooltipView toolbar = h.toolbar();
        assertEquals(View.GONE, visibility(toolbar, R.id.adsTileLayout));
        // Clicking the ads button opens the tile area with its shimmer placeholder right away.
        toolbar.findViewById(R.id.btn_show_ads).performClick();
        assertEquals(View.VISIBLE, visibility(toolbar, R.id.adsTileLayout));
        assertEquals(View.VISIBLE, visibility(toolbar, R.id.shimmer_view_container));
        // After 100 ms of looper time no ad has come back, so both the tile area and the shimmer
        // are hidden again.
        h.idle(100);
        assertEquals(View.GONE, visibility(toolbar, R.id.adsTileLayout));
        assertEquals(View.GONE, visibility(toolbar, R.id.shimmer_view_container));

        // In a launcher the tiles open by themselves.
        EditorInfo launcher = new EditorInfo();
        // With this package name the service opens the tiles itself, with no click.
        launcher.packageName = "com.android.launcher3";
        // The toolbar is fetched again after this call, because onStartInputView can render a new
        // one.
        h.service.onStartInputView(launcher, false);
        toolbar = h.toolbar();
        assertEquals(View.VISIBLE, visibility(toolbar, R.id.adsTileLayout));
        assertEquals(View.VISIBLE, visibility(toolbar, R.id.shimmer_view_container));
        h.idle(100);
        assertEquals(View.GONE, visibility(toolbar, R.id.adsTileLayout));
    }

    /** Starts streamed voice typing and returns the banner, before the looper runs on. */
    private static AdView startVoice(KeyboardHarness h) {
        // The ad strip is shown as soon as the button is clicked, and the banner is returned
        // before the looper idles, so isLoading reflects the request just made.
        TooltipView toolbar = h.toolbar();
        toolbar.findViewById(R.id.s2t_launchbutton).performClick();
        assertEquals(View.VISIBLE, visibility(toolbar, R.id.ad_strip));
        return toolbar.findViewById(R.id.admobBanner);
    }

    @Test
    public void voiceModeLoadsTheBannerButNotForAProUser() throws Exception {
        // Voice typing here runs with RECORD_AUDIO already granted to the app.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Speech version 2 is served, and the restart below lets a toolbar built after the fetch
        // pick it up.
        KeyboardHarness.remoteConfig("speech_to_text_version=2");
        KeyboardHarness h = KeyboardHarness.start(InputType.TYPE_CLASS_TEXT);
        h.restart();
        assertTrue(startVoice(h).isLoading());

        // After the user is marked pro, the restart rebuilds the toolbar: the ads button and tiles
        // are GONE and the banner does not start loading.
        AppPreference.setProUser(app);
        h.restart();
        assertEquals(View.GONE, visibility(h.toolbar(), R.id.btn_show_ads));
        assertEquals(View.GONE, visibility(h.toolbar(), R.id.adsTileLayout));
        assertFalse(startVoice(h).isLoading());
    }

    @Test
    public void billingCheckAnswersUnpaid() throws InterruptedException {
        KeyboardHarness h = KeyboardHarness.start(InputType.TYPE_CLASS_TEXT);
        // Polls at most 100 times, sleeping 50 ms of real time and idling the looper 50 ms each
        // round, so a billing setup finishing off the main thread has about five seconds to log;
        // if nothing is logged, get(0) below throws.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("BillingHandler").isEmpty(); i++) {
            Thread.sleep(50);
            h.idle(50);
        }
        // 3 is BILLING_UNAVAILABLE: this machine has no store.
        assertTrue(ShadowLog.getLogsForTag("BillingHandler").get(0).msg.startsWith("Billing setup: 3 "));
        assertFalse(AppPreference.isProUser(app));
    }

    /** Stores the counts of an earlier day, types one English word and returns the events. */
    private List<String> typeWordOnNewDay(long englishCount, long languageCount) {
        // Clears the log so that events() returns only what this call produces.
        ShadowLog.clear();
        // The stored date is long past, so typing ends the stored day and its counts are logged;
        // commit writes synchronously before the service starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(PeldanorKeyboardService.CURRENT_DATE, "01-01-2000")
                .putLong(PeldanorKeyboardService.ENGLISH_WORD_COUNT, englishCount)
                .putLong(PeldanorKeyboardService.LANGUAGE_WORD_COUNT, languageCount).commit();
        KeyboardHarness h = KeyboardHarness.start(InputType.TYPE_CLASS_TEXT);
        // Each word is ended by a space; the first ended word is added to the stored English count
        // before that count is logged.
        h.press('a');
        h.press(' ');
        h.press('b');
        h.press(' ');
        return events();
    }

    @Test
    public void previousDayWordCountsAreLoggedAsRangesOnce() {
        // The word that ends the day is counted first: 49 + 1 gives 50.
        List<String> events = typeWordOnNewDay(49, 0);
        assertEquals(2, events.size());
        // The stored language count of 0 falls in 0-50, and the English count of 49 + 1 = 50 falls
        // in 50-100.
        assertEquals("WORD_COUNT: " + app.getString(R.string.lang_str) + ", 0-50", events.get(0));
        assertEquals("WORD_COUNT: English, 50-100", events.get(1));
        // Lower bounds are inclusive.
        assertEquals("WORD_COUNT: English, 100-200", typeWordOnNewDay(99, 0).get(1));
        // 999 + 1 = 1000 gives the open-ended 1000+; the language count stays at 500 because the
        // typed word was English.
        assertEquals("WORD_COUNT: English, 1000+", typeWordOnNewDay(999, 500).get(1));
        // events() still holds the logs of the last typeWordOnNewDay call, since each call clears
        // the log before typing.
        assertEquals("WORD_COUNT: " + app.getString(R.string.lang_str) + ", 500-1000", events().get(0));
    }

    @Test
    public void usedWithAppIsLoggedOnUnbindOnlyAfterTyping() throws Exception {
        KeyboardHarness h = KeyboardHarness.start(InputType.TYPE_CLASS_TEXT);
        // An unbind with nothing typed logs no event.
        h.service.onUnbindInput();
        assertTrue(events().isEmpty());
        h.service.onBindInput();
        h.press('a');
        h.service.onUnbindInput();
        // The editor belongs to the test app itself, so the event carries this app's package name
        // and the label the PackageManager gives it.
        String label = app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString();
        assertEquals("USED_WITH_APP: " + app.getPackageName() + ", " + label, events().get(0));
    }

    @Test
    public void rewardScreenWithNoAdSaysSoAndGrantsNothing() {
        // With a limit of 1 and one counted use, the free speech quota is used up before the
        // screen opens.
        AppPreference.setS2TFreeUsageLimit(app, 1);
        AppPreference.incrementS2TFreeUsageCount(app);
        // setup() takes the activity through create, start and resume; with no ad loaded, it shows
        // a toast and finishes during that setup.
        RewardActivity screen = Robolectric.buildActivity(RewardActivity.class).setup().get();
        assertTrue(screen.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No ad is ready"));
        // The quota is still used up, so no reward was granted.
        assertTrue(AppPreference.shouldWeShowRewardedAdScreen(app));
    }
}
