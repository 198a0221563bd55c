/*
 * Holds one speech-recognition result as a protobuf-lite message with two strings, a flag and a
 * float, and moves it to and from the protobuf wire format. Built messages are read-only from
 * outside, and all changes go through the nested Builder, which copies its instance before each
 * write and then calls the private setters. Serialization skips any field still at its default.
 * Decoding runs through dynamicMethod's stream case, which matches raw tags against the four field
 * numbers. A single frozen default instance anchors parsing, builders, the cached parser and the
 * clear methods.
 */
package com.garvenex.speech;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Field values live in plain fields of this instance, and the library base class calls
 * dynamicMethod to create, merge, parse and freeze instances.
 */
public final class TranscriptChunk extends
        GeneratedMessageLite<TranscriptChunk, TranscriptChunk.Builder> implements
        TranscriptChunkOrBuilder {
    /**
     * Only dynamicMethod and the static initializer create instances, so outside code gets one
     * through parsing or a builder.
     */
    private TranscriptChunk() {
    }

    public static final int ASR_FIELD_NUMBER = 1;
    /**
     * Starts empty and never becomes null, because both setters reject null; an empty value counts
     * as unset and is not written.
     */
    private String asr_ = "";

    public String getAsr() {
        return asr_;
    }

    /**
     * Encodes the string to UTF-8 anew on each call, so each call pays for the encoding and
     * returns a fresh ByteString.
     */
    public ByteString getAsrBytes() {
        return ByteString.copyFromUtf8(asr_);
    }

    /**
     * Private so that only the Builder, after copying its instance, can change the field; null
     * fails fast with NullPointerException.
     */
    private void setAsr(String value) {
        Objects.requireNonNull(value);

        asr_ = value;
    }

    /**
     * Reads the default from the frozen default instance, which yields the empty string.
     */
    private void clearAsr() {

        asr_ = getDefaultInstance().getAsr();
    }

    /**
     * Rejects byte strings that are not valid UTF-8 before decoding, so the field always holds
     * text that writeTo can encode back to the same bytes.
     */
    private void setAsrBytes(ByteString value) {
        Objects.requireNonNull(value);
        checkByteStringIsUtf8(value);
        asr_ = value.toStringUtf8();
    }

    public static final int TRANSCRIPT_FIELD_NUMBER = 2;
    /**
     * Follows the same rules as asr_: it is never null, and empty means unset.
     */
    private String transcript_ = "";

    public String getTranscript() {
        return transcript_;
    }

    public ByteString getTranscriptBytes() {
        return ByteString.copyFromUtf8(transcript_);
    }

    private void setTranscript(String value) {
        Objects.requireNonNull(value);

        transcript_ = value;
    }

    private void clearTranscript() {

        transcript_ = getDefaultInstance().getTranscript();
    }

    private void setTranscriptBytes(ByteString value) {
        Objects.requireNonNull(value);
        checkByteStringIsUtf8(value);
        transcript_ = value.toStringUtf8();
    }

    public static final int IS_FINAL_FIELD_NUMBER = 3;
    private boolean isFinal_;

    public boolean getIsFinal() {
        return isFinal_;
    }

    private void setIsFinal(boolean value) {

        isFinal_ = value;
    }

    private void clearIsFinal() {

        isFinal_ = false;
    }

    public static final int CONFIDENCE_FIELD_NUMBER = 4;
    /**
     * The default 0F counts as unset, and since -0.0F == 0F in Java a negative zero is also left
     * out of the output, while NaN is written.
     */
    private float confidence_;

    public float getConfidence() {
        return confidence_;
    }

    private void setConfidence(float value) {

        confidence_ = value;
    }

    private void clearConfidence() {

        confidence_ = 0F;
    }

    /**
     * Writes the fields in number order and omits each one still at its default, so a message with
     * all defaults encodes to zero bytes.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (!asr_.isEmpty()) {
            output.writeString(1, getAsr());
        }
        if (!transcript_.isEmpty()) {
            output.writeString(2, getTranscript());
        }
        if (isFinal_ != false) {
            output.writeBool(3, isFinal_);
        }
        if (confidence_ != 0F) {
            output.writeFloat(4, confidence_);
        }
    }

    @Override
    public int getSerializedSize() {
        // A value of -1 marks a size not yet computed; after the first call the stored sum is
        // returned without reading the fields again.
        int size = memoizedSerializedSize;
        if (size != -1)
            return size;

        size = 0;
        if (!asr_.isEmpty()) {
            // Each string entry counts tag, length prefix and data: an asr of "hi" adds 1 tag
            // byte, 1 length byte and 2 data bytes, 4 in all.
            size += CodedOutputStream
                    .computeStringSize(1, getAsr());
        }
        if (!transcript_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(2, getTranscript());
        }
        // A true flag adds 2 bytes (tag plus a one-byte value) and a non-zero confidence adds 5
        // (tag plus four fixed bytes), so asr "hi", an empty transcript, true and 0.9 total 11.
        if (isFinal_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(3, isFinal_);
        }
        if (confidence_ != 0F) {
            size += CodedOutputStream
                    .computeFloatSize(4, confidence_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Each parseFrom overload hands the input to the library with the default instance as the
     * prototype; malformed bytes surface as InvalidProtocolBufferException, and stream reads may
     * also throw IOException.
     */
    public static TranscriptChunk parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static TranscriptChunk parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static TranscriptChunk parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static TranscriptChunk parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static TranscriptChunk parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static TranscriptChunk parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first and then exactly that many bytes as one message, so
     * several messages can follow each other on one stream.
     */
    public static TranscriptChunk parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static TranscriptChunk parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static TranscriptChunk parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static TranscriptChunk parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts from the shared default instance, and the builder's first write copies it, so the
     * default itself is never changed.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Merges the prototype through the visitor, so only its non-default fields are copied onto the
     * fresh builder.
     */
    public static Builder newBuilder(TranscriptChunk prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Forwards reads to its private instance, and each setter first calls copyOnWrite, so a
     * message already returned by build keeps its values when the builder changes further.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    TranscriptChunk, Builder>
            implements
            TranscriptChunkOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public String getAsr() {
            return instance.getAsr();
        }

        public ByteString getAsrBytes() {
            return instance.getAsrBytes();
        }

        public Builder setAsr(String value) {
            copyOnWrite();
            instance.setAsr(value);
            return this;
        }

        public Builder clearAsr() {
            copyOnWrite();
            instance.clearAsr();
            return this;
        }

        public Builder setAsrBytes(ByteString value) {
            copyOnWrite();
            instance.setAsrBytes(value);
            return this;
        }

        public String getTranscript() {
            return instance.getTranscript();
        }

        public ByteString getTranscriptBytes() {
            return instance.getTranscriptBytes();
        }

        public Builder setTranscript(String value) {
            copyOnWrite();
            instance.setTranscript(value);
            return this;
        }

        public Builder clearTranscript() {
            copyOnWrite();
            instance.clearTranscript();
            return this;
        }

        public Builder setTranscriptBytes(ByteString value) {
            copyOnWrite();
            instance.setTranscriptBytes(value);
            return this;
        }

        public boolean getIsFinal() {
            return instance.getIsFinal();
        }

        public Builder setIsFinal(boolean value) {
            copyOnWrite();
            instance.setIsFinal(value);
            return this;
        }

        public Builder clearIsFinal() {
            copyOnWrite();
            instance.clearIsFinal();
            return this;
        }

        public float getConfidence() {
            return instance.getConfidence();
        }

        public Builder setConfidence(float value) {
            copyOnWrite();
            instance.setConfidence(value);
            return this;
        }

        public Builder clearConfidence() {
            copyOnWrite();
            instance.clearConfidence();
            return this;
        }
    }

    /**
     * Answers the library's requests by kind, and any kind not matched here ends at the
     * UnsupportedOperationException below.
     */
    @SuppressWarnings({ "unchecked", "fallthrough" })
    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new TranscriptChunk();
            }
            // No field is required, so no field checks are needed and the answer is simply the
            // default instance.
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            // Nothing needs freezing, because all four fields hold immutable values and there are
            // no lists or maps to wrap.
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            // Merges field by field: each call passes whether this and other hold a non-default
            // value, and the visitor picks the result. When merging, a set field in other replaces
            // this one's and an unset one leaves it alone; merging confidence 0.8 into 0.5 gives
            // 0.8, while merging 0 keeps 0.5.
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                TranscriptChunk other = (TranscriptChunk) arg1;
                asr_ = visitor.visitString(
                        !asr_.isEmpty(), asr_,
                        !other.asr_.isEmpty(), other.asr_);
                transcript_ = visitor.visitString(
                        !transcript_.isEmpty(), transcript_,
                        !other.transcript_.isEmpty(), other.transcript_);
                isFinal_ = visitor.visitBoolean(
                        isFinal_ != false, isFinal_,
                        other.isFinal_ != false, other.isFinal_);
                confidence_ = visitor.visitFloat(
                        confidence_ != 0F, confidence_,
                        other.confidence_ != 0F, other.confidence_);
                if (visitor == MergeFromVisitor.INSTANCE) {
                }
                return this;
            }
            // Reads tags until end of input (tag 0) or until skipField refuses a tag, filling
            // fields as they arrive, so a field seen twice keeps its last value.
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                try {
                    while (!done) {
                        int tag = input.readTag();
                        // Each tag is the field number times 8 plus the wire type: 10 is field 1
                        // with type 2 (length-delimited), 18 is field 2 with type 2, 24 is field 3
                        // with type 0 (varint), and 37 is field 4 with type 5 (fixed 32-bit).
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are skipped and not kept on the message, so they
                                // are lost when it is written again.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                // Invalid UTF-8 fails the parse here instead of storing broken
                                // text.
                                String s = input.readStringRequireUtf8();

                                asr_ = s;
                                break;
                            }
                            case 18: {
                                String s = input.readStringRequireUtf8();

                                transcript_ = s;
                                break;
                            }
                            case 24: {

                                isFinal_ = input.readBool();
                                break;
                            }
                            case 37: {

                                confidence_ = input.readFloat();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // The partly filled message travels with the error, and the RuntimeException
                    // wrapper carries it out of a method that declares no checked exceptions.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    // Other I/O failures are turned into InvalidProtocolBufferException first, so
                    // both paths raise the same kind of error.
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // After a stream merge finishes, control falls through from the case above into this
            // one, so that call returns the default instance while the merged data stays in the
            // instance that was merged into.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // The volatile field makes a parser built by one thread visible to the others, and
                // the second check inside the lock stops two threads from each creating one.
                if (PARSER == null) {
                    synchronized (TranscriptChunk.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(
                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Shared by all parsing and builders and read by the clear methods, so it must stay frozen.
     */
    private static final TranscriptChunk DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new TranscriptChunk();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static TranscriptChunk getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<TranscriptChunk> PARSER;

    /**
     * Gets the parser through the GET_PARSER case, which creates it on first use.
     */
    public static com.google.protobuf.Parser<TranscriptChunk> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
