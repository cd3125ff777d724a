package app.proto.text;

import g.f.g.k_2;
import g.f.g.m_2;
import g.f.g.v;

import java.io.IOException;

/**
 * Single string field message. An empty text is the default and is neither written nor counted in
 * the size.
 */
public  final class TextMessage extends
        k_2<TextMessage, TextMessage.Builder> implements
        TextMessageOrBuilder {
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
     * Every call hands out the parser that GET_PARSER builds lazily from DEFAULT_INSTANCE.
     */
    public static v<TextMessage> parser() {
        return DEFAULT_INSTANCE.h();
    }

    @Override
    public void a(g.f.g.g_2 output)
            throws IOException {
        // An empty string is the field's default, so it is left off the wire entirely.
        if (!text_.isEmpty()) {
            output.a(1, getText());
        }
    }

    @Override
    public int b() {
        // The field e caches the computed size, with -1 meaning not computed yet. The text cannot
        // change afterwards, so the cached value stays valid.
        int size = this.e;
        if (size != -1) return size;

        size = 0;
        if (!text_.isEmpty()) {
            size += g.f.g.g_2
                    .b(1, getText());
        }
        this.e = size;
        return size;
    }

    @Override
    protected final Object a(k_2.j_2 method,
                                       Object arg0, Object arg1) {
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
                k_2.k_3 visitor =
                        (k_2.k_3) arg0;
                TextMessage other = (TextMessage) arg1;
                text_ = visitor.a(!text_.isEmpty(), text_,
                        !other.text_.isEmpty(), other.text_);
                k_2.i_2 mergeInfo =
                        k_2.i_2.a;
                return this;
            }
            case MERGE_FROM_STREAM: {
                g.f.g.f_2 input =
                        (g.f.g.f_2) arg0;
                g.f.g.i_2 extensionRegistry =
                        (g.f.g.i_2) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag of 0 means end of input.
                        int tag = input.w();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are skipped; stop when they can't be.
                                if (!input.e(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 10 is field 1 shifted left by 3, ORed with wire type 2
                            // (length-delimited): 1 << 3 | 2 = 10.
                            case 10: {
                                String s = input.v();

                                text_ = s;
                                break;
                            }
                        }
                    } catch (m_2 e) {
                        e.a(this);
                        // Parse failures leave this method unchecked, with the partly filled
                        // message attached to the cause.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        m_2 wrapped = new m_2(e.getMessage());
                        wrapped.a(this);
                        throw new RuntimeException(wrapped);
                    }
                }
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking. PARSER is volatile, so a thread that skips the lock
                // still sees a fully built parser.
                if (PARSER == null) {    synchronized (TextMessage.class) {
                    if (PARSER == null) {
                        PARSER = new k_2.c<>(DEFAULT_INSTANCE);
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
        DEFAULT_INSTANCE.f();
    }


    public static final class Builder extends
            k_2.b<
                    TextMessage, Builder> implements
            TextMessageOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
    private static volatile v<TextMessage> PARSER;

}
