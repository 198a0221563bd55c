/*
 * Tests voice typing started from the toolbar's mic under the three speech versions that the
 * config server can serve. Version 1 drives the platform SpeechRecognizer through Robolectric's
 * shadow, or shows a dialog offering the store or web page when no recognition service resolves.
 * Versions 2 and 3 use the streaming Recorder, which reads its replies from a temp file named by
 * the garvenex.replies property and posts them one second apart on the main looper, so tests
 * advance the clock with step. Each test sets up the recognizer, replies and permission before
 * open, then checks toolbar views, typed text, toasts and AppTracker log lines.
 */
package com.peldanor.android.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.garvenex.speech.TranscriptChunk;
import com.peldanor.android.keyboard.payment.RewardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Voice typing from the toolbar's mic: the platform recognizer (version 1) and the stream (2, 3). */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    /**
     * Permission grants, package manager entries and started activities are all recorded on this
     * Robolectric application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assigned by open, so it is null until a test calls that.
     */
    private KeyboardHarness h;

    @Before
    public void setUp() {
        // frames come as the clock advances: the voice bar's wave animates without end
        ShadowChoreographer.setPaused(true);
        // Granted here so the mic reaches a recognizer; the permission test denies it again before
        // opening the keyboard.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // Recorder reads this property at each stream start, so leaving it set would give a later
        // test without replies the previous file instead of the unreachable-host failure.
        System.clearProperty("garvenex.replies");
        // Without this property, FirebaseRemoteConfig's fetch fails and the registered defaults
        // stay in force.
        System.clearProperty("remoteconfig.values");
    }

    /** Starts the keyboard with this speech version, and any other values, from the config server. */
    private void open(int version, String... values) throws Exception {
        // Copied because Arrays.asList is fixed-size; the version is appended after the caller's
        // values.
        List<String> config = new ArrayList<>(Arrays.asList(values));
        config.add("speech_to_text_version=" + version);
        KeyboardHarness.remoteConfig(config.toArray(new String[0]));
        h = KeyboardHarness.start(InputType.TYPE_CLASS_TEXT);
        // Shown again once the fetch has come back, the toolbar copies the served values.
        h.restart();
    }

    private void recognizerInstalled() {
        // Lets the RecognitionService intent resolve; without it the version-1 path finds no
        // recognizer, which the store-page test relies on.
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.example.recognizer";
        info.serviceInfo.name = "com.example.recognizer.Service";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), info);
    }

    /** The server's replies as a file of length-delimited messages; "!" marks a final transcript. */
    private void replies(String... transcripts) throws Exception {
        File file = File.createTempFile("replies", ".bin");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (String t : transcripts) {
                // For example, "hello there!" becomes the final transcript "hello there", while
                // "hel" is written as an interim reply.
                boolean isFinal = t.endsWith("!");
                // writeDelimitedTo prefixes each message with its length, matching Recorder's
                // parseDelimitedFrom loop, which stops when it returns null at end of file.
                TranscriptChunk.newBuilder().setTranscript(isFinal ? t.substring(0, t.length() - 1) : t)
                        .setIsFinal(isFinal).build().writeDelimitedTo(out);
            }
        }
        System.setProperty("garvenex.replies", file.getPath());
    }

    private String text(int id) {
        return ((TextView) h.toolbar().findViewById(id)).getText().toString();
    }

    private boolean barShown() {
        // The ad_strip view's visibility is taken as whether the voice bar is showing.
        return h.toolbar().findViewById(R.id.ad_strip).getVisibility() == View.VISIBLE;
    }

    private List<String> events() {
        List<String> events = new ArrayList<>();
        // Only lines logged under the AppTracker tag count as events.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppTracker")) {
            events.add(item.msg);
        }
        return events;
    }

    private void mic() {
        tap(R.id.s2t_launchbutton);
    }

    private void tap(int id) {
        h.tap(id);
        // 200 ms leaves enough frames for the bar's layout to settle after the tap.
        step(200);
    }

    /** Runs the main looper in short steps, so that frames (and the layout they unblock) run. */
    private void step(long millis) {
        // The clock advances in 20 ms idles, rounded up: step(200) runs 10 idles, while step(50)
        // runs three (t = 0, 20, 40), that is 60 ms.
        for (long t = 0; t < millis; t += 20) {
            h.idle(20);
        }
    }

    @Test
    public void version1ShowsLanguageAndListeningInEitherLanguage() throws Exception {
        recognizerInstalled();
        open(1);
        mic();
        assertTrue(barShown());
        assertEquals("English", text(R.id.voiceAdSelectedLanguage));
        assertEquals("Listening...", text(R.id.voiceAdStatus));
        Intent intent = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent();
        assertEquals("en", intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        tap(R.id.voiceAdStopButton);
        // Switches the selected language, so the next mic tap uses Punjabi labels and the
        // pa-Guru-IN locale.
        tap(R.id.lang_selected);
        mic();
        assertEquals("ਪੰਜਾਬੀ", text(R.id.voiceAdSelectedLanguage));
        assertEquals("ਸੁਣ ਰਹੇ ਹਾਂ...", text(R.id.voiceAdStatus));
        intent = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent();
        assertEquals("pa-Guru-IN", intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }

    @Test
    public void version1PrintsTheResultWithASpace() throws Exception {
        recognizerInstalled();
        open(1);
        mic();
        Bundle results = new Bundle();
        // Two alternatives are offered; only the first is typed, followed by a space.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello world", "yellow")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        step(100);
        assertEquals("hello world ", h.text());
        assertFalse(barShown());
    }

    @Test
    public void version1DoneClosesTheBarAndStopsListening() throws Exception {
        recognizerInstalled();
        open(1);
        mic();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        tap(R.id.voiceAdStopButton);
        assertFalse(barShown());
        // Stopping must also destroy the recognizer, not merely hide the bar.
        assertTrue(shadowOf(recognizer).isDestroyed());
    }

    @Test
    public void version1WithoutRecognizerOffersTheStorePageOrTheWebPage() throws Exception {
        open(1);
        mic();
        assertFalse(barShown());
        // With no recognition service registered, the mic opens the dialog instead of the bar.
        assertEquals("market://details?id=com.google.android.googlequicksearchbox", yesOpens());

        // no store app: the web page
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        String web = "https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        mic();
        assertEquals(web, yesOpens());
    }

    private String yesOpens() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.speech_not_available), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        step(100);
        Intent started = shadowOf(app).getNextStartedActivity();
        // The launched intent must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started.getDataString();
    }

    @Test
    public void streamStartLogsTheLanguage() throws Exception {
        open(2);
        mic();
        tap(R.id.lang_selected);
        mic();
        // The stream's locale codes differ from version 1's: en-IN and the lower-case pa-guru-IN.
        assertTrue(events().containsAll(Arrays.asList("VOICE_TYPING: en-IN", "VOICE_TYPING: pa-guru-IN")));
    }

    @Test
    public void streamPrintsTheFinalTranscriptAndCountsOneUseOfTheFreeOnes() throws Exception {
        replies("hel", "hello", "hello there!");
        // A limit of 1 means the single successful use below reaches it.
        open(2, "speech_free_usage_limit=1");
        mic();
        assertTrue(barShown());
        // Nothing is typed when the stream starts; interim replies such as "hel" never reach the
        // text.
        assertEquals("", h.text());
        // The three replies land at 1, 2 and 3 seconds, and the end-of-stream callback also comes
        // at 3 seconds, so 5 seconds covers them all.
        step(5000);
        assertEquals("hello there ", h.text());
        assertTrue(events().contains("S2T_SUCCESS: GARVENEX"));
        assertFalse(barShown());

        // The free uses have reached the limit: the mic opens the reward screen, not the stream.
        ShadowLog.clear();
        mic();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RewardActivity.class.getName(), started.getComponent().getClassName());
        // Once the reward screen opens instead, no event is logged.
        assertTrue(events().isEmpty());
        assertFalse(barShown());
    }

    @Test
    public void version3StopWaitsForTheFinalTranscript() throws Exception {
        replies("hello!");
        open(3);
        mic();
        // Recorder's empty-language call only marks recording as stopped; the already-posted reply
        // still arrives, and version 3 keeps the bar in its working state until then.
        tap(R.id.voiceAdStopButton);
        assertTrue(barShown());
        assertEquals("Working on it...", text(R.id.voiceAdStatus));
        assertEquals(View.VISIBLE, h.toolbar().findViewById(R.id.voiceAdProgress).getVisibility());
        assertEquals("", h.text());
        // The single final reply comes one second after the start, within these 3 seconds.
        step(3000);
        assertEquals("hello ", h.text());
        assertFalse(barShown());
    }

    @Test
    public void streamWithoutServerShowsTheToastAndResetsTheBar() throws Exception {
        open(3);
        mic();
        // With no replies file, Recorder posts an UnknownHostException with no delay, which the
        // keyboard reports as No Internet Connection.
        step(2000);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(events().contains("S2T_ERROR: No Internet Connection"));
        assertFalse(barShown());
    }

    @Test
    public void errorAfterTheFinalTranscriptIsNotReported() throws Exception {
        replies("hello!");
        open(2);
        mic();
        step(1000);
        // The error is delivered straight to the listener after the final transcript has arrived
        // at one second.
        h.service.onError(new UnknownHostException("Unable to resolve host"));
        step(3000);
        assertEquals("hello ", h.text());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(events().contains("S2T_ERROR: No Internet Connection"));
    }

    @Test
    public void withoutRecordAudioTheToastAsksForThePermission() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        open(2);
        mic();
        assertEquals("Record Audio Permission not provided. Please enable them from app settings",
                ShadowToast.getTextOfLatestToast());
        assertFalse(barShown());
        // A denied permission stops the flow before any event is logged.
        assertTrue(events().isEmpty());
    }
}
