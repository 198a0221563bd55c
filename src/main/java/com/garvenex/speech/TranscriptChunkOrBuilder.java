package com.garvenex.speech;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read access shared by the message and its builder. The string getters never return null, and the
 * bytes getters return UTF-8 encodings of those strings.
 */
public interface TranscriptChunkOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <code>string asr = 1;</code>
     */

    String getAsr();

    /**
     * <code>string asr = 1;</code>
     */

    ByteString getAsrBytes();

    /**
     * <code>string transcript = 2;</code>
     */

    String getTranscript();

    /**
     * <code>string transcript = 2;</code>
     */

    ByteString getTranscriptBytes();

    /**
     * <code>bool is_final = 3;</code>
     */
    boolean getIsFinal();

    /**
     * <code>float confidence = 4;</code>
     */
    float getConfidence();
}
