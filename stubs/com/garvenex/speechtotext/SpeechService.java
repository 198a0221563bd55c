// Stand-in for the Garvenex streaming speech-to-text client's SpeechService, which is not
// published: it only carries the listener that Recorder reports the server's replies to.
package com.garvenex.speechtotext;

/**
 * Holds the callbacks for the replies of a speech stream started by {@link Recorder}.
 */
public class SpeechService {

    public interface Listener {
        /** One reply of the stream: its transcript, the stream's language and whether it is final. */
        void onSpeechRecognized(String utterance, String language, boolean isFinal);

        /** The stream failed, e.g. the server could not be reached. */
        void onError(Throwable throwable);
    }
}
