/*
 * A protobuf lite message holding one string in field 1, together with its builder and parser.
 * writeTo and getSerializedSize both skip the field when the string is empty, so an empty message
 * encodes to zero bytes. Parsing, merging and builder creation go through dynamicMethod, which the
 * GeneratedMessageLite base calls with an operation code. When parsing, tags are read from a
 * CodedInputStream until tag 0, and the last value seen for field 1 is kept. A single immutable
 * default instance, built in the static block, backs the builder and parser(), and the parser is
 * created lazily once and then shared.
 */
package app.proto.text;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public  final class TextMessage extends
        GeneratedMessageLite<TextMessage, TextMessage.Builder> implements
        TextMessageOrBuilder {
    /**
     * Private, so instances come only from the static block, the NEW_MUTABLE_INSTANCE case or
     * parsing. text_ starts as the empty string so the isEmpty checks below start from a non-null
     * value.
     */
    private TextMessage() {
        text_ = "";
    }
    private String text_;
    /**
     * <code>string text = 1;</code>
     */
    public String getText() {
        return text_;
    }

    /**
     * Reaches the shared PARSER through the GET_PARSER case of dynamicMethod, by way of the
     * default instance.
     */
    public static Parser<TextMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws IOException {
        // An empty string is the proto3 default and is not written. The same check appears in
        // getSerializedSize, and both must stay in step or the declared size and the written bytes
        // disagree.
        if (!text_.isEmpty()) {
            output.writeString(1, getText());
        }
    }

    @Override
    public int getSerializedSize() {
        // memoizedSerializedSize caches the computed size, with -1 meaning not computed yet. The text cannot
        // change afterwards, so the cached value stays valid.
        int size = this.memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!text_.isEmpty()) {
            // Tag plus length prefix plus UTF-8 bytes: for "hi" that is 1 + 1 + 2 = 4 bytes.
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(1, getText());
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method,
                                       Object arg0, Object arg1) {
        // arg0 and arg1 are read only by the VISIT and MERGE_FROM_STREAM cases.
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new TextMessage();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                GeneratedMessageLite.Visitor visitor =
                        (GeneratedMessageLite.Visitor) arg0;
                TextMessage other = (TextMessage) arg1;
                // The visitor gets each side's value along with whether it is set (non-empty), and
                // its result replaces text_.
                text_ = visitor.visitString(!text_.isEmpty(), text_,
                        !other.text_.isEmpty(), other.text_);
                GeneratedMessageLite.MergeFromVisitor mergeInfo =
                        GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                com.google.protobuf.CodedInputStream input =
                        (com.google.protobuf.CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                        (com.google.protobuf.ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // readTag returns 0 at the end of input, which ends the loop.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are skipped; stop when they can't be.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2
                            // = 10. A repeated field 1 overwrites the earlier value, so the last
                            // one wins; invalid UTF-8 raises InvalidProtocolBufferException.
                            case 10: {
                                String s = input.readStringRequireUtf8();

                                text_ = s;
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly merged message is attached before wrapping, so a caller that
                        // unwraps the exception can see what was read before the failure.
                        e.setUnfinishedMessage(this);
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        // Other I/O errors are converted so that every parse failure reaches the
                        // caller as the same wrapped type.
                        InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e.getMessage());
                        wrapped.setUnfinishedMessage(this);
                        throw new RuntimeException(wrapped);
                    }
                }
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // The unsynchronized check keeps the common path lock-free, and the second check
                // under the class lock lets only one parser be built. PARSER is volatile, so other
                // threads see it fully constructed.
                if (PARSER == null) {    synchronized (TextMessage.class) {
                    if (PARSER == null) {
                        PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                    }
                }
                }
                return PARSER;
            }
            default:
                throw new UnsupportedOperationException();
        }
    }


    private static final TextMessage DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new TextMessage();
        DEFAULT_INSTANCE.makeImmutable();
    }


    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    TextMessage, Builder> implements
            TextMessageOrBuilder {
        /**
         * Each builder starts from the shared default instance; the base class keeps the message
         * being built in instance, which getText reads.
         */
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * <code>string text = 1;</code>
         */
        public String getText() {
            return instance.getText();
        }
    }
    private static volatile Parser<TextMessage> PARSER;

}
