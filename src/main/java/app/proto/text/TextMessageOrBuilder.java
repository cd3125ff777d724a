package app.proto.text;

/**
 * Read access shared by {@link TextMessage} and its builder (the interface protoc generates beside the message).
 */
public interface TextMessageOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string text = 1;</code>
     */
    String getText();
}
