package com.garvenex.speech;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read-only view shared by ConfigSTT and its Builder, so code can read field values without
 * knowing which of the two it holds. String getters return the empty string when a field is unset,
 * number getters return 0, and bool getters return false. The list getter returns an empty list,
 * never null. The Bytes variants return the same text encoded as UTF-8.
 */
public interface ConfigSTTOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <pre>
     * asr specification.User can specify one or more asrs to listen on
     * </pre>
     *
     * <code>repeated string asrs = 1;</code>
     */
    List<String> getAsrsList();
    /**
     * <pre>
     * asr specification.User can specify one or more asrs to listen on
     * </pre>
     *
     * <code>repeated string asrs = 1;</code>
     */
    int getAsrsCount();
    /**
     * <pre>
     * asr specification.User can specify one or more asrs to listen on
     * </pre>
     *
     * <code>repeated string asrs = 1;</code>
     */
    String getAsrs(int index);
    /**
     * <pre>
     * asr specification.User can specify one or more asrs to listen on
     * </pre>
     *
     * <code>repeated string asrs = 1;</code>
     */
    ByteString
    getAsrsBytes(int index);

    /**
     * <pre>
     * audio encoding format
     * </pre>
     *
     * <code>string encoding = 2;</code>
     */
    String getEncoding();
    /**
     * <pre>
     * audio encoding format
     * </pre>
     *
     * <code>string encoding = 2;</code>
     */
    ByteString
    getEncodingBytes();

    /**
     * <pre>
     * audio sampling rate
     * </pre>
     *
     * <code>int32 sampling_rate = 3;</code>
     */
    int getSamplingRate();

    /**
     * <pre>
     * audio language
     * </pre>
     *
     * <code>string language = 4;</code>
     */
    String getLanguage();
    /**
     * <pre>
     * audio language
     * </pre>
     *
     * <code>string language = 4;</code>
     */
    ByteString
    getLanguageBytes();

    /**
     * <pre>
     * maximum alternative of transcripts to show
     * </pre>
     *
     * <code>int32 max_alternatives = 5;</code>
     */
    int getMaxAlternatives();

    /**
     * <pre>
     * enable profanity filter
     * </pre>
     *
     * <code>bool profanity_filter = 6;</code>
     */
    boolean getProfanityFilter();

    /**
     * <pre>
     *  intermediate transcription needed or not
     * </pre>
     *
     * <code>bool interim_results = 7;</code>
     */
    boolean getInterimResults();

    /**
     * <pre>
     *  continuos streaming or single recognition per streaming
     * </pre>
     *
     * <code>bool continuous = 8;</code>
     */
    boolean getContinuous();

    /**
     * <code>int32 chunksize = 9;</code>
     */
    int getChunksize();

    /**
     * <code>int32 inactivity = 10;</code>
     */
    int getInactivity();
}
