package com.peldanor.android.keyboard.typing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Voice typing through the platform SpeechRecognizer (speech version 1). One start listens for one
 * utterance: its best result is printed followed by a space, then the voice bar closes.
 */
public class SpeechCapture implements RecognitionListener {

    private final Context context;
    private final PeldanorKeyboardService keyboardService;
    private SpeechRecognizer speechRecognizer;

    public SpeechCapture(Context context, PeldanorKeyboardService keyboardService) {
        this.context = context;
        this.keyboardService = keyboardService;
    }

    /**
     * Listens in the given language (a BCP 47 tag). Without a recognition service the user is
     * offered the store page instead, and the voice bar closes.
     */
    public void start(String language) {
        // Drops any earlier recognizer, so two never listen at once.
        stop();
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            keyboardService.showSpeechNotSupportedDialog();
            // The voice bar closes at once; the dialog offers the store page.
            keyboardService.stopVoice();
            return;
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        // SpeechRecognizer is created and used on the main thread, as the platform requires.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
        speechRecognizer.setRecognitionListener(this);
        speechRecognizer.startListening(intent);
    }

    /** Stops listening and drops the recognizer; safe to call when not listening. */
    public void stop() {
        if (speechRecognizer != null) {
            // After destroy() the listener gets no more callbacks.
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        keyboardService.setVoiceStatus("Ready");
    }

    @Override
    public void onBeginningOfSpeech() {
        keyboardService.setVoiceStatus("Speaking");
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
        keyboardService.setVoiceStatus("Working");
    }

    @Override
    public void onError(int error) {
        // The status shows the platform's numeric error code. This path calls setStopCapture, not
        // stopVoice.
        keyboardService.setVoiceStatus("Error " + error);
        keyboardService.setStopCapture();
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Only the first match, the recognizer's best guess, is used. An empty result prints
        // nothing.
        if (matches != null && !matches.isEmpty()) {
            // The trailing space separates the next word.
            keyboardService.printChar(matches.get(0) + " ");
        }
        // One utterance per start: the bar closes after any result.
        keyboardService.stopVoice();
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
