package com.garvenex.speech;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Immutable speech-to-text configuration message. Instances are changed only through Builder,
 * which works on a private copy, so a built message can be shared and its cached serialized size
 * stays valid. Fields left at their default (empty string, 0, false, empty list) are not written
 * to the wire and read back as those same defaults.
 */
public  final class ConfigSTT extends
        GeneratedMessageLite<ConfigSTT, ConfigSTT.Builder> implements
        ConfigSTTOrBuilder {
    /**
     * Starts every field at its default so that getters never return null, even on an instance
     * that has not been parsed or built.
     */
    private ConfigSTT() {
        asrs_ = emptyProtobufList();
        encoding_ = "";
        language_ = "";
    }
    private int bitField0_;
    public static final int ASRS_FIELD_NUMBER = 1;
    /**
     * Holds the field 1 values in insertion order, and duplicates are kept. The list is made
     * immutable when the message is frozen, so every mutator must pass through ensureAsrsIsMutable
     * first.
     */
    private Internal.ProtobufList<String> asrs_;
    /**
     * <pre>
     * asr specification.User can specify one or more asrs to listen on
     * </pre>
     *
     * <code>repeated string asrs = 1;</code>
     */
    @Override
    public List<String>
    getAsrsList() {
        // Returns the internal list itself. Once the message is frozen, the list rejects changes.
        return asrs_;
    }
    /**
     * <pre>
     * asr specification.User can specify one or more asrs to listen on
     * </pre>
     *
     * <code>repeated string asrs = 1;</code>
     */
    @Override
    public int getAsrsCount() {
        return asrs_.size();
    }
    /**
     * <pre>
     * asr specification.User can specify one or more asrs to listen on
     * </pre>
     *
     * <code>repeated string asrs = 1;</code>
     */
    @Override
    public String getAsrs(int index) {
        // Throws IndexOutOfBoundsException when index is outside 0 to getAsrsCount() - 1.
        return asrs_.get(index);
    }
    /**
     * <pre>
     * asr specification.User can specify one or more asrs to listen on
     * </pre>
     *
     * <code>repeated string asrs = 1;</code>
     */
    @Override
    public ByteString
    getAsrsBytes(int index) {
        // Encodes a new UTF-8 ByteString on each call, so callers that read the same entry
        // repeatedly should keep the result.
        return ByteString.copyFromUtf8(asrs_.get(index));
    }
    /**
     * Replaces a frozen list with a modifiable copy before any write. Writing straight into a
     * frozen list would throw, and would also change instances that share that list.
     */
    private void ensureAsrsIsMutable() {
        if (!asrs_.isModifiable()) {
            asrs_ =
                    GeneratedMessageLite.mutableCopy(asrs_);
        }
    }
    /**
     * <pre>
     * asr specification.User can specify one or more asrs to listen on
     * </pre>
     *
     * <code>repeated string asrs = 1;</code>
     */
    private void setAsrs(
            int index, String value) {
        // Null is rejected before the list is touched, so a failed call leaves the list unchanged.
        Objects.requireNonNull(value);
        ensureAsrsIsMutable();
        asrs_.set(index, value);
    }
    /**
     * <pre>
     * asr specification.User can specify one or more asrs to listen on
     * </pre>
     *
     * <code>repeated string asrs = 1;</code>
     */
    private void addAsrs(
            String value) {
        Objects.requireNonNull(value);
        ensureAsrsIsMutable();
        asrs_.add(value);
    }
    /**
     * <pre>
     * asr specification.User can specify one or more asrs to listen on
     * </pre>
     *
     * <code>repeated string asrs = 1;</code>
     */
    private void addAllAsrs(
            Iterable<String> values) {
        // The list is made mutable first because addAll appends in place. If one of the values is
        // null, addAll throws.
        ensureAsrsIsMutable();
        AbstractMessageLite.addAll(
                values, asrs_);
    }
    /**
     * <pre>
     * asr specification.User can specify one or more asrs to listen on
     * </pre>
     *
     * <code>repeated string asrs = 1;</code>
     */
    private void clearAsrs() {
        // Replaces the list with the shared empty list instead of clearing it in place, because
        // the old list may be frozen or shared with another instance.
        asrs_ = emptyProtobufList();
    }
    /**
     * <pre>
     * asr specification.User can specify one or more asrs to listen on
     * </pre>
     *
     * <code>repeated string asrs = 1;</code>
     */
    private void addAsrsBytes(
            ByteString value) {
        Objects.requireNonNull(value);
        // Bytes that are not valid UTF-8 are rejected here, so every stored entry round-trips
        // through toStringUtf8 without loss.
        checkByteStringIsUtf8(value);
        ensureAsrsIsMutable();
        asrs_.add(value.toStringUtf8());
    }

    public static final int ENCODING_FIELD_NUMBER = 2;
    private String encoding_;
    /**
     * <pre>
     * audio encoding format
     * </pre>
     *
     * <code>string encoding = 2;</code>
     */
    @Override
    public String getEncoding() {
        return encoding_;
    }
    /**
     * <pre>
     * audio encoding format
     * </pre>
     *
     * <code>string encoding = 2;</code>
     */
    @Override
    public ByteString
    getEncodingBytes() {
        return ByteString.copyFromUtf8(encoding_);
    }
    /**
     * <pre>
     * audio encoding format
     * </pre>
     *
     * <code>string encoding = 2;</code>
     */
    private void setEncoding(
            String value) {
        Objects.requireNonNull(value);
        encoding_ = value;
    }
    /**
     * <pre>
     * audio encoding format
     * </pre>
     *
     * <code>string encoding = 2;</code>
     */
    private void clearEncoding() {

        // Resets to the default instance's value, which is the empty string. That value is then
        // omitted on write.
        encoding_ = getDefaultInstance().getEncoding();
    }
    /**
     * <pre>
     * audio encoding format
     * </pre>
     *
     * <code>string encoding = 2;</code>
     */
    private void setEncodingBytes(
            ByteString value) {
        Objects.requireNonNull(value);
        // The UTF-8 check happens before assignment, so invalid bytes leave the previous encoding
        // in place.
        checkByteStringIsUtf8(value);

        encoding_ = value.toStringUtf8();
    }

    public static final int SAMPLING_RATE_FIELD_NUMBER = 3;
    /**
     * Any int is accepted with no range check. A value of 0 means unset and is not serialized.
     */
    private int samplingRate_;
    /**
     * <pre>
     * audio sampling rate
     * </pre>
     *
     * <code>int32 sampling_rate = 3;</code>
     */
    @Override
    public int getSamplingRate() {
        return samplingRate_;
    }
    /**
     * <pre>
     * audio sampling rate
     * </pre>
     *
     * <code>int32 sampling_rate = 3;</code>
     */
    private void setSamplingRate(int value) {

        samplingRate_ = value;
    }
    /**
     * <pre>
     * audio sampling rate
     * </pre>
     *
     * <code>int32 sampling_rate = 3;</code>
     */
    private void clearSamplingRate() {

        samplingRate_ = 0;
    }

    public static final int LANGUAGE_FIELD_NUMBER = 4;
    private String language_;
    /**
     * <pre>
     * audio language
     * </pre>
     *
     * <code>string language = 4;</code>
     */
    @Override
    public String getLanguage() {
        return language_;
    }
    /**
     * <pre>
     * audio language
     * </pre>
     *
     * <code>string language = 4;</code>
     */
    @Override
    public ByteString
    getLanguageBytes() {
        return ByteString.copyFromUtf8(language_);
    }
    /**
     * <pre>
     * audio language
     * </pre>
     *
     * <code>string language = 4;</code>
     */
    private void setLanguage(
            String value) {
        Objects.requireNonNull(value);
        language_ = value;
    }
    /**
     * <pre>
     * audio language
     * </pre>
     *
     * <code>string language = 4;</code>
     */
    private void clearLanguage() {

        // Resets to the default instance's value, which is the empty string. That value is then
        // omitted on write.
        language_ = getDefaultInstance().getLanguage();
    }
    /**
     * <pre>
     * audio language
     * </pre>
     *
     * <code>string language = 4;</code>
     */
    private void setLanguageBytes(
            ByteString value) {
        Objects.requireNonNull(value);
        // The UTF-8 check happens before assignment, so invalid bytes leave the previous language
        // in place.
        checkByteStringIsUtf8(value);

        language_ = value.toStringUtf8();
    }

    public static final int MAX_ALTERNATIVES_FIELD_NUMBER = 5;
    /**
     * No range is enforced here. A value of 0 is the default and is not serialized.
     */
    private int maxAlternatives_;
    /**
     * <pre>
     * maximum alternative of transcripts to show
     * </pre>
     *
     * <code>int32 max_alternatives = 5;</code>
     */
    @Override
    public int getMaxAlternatives() {
        return maxAlternatives_;
    }
    /**
     * <pre>
     * maximum alternative of transcripts to show
     * </pre>
     *
     * <code>int32 max_alternatives = 5;</code>
     */
    private void setMaxAlternatives(int value) {

        maxAlternatives_ = value;
    }
    /**
     * <pre>
     * maximum alternative of transcripts to show
     * </pre>
     *
     * <code>int32 max_alternatives = 5;</code>
     */
    private void clearMaxAlternatives() {

        maxAlternatives_ = 0;
    }

    public static final int PROFANITY_FILTER_FIELD_NUMBER = 6;
    /**
     * Setting false is the same as clearing, because false is never written.
     */
    private boolean profanityFilter_;
    /**
     * <pre>
     * enable profanity filter
     * </pre>
     *
     * <code>bool profanity_filter = 6;</code>
     */
    @Override
    public boolean getProfanityFilter() {
        return profanityFilter_;
    }
    /**
     * <pre>
     * enable profanity filter
     * </pre>
     *
     * <code>bool profanity_filter = 6;</code>
     */
    private void setProfanityFilter(boolean value) {

        profanityFilter_ = value;
    }
    /**
     * <pre>
     * enable profanity filter
     * </pre>
     *
     * <code>bool profanity_filter = 6;</code>
     */
    private void clearProfanityFilter() {

        profanityFilter_ = false;
    }

    public static final int INTERIM_RESULTS_FIELD_NUMBER = 7;
    private boolean interimResults_;
    /**
     * <pre>
     *  intermediate transcription needed or not
     * </pre>
     *
     * <code>bool interim_results = 7;</code>
     */
    @Override
    public boolean getInterimResults() {
        return interimResults_;
    }
    /**
     * <pre>
     *  intermediate transcription needed or not
     * </pre>
     *
     * <code>bool interim_results = 7;</code>
     */
    private void setInterimResults(boolean value) {

        interimResults_ = value;
    }
    /**
     * <pre>
     *  intermediate transcription needed or not
     * </pre>
     *
     * <code>bool interim_results = 7;</code>
     */
    private void clearInterimResults() {

        interimResults_ = false;
    }

    public static final int CONTINUOUS_FIELD_NUMBER = 8;
    private boolean continuous_;
    /**
     * <pre>
     *  continuos streaming or single recognition per streaming
     * </pre>
     *
     * <code>bool continuous = 8;</code>
     */
    @Override
    public boolean getContinuous() {
        return continuous_;
    }
    /**
     * <pre>
     *  continuos streaming or single recognition per streaming
     * </pre>
     *
     * <code>bool continuous = 8;</code>
     */
    private void setContinuous(boolean value) {

        continuous_ = value;
    }
    /**
     * <pre>
     *  continuos streaming or single recognition per streaming
     * </pre>
     *
     * <code>bool continuous = 8;</code>
     */
    private void clearContinuous() {

        continuous_ = false;
    }

    public static final int CHUNKSIZE_FIELD_NUMBER = 9;
    /**
     * No range is enforced here. A value of 0 is the default and is not serialized.
     */
    private int chunksize_;
    /**
     * <code>int32 chunksize = 9;</code>
     */
    @Override
    public int getChunksize() {
        return chunksize_;
    }
    /**
     * <code>int32 chunksize = 9;</code>
     */
    private void setChunksize(int value) {

        chunksize_ = value;
    }
    /**
     * <code>int32 chunksize = 9;</code>
     */
    private void clearChunksize() {

        chunksize_ = 0;
    }

    public static final int INACTIVITY_FIELD_NUMBER = 10;
    /**
     * No range is enforced here. A value of 0 is the default and is not serialized.
     */
    private int inactivity_;
    /**
     * <code>int32 inactivity = 10;</code>
     */
    @Override
    public int getInactivity() {
        return inactivity_;
    }
    /**
     * <code>int32 inactivity = 10;</code>
     */
    private void setInactivity(int value) {

        inactivity_ = value;
    }
    /**
     * <code>int32 inactivity = 10;</code>
     */
    private void clearInactivity() {

        inactivity_ = 0;
    }

    /**
     * Writes fields in ascending field-number order. Any field with a default value is skipped, so
     * a default-valued message serializes to zero bytes. Each condition here must match the one in
     * getSerializedSize, or the computed size will not match the bytes written.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Each entry is written as its own field 1 record, in list order, so order and duplicates
        // survive a round trip.
        for (int i = 0; i < asrs_.size(); i++) {
            output.writeString(1, asrs_.get(i));
        }
        if (!encoding_.isEmpty()) {
            output.writeString(2, getEncoding());
        }
        if (samplingRate_ != 0) {
            output.writeInt32(3, samplingRate_);
        }
        if (!language_.isEmpty()) {
            output.writeString(4, getLanguage());
        }
        if (maxAlternatives_ != 0) {
            output.writeInt32(5, maxAlternatives_);
        }
        if (profanityFilter_ != false) {
            output.writeBool(6, profanityFilter_);
        }
        if (interimResults_ != false) {
            output.writeBool(7, interimResults_);
        }
        if (continuous_ != false) {
            output.writeBool(8, continuous_);
        }
        if (chunksize_ != 0) {
            output.writeInt32(9, chunksize_);
        }
        if (inactivity_ != 0) {
            output.writeInt32(10, inactivity_);
        }
    }

    /**
     * The size is cached in memoizedSerializedSize, where -1 means not yet computed. The cache is
     * only sound because a built message never changes.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        {
            int dataSize = 0;
            // Adds each string's length prefix and UTF-8 bytes, without the tag.
            for (int i = 0; i < asrs_.size(); i++) {
                dataSize += CodedOutputStream
                        .computeStringSizeNoTag(asrs_.get(i));
            }
            size += dataSize;
            // Adds one tag byte per entry, because field 1 with length-delimited type has tag 10,
            // which fits in one varint byte. For example, entries "ab" and "abc" give (1+2)+(1+3)
            // data bytes plus 2 tag bytes, 9 in total.
            size += 1 * getAsrsList().size();
        }
        if (!encoding_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, getEncoding());
        }
        if (samplingRate_ != 0) {
            // An int32 field costs 1 tag byte plus 1 to 5 varint bytes when positive. A negative
            // value always takes 10 bytes because it is sign-extended to 64 bits.
            size += CodedOutputStream
                    .computeInt32Size(3, samplingRate_);
        }
        if (!language_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(4, getLanguage());
        }
        if (maxAlternatives_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(5, maxAlternatives_);
        }
        if (profanityFilter_ != false) {
            // A true bool costs 2 bytes: the tag and the value 1.
            size += CodedOutputStream
                    .computeBoolSize(6, profanityFilter_);
        }
        if (interimResults_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(7, interimResults_);
        }
        if (continuous_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(8, continuous_);
        }
        if (chunksize_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(9, chunksize_);
        }
        if (inactivity_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(10, inactivity_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * All parseFrom overloads delegate to the default instance's parser. Malformed input or a
     * string field that is not valid UTF-8 raises InvalidProtocolBufferException.
     */
    public static ConfigSTT parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static ConfigSTT parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ConfigSTT parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static ConfigSTT parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ConfigSTT parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static ConfigSTT parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can
     * follow one another on one stream.
     */
    public static ConfigSTT parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ConfigSTT parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ConfigSTT parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static ConfigSTT parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        // Starts from the shared default instance. The builder copies it on first write, so the
        // default itself is never changed.
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(ConfigSTT prototype) {
        // Copies the prototype's non-default fields onto a fresh builder. The asrs entries are
        // appended.
        return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Mutable front for ConfigSTT. Each setter calls copyOnWrite before changing the wrapped
     * instance, so a message already returned by build() is never altered by later builder calls.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    ConfigSTT, Builder> implements
            ConfigSTTOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <pre>
         * asr specification.User can specify one or more asrs to listen on
         * </pre>
         *
         * <code>repeated string asrs = 1;</code>
         */
        @Override
        public List<String>
        getAsrsList() {
            // Wrapped as unmodifiable so callers cannot bypass copyOnWrite by editing the list
            // directly.
            return Collections.unmodifiableList(
                    instance.getAsrsList());
        }
        /**
         * <pre>
         * asr specification.User can specify one or more asrs to listen on
         * </pre>
         *
         * <code>repeated string asrs = 1;</code>
         */
        @Override
        public int getAsrsCount() {
            return instance.getAsrsCount();
        }
        /**
         * <pre>
         * asr specification.User can specify one or more asrs to listen on
         * </pre>
         *
         * <code>repeated string asrs = 1;</code>
         */
        @Override
        public String getAsrs(int index) {
            return instance.getAsrs(index);
        }
        /**
         * <pre>
         * asr specification.User can specify one or more asrs to listen on
         * </pre>
         *
         * <code>repeated string asrs = 1;</code>
         */
        @Override
        public ByteString
        getAsrsBytes(int index) {
            return instance.getAsrsBytes(index);
        }
        /**
         * <pre>
         * asr specification.User can specify one or more asrs to listen on
         * </pre>
         *
         * <code>repeated string asrs = 1;</code>
         */
        public Builder setAsrs(
                int index, String value) {
            // copyOnWrite must come before the change. Without it, the write would land in an
            // instance that a built message may still share.
            copyOnWrite();
            instance.setAsrs(index, value);
            return this;
        }
        /**
         * <pre>
         * asr specification.User can specify one or more asrs to listen on
         * </pre>
         *
         * <code>repeated string asrs = 1;</code>
         */
        public Builder addAsrs(
                String value) {
            copyOnWrite();
            instance.addAsrs(value);
            return this;
        }
        /**
         * <pre>
         * asr specification.User can specify one or more asrs to listen on
         * </pre>
         *
         * <code>repeated string asrs = 1;</code>
         */
        public Builder addAllAsrs(
                Iterable<String> values) {
            copyOnWrite();
            instance.addAllAsrs(values);
            return this;
        }
        /**
         * <pre>
         * asr specification.User can specify one or more asrs to listen on
         * </pre>
         *
         * <code>repeated string asrs = 1;</code>
         */
        public Builder clearAsrs() {
            copyOnWrite();
            instance.clearAsrs();
            return this;
        }
        /**
         * <pre>
         * asr specification.User can specify one or more asrs to listen on
         * </pre>
         *
         * <code>repeated string asrs = 1;</code>
         */
        public Builder addAsrsBytes(
                ByteString value) {
            copyOnWrite();
            instance.addAsrsBytes(value);
            return this;
        }

        /**
         * <pre>
         * audio encoding format
         * </pre>
         *
         * <code>string encoding = 2;</code>
         */
        @Override
        public String getEncoding() {
            return instance.getEncoding();
        }
        /**
         * <pre>
         * audio encoding format
         * </pre>
         *
         * <code>string encoding = 2;</code>
         */
        @Override
        public ByteString
        getEncodingBytes() {
            return instance.getEncodingBytes();
        }
        /**
         * <pre>
         * audio encoding format
         * </pre>
         *
         * <code>string encoding = 2;</code>
         */
        public Builder setEncoding(
                String value) {
            copyOnWrite();
            instance.setEncoding(value);
            return this;
        }
        /**
         * <pre>
         * audio encoding format
         * </pre>
         *
         * <code>string encoding = 2;</code>
         */
        public Builder clearEncoding() {
            copyOnWrite();
            instance.clearEncoding();
            return this;
        }
        /**
         * <pre>
         * audio encoding format
         * </pre>
         *
         * <code>string encoding = 2;</code>
         */
        public Builder setEncodingBytes(
                ByteString value) {
            copyOnWrite();
            instance.setEncodingBytes(value);
            return this;
        }

        /**
         * <pre>
         * audio sampling rate
         * </pre>
         *
         * <code>int32 sampling_rate = 3;</code>
         */
        @Override
        public int getSamplingRate() {
            return instance.getSamplingRate();
        }
        /**
         * <pre>
         * audio sampling rate
         * </pre>
         *
         * <code>int32 sampling_rate = 3;</code>
         */
        public Builder setSamplingRate(int value) {
            copyOnWrite();
            instance.setSamplingRate(value);
            return this;
        }
        /**
         * <pre>
         * audio sampling rate
         * </pre>
         *
         * <code>int32 sampling_rate = 3;</code>
         */
        public Builder clearSamplingRate() {
            copyOnWrite();
            instance.clearSamplingRate();
            return this;
        }

        /**
         * <pre>
         * audio language
         * </pre>
         *
         * <code>string language = 4;</code>
         */
        @Override
        public String getLanguage() {
            return instance.getLanguage();
        }
        /**
         * <pre>
         * audio language
         * </pre>
         *
         * <code>string language = 4;</code>
         */
        @Override
        public ByteString
        getLanguageBytes() {
            return instance.getLanguageBytes();
        }
        /**
         * <pre>
         * audio language
         * </pre>
         *
         * <code>string language = 4;</code>
         */
        public Builder setLanguage(
                String value) {
            copyOnWrite();
            instance.setLanguage(value);
            return this;
        }
        /**
         * <pre>
         * audio language
         * </pre>
         *
         * <code>string language = 4;</code>
         */
        public Builder clearLanguage() {
            copyOnWrite();
            instance.clearLanguage();
            return this;
        }
        /**
         * <pre>
         * audio language
         * </pre>
         *
         * <code>string language = 4;</code>
         */
        public Builder setLanguageBytes(
                ByteString value) {
            copyOnWrite();
            instance.setLanguageBytes(value);
            return this;
        }

        /**
         * <pre>
         * maximum alternative of transcripts to show
         * </pre>
         *
         * <code>int32 max_alternatives = 5;</code>
         */
        @Override
        public int getMaxAlternatives() {
            return instance.getMaxAlternatives();
        }
        /**
         * <pre>
         * maximum alternative of transcripts to show
         * </pre>
         *
         * <code>int32 max_alternatives = 5;</code>
         */
        public Builder setMaxAlternatives(int value) {
            copyOnWrite();
            instance.setMaxAlternatives(value);
            return this;
        }
        /**
         * <pre>
         * maximum alternative of transcripts to show
         * </pre>
         *
         * <code>int32 max_alternatives = 5;</code>
         */
        public Builder clearMaxAlternatives() {
            copyOnWrite();
            instance.clearMaxAlternatives();
            return this;
        }

        /**
         * <pre>
         * enable profanity filter
         * </pre>
         *
         * <code>bool profanity_filter = 6;</code>
         */
        @Override
        public boolean getProfanityFilter() {
            return instance.getProfanityFilter();
        }
        /**
         * <pre>
         * enable profanity filter
         * </pre>
         *
         * <code>bool profanity_filter = 6;</code>
         */
        public Builder setProfanityFilter(boolean value) {
            copyOnWrite();
            instance.setProfanityFilter(value);
            return this;
        }
        /**
         * <pre>
         * enable profanity filter
         * </pre>
         *
         * <code>bool profanity_filter = 6;</code>
         */
        public Builder clearProfanityFilter() {
            copyOnWrite();
            instance.clearProfanityFilter();
            return this;
        }

        /**
         * <pre>
         *  intermediate transcription needed or not
         * </pre>
         *
         * <code>bool interim_results = 7;</code>
         */
        @Override
        public boolean getInterimResults() {
            return instance.getInterimResults();
        }
        /**
         * <pre>
         *  intermediate transcription needed or not
         * </pre>
         *
         * <code>bool interim_results = 7;</code>
         */
        public Builder setInterimResults(boolean value) {
            copyOnWrite();
            instance.setInterimResults(value);
            return this;
        }
        /**
         * <pre>
         *  intermediate transcription needed or not
         * </pre>
         *
         * <code>bool interim_results = 7;</code>
         */
        public Builder clearInterimResults() {
            copyOnWrite();
            instance.clearInterimResults();
            return this;
        }

        /**
         * <pre>
         *  continuos streaming or single recognition per streaming
         * </pre>
         *
         * <code>bool continuous = 8;</code>
         */
        @Override
        public boolean getContinuous() {
            return instance.getContinuous();
        }
        /**
         * <pre>
         *  continuos streaming or single recognition per streaming
         * </pre>
         *
         * <code>bool continuous = 8;</code>
         */
        public Builder setContinuous(boolean value) {
            copyOnWrite();
            instance.setContinuous(value);
            return this;
        }
        /**
         * <pre>
         *  continuos streaming or single recognition per streaming
         * </pre>
         *
         * <code>bool continuous = 8;</code>
         */
        public Builder clearContinuous() {
            copyOnWrite();
            instance.clearContinuous();
            return this;
        }

        /**
         * <code>int32 chunksize = 9;</code>
         */
        @Override
        public int getChunksize() {
            return instance.getChunksize();
        }
        /**
         * <code>int32 chunksize = 9;</code>
         */
        public Builder setChunksize(int value) {
            copyOnWrite();
            instance.setChunksize(value);
            return this;
        }
        /**
         * <code>int32 chunksize = 9;</code>
         */
        public Builder clearChunksize() {
            copyOnWrite();
            instance.clearChunksize();
            return this;
        }

        /**
         * <code>int32 inactivity = 10;</code>
         */
        @Override
        public int getInactivity() {
            return instance.getInactivity();
        }
        /**
         * <code>int32 inactivity = 10;</code>
         */
        public Builder setInactivity(int value) {
            copyOnWrite();
            instance.setInactivity(value);
            return this;
        }
        /**
         * <code>int32 inactivity = 10;</code>
         */
        public Builder clearInactivity() {
            copyOnWrite();
            instance.clearInactivity();
            return this;
        }
    }
    /**
     * Single entry point that the protobuf lite runtime calls for construction, freezing, merging,
     * parsing and parser lookup.
     */
    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ConfigSTT();
            }
            // Any non-null return counts as initialized. This message has no required fields, so
            // it is always initialized.
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            // Freezes the list so later adds throw. The other fields are immutable values and need
            // no freezing.
            case MAKE_IMMUTABLE: {
                asrs_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                ConfigSTT other = (ConfigSTT) arg1;
                // Under a merge visitor, other's entries are appended after the current ones.
                asrs_= visitor.visitList(asrs_, other.asrs_);
                // Each scalar uses "is non-default" as its presence flag, so merging copies a
                // value from other only when that value differs from the default.
                encoding_ = visitor.visitString(
                        !encoding_.isEmpty(), encoding_,
                        !other.encoding_.isEmpty(), other.encoding_);
                samplingRate_ = visitor.visitInt(samplingRate_ != 0, samplingRate_,
                        other.samplingRate_ != 0, other.samplingRate_);
                language_ = visitor.visitString(
                        !language_.isEmpty(), language_,
                        !other.language_.isEmpty(), other.language_);
                maxAlternatives_ = visitor.visitInt(maxAlternatives_ != 0, maxAlternatives_,
                        other.maxAlternatives_ != 0, other.maxAlternatives_);
                profanityFilter_ = visitor.visitBoolean(profanityFilter_, profanityFilter_,
                        other.profanityFilter_, other.profanityFilter_);
                interimResults_ = visitor.visitBoolean(interimResults_, interimResults_,
                        other.interimResults_, other.interimResults_);
                continuous_ = visitor.visitBoolean(continuous_, continuous_,
                        other.continuous_, other.continuous_);
                chunksize_ = visitor.visitInt(chunksize_ != 0, chunksize_,
                        other.chunksize_ != 0, other.chunksize_);
                inactivity_ = visitor.visitInt(inactivity_ != 0, inactivity_,
                        other.inactivity_ != 0, other.inactivity_);
                if (visitor == MergeFromVisitor
                        .INSTANCE) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry =
                        (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // A tag is field number times 8 plus wire type. For example, 10 = 1*8+2
                        // (length-delimited), 24 = 3*8+0 (varint) and 80 = 10*8+0. A tag of 0
                        // marks end of input.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are skipped so that input carrying extra fields
                                // still parses. An end-group tag makes skipField return false, and
                                // reading stops.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                // Rejects invalid UTF-8 with InvalidProtocolBufferException
                                // instead of storing replacement characters.
                                String s = input.readStringRequireUtf8();

                                // The list may be frozen or shared, so a modifiable copy is taken
                                // before appending. Repeated tag-10 records accumulate.
                                if (!asrs_.isModifiable()) {
                                    asrs_ =
                                            GeneratedMessageLite.mutableCopy(asrs_);
                                }
                                asrs_.add(s);
                                break;
                            }
                            case 18: {
                                String s = input.readStringRequireUtf8();

                                // A singular field seen twice keeps the last value.
                                encoding_ = s;
                                break;
                            }
                            case 24: {

                                samplingRate_ = input.readInt32();
                                break;
                            }
                            case 34: {
                                String s = input.readStringRequireUtf8();

                                language_ = s;
                                break;
                            }
                            case 40: {

                                maxAlternatives_ = input.readInt32();
                                break;
                            }
                            case 48: {

                                profanityFilter_ = input.readBool();
                                break;
                            }
                            case 56: {

                                interimResults_ = input.readBool();
                                break;
                            }
                            case 64: {

                                continuous_ = input.readBool();
                                break;
                            }
                            case 72: {

                                chunksize_ = input.readInt32();
                                break;
                            }
                            case 80: {

                                inactivity_ = input.readInt32();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // The exception is wrapped unchecked to leave this method. The partly parsed
                    // message is attached so the caller can unwrap it together with the error.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                }
                // falls through to return the default instance
            }
            // Also reached after MERGE_FROM_STREAM, whose result value is not used.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked lazy creation. PARSER is volatile, so a thread that sees it
                // non-null also sees a fully built parser.
                com.google.protobuf.Parser<ConfigSTT> parser = PARSER;
                if (parser == null) {
                    synchronized (ConfigSTT.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER =
                                    parser = new DefaultInstanceBasedParser<ConfigSTT>(
                                            DEFAULT_INSTANCE);
                        }
                    }
                }
                return parser;
            }
        }
        // Reached for any method kind that is not handled above.
        throw new UnsupportedOperationException();
    }


    private static final ConfigSTT DEFAULT_INSTANCE;
    static {
        // The default instance is frozen at class load, so every reference to it sees empty, zero
        // and false values that cannot change.
        DEFAULT_INSTANCE = new ConfigSTT();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static ConfigSTT getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Stays null until first requested through GET_PARSER.
     */
    private static volatile com.google.protobuf.Parser<ConfigSTT> PARSER;

    public static com.google.protobuf.Parser<ConfigSTT> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
