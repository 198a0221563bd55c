// Stand-in for the Garvenex streaming speech-to-text client's Recorder, which is not published and
// whose server cannot be reached. It captures no audio: the server's replies are read from a file
// named by the system property garvenex.replies; without it the stream fails as an unreachable
// server does.
package com.garvenex.speechtotext;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garvenex.speech.ConfigSTT;
import com.garvenex.speech.TranscriptChunk;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Streams speech to the Garvenex server and reports its replies. Callbacks arrive on the main
 * looper.
 */
public class Recorder {

    /** System property naming a file of length-delimited TranscriptChunk replies. */
    public static final String REPLIES_PROPERTY = "garvenex.replies";
    static final String HOST = "stt.garvenex.invalid";
    /** Time between two replies of the stream. */
    static final long REPLY_INTERVAL_MS = 1000L;

    public interface RecordingStatusListener {
        void onRecordingStatus(boolean isRecording);
    }

    private static SpeechService.Listener speechListener;
    private static RecordingStatusListener statusListener;
    private static Handler handler;
    private static boolean recording;

    public static <T extends Context & SpeechService.Listener & RecordingStatusListener> void bind(T client) {
        speechListener = client;
        statusListener = client;
        handler = new Handler(Looper.getMainLooper());
        recording = false;
    }

    public static void unbind(Context client) {
        if (speechListener == client) {
            handler.removeCallbacksAndMessages(null);
            speechListener = null;
            statusListener = null;
            recording = false;
        }
    }

    /**
     * Starts a stream in the given language, or stops recording when the language is empty. A
     * stopped stream still delivers the replies the server has left, as the server finishes the
     * audio it already has. Replies come REPLY_INTERVAL_MS apart; a failure (no server, an
     * unreadable reply) ends the stream with onError after the replies read before it.
     */
    public static void onRecord(String language) {
        if (language.isEmpty()) {
            if (recording) {
                setRecording(false);
            }
            return;
        }
        handler.removeCallbacksAndMessages(null);
        final ConfigSTT config = ConfigSTT.newBuilder()
                .setLanguage(language)
                .setEncoding("LINEAR16")
                .setSamplingRate(16000)
                .setInterimResults(true)
                .build();
        setRecording(true);
        // the replies the server sends, then how the stream ended (null: closed by the server)
        List<TranscriptChunk> replies = new ArrayList<>();
        IOException failure = null;
        String path = System.getProperty(REPLIES_PROPERTY);
        try {
            if (path == null || path.isEmpty()) {
                throw new UnknownHostException("Unable to resolve host \"" + HOST
                        + "\": No address associated with hostname");
            }
            InputStream in = new FileInputStream(path);
            try {
                TranscriptChunk chunk;
                while ((chunk = TranscriptChunk.parseDelimitedFrom(in)) != null) {
                    replies.add(chunk);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            failure = e;
        }
        long delay = 0;
        for (final TranscriptChunk reply : replies) {
            delay += REPLY_INTERVAL_MS;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    speechListener.onSpeechRecognized(reply.getTranscript(), config.getLanguage(), reply.getIsFinal());
                }
            }, delay);
        }
        final IOException error = failure;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    speechListener.onError(error);
                }
                if (recording) {
                    setRecording(false);
                }
            }
        }, delay);
    }

    private static void setRecording(final boolean isRecording) {
        recording = isRecording;
        handler.post(new Runnable() {
            @Override
            public void run() {
                statusListener.onRecordingStatus(isRecording);
            }
        });
    }
}
