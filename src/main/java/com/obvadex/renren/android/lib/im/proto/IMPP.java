/*
 * Encodes and decodes one IM message in the protocol buffers wire format by hand, using only byte
 * streams. Message holds thirteen fields numbered as in the class comment; Builder collects values
 * and build copies them into a new Message. toByteArray writes each non-default field as a tag
 * varint followed by either a varint or a length-prefixed UTF-8 string. parseFrom walks the bytes
 * tag by tag, filling known fields and skipping the rest. The two enums translate wire numbers,
 * and bad input ends in InvalidProtocolBufferException.
 */
package com.obvadex.renren.android.lib.im.proto;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * IM 长连接的消息包（protocol buffers 编码）。
 * <pre>
 * message Message {
 *   MessageType message_type = 1;   ContentType content_type = 2;
 *   int64 client_message_id = 3;    int64 server_message_id = 4;   int64 last_message_id = 5;
 *   int64 session_id = 6;           int64 src_user = 7;            int64 dst_user = 8;
 *   string content = 9;             int32 state = 10;              int64 message_id = 11;
 *   string summary = 12;            int64 timestamp = 13;
 * }
 * </pre>
 */
public final class IMPP {

    /**
     * Only the nested types are used; this class itself is never instantiated.
     */
    private IMPP() {
    }

    public enum MessageType {
        HEARTBEAT(0), SINGLE_CHAT(1), GROUP_CHAT(2), ONLINE(3), PUSH(4);

        private final int value;

        MessageType(int value) {
            this.value = value;
        }

        public int getNumber() {
            return value;
        }

        /**
         * Linear scan over the constants; a number without a constant, such as 7, yields null
         * rather than an exception.
         */
        public static MessageType forNumber(int value) {
            for (MessageType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return null;
        }
    }

    public enum ContentType {
        /**
         * The numbers are not contiguous: 21 and 22 have no constant, so forNumber(21) returns
         * null.
         */
        RESPONSE(0), TEXT(1), IMAGE(2), VIDEO(3), VOICE(4), MUSIC(5), FILE(6), HREF(7), FEED(8), SEQU(9),
        NAMECARD(10), BIRTHDAY(11), TASK(12), INFO(13), BIGEMJ(14), TOPIC(15), POI(16), VOTE(17), GIFT(18),
        TINYAPP(19), RELAY(20), IG(23), THREAD(24);

        private final int value;

        ContentType(int value) {
            this.value = value;
        }

        public int getNumber() {
            return value;
        }

        public static ContentType forNumber(int value) {
            for (ContentType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return null;
        }
    }

    public static final class Message {
        /**
         * Enum fields are kept as raw numbers, so an unknown number received from the wire
         * survives a parse and can still be read through the Value getters.
         */
        private int messageType;
        private int contentType;
        private long clientMessageId;
        private long serverMessageId;
        private long lastMessageId;
        private long sessionId;
        private long srcUser;
        private long dstUser;
        /**
         * content and summary start as "" and the setters map null to "", which keeps them
         * non-null for toString and mergeFrom.
         */
        private String content = "";
        private int state;
        private long messageId;
        private String summary = "";
        private long timestamp;

        /**
         * Instances come only from Builder.build and parseFrom.
         */
        private Message() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public MessageType getMessageType() {
            MessageType t = MessageType.forNumber(messageType);
            // An unknown number reports HEARTBEAT, the same as an absent field (0);
            // getMessageTypeValue tells the two cases apart.
            return t == null ? MessageType.HEARTBEAT : t;
        }

        public int getMessageTypeValue() {
            return messageType;
        }

        public ContentType getContentType() {
            ContentType t = ContentType.forNumber(contentType);
            // Unknown numbers fall back to RESPONSE, which is the 0 constant.
            return t == null ? ContentType.RESPONSE : t;
        }

        public int getContentTypeValue() {
            return contentType;
        }

        public long getClientMessageId() {
            return clientMessageId;
        }

        public long getServerMessageId() {
            return serverMessageId;
        }

        public long getLastMessageId() {
            return lastMessageId;
        }

        public long getSessionId() {
            return sessionId;
        }

        public long getSrcUser() {
            return srcUser;
        }

        public long getDstUser() {
            return dstUser;
        }

        public String getContent() {
            return content;
        }

        public int getState() {
            return state;
        }

        public long getMessageId() {
            return messageId;
        }

        public String getSummary() {
            return summary;
        }

        public long getTimestamp() {
            return timestamp;
        }

        /**
         * Fields are written in field-number order, and zeros and empty strings are left out, so a
         * default Message encodes to an empty array. For example, a message with only SINGLE_CHAT
         * set produces key 1 << 3 = 8 and then value 1, giving the bytes 0x08 0x01.
         */
        public byte[] toByteArray() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writeVarintField(out, 1, messageType);
            writeVarintField(out, 2, contentType);
            writeVarintField(out, 3, clientMessageId);
            writeVarintField(out, 4, serverMessageId);
            writeVarintField(out, 5, lastMessageId);
            writeVarintField(out, 6, sessionId);
            writeVarintField(out, 7, srcUser);
            writeVarintField(out, 8, dstUser);
            writeStringField(out, 9, content);
            writeVarintField(out, 10, state);
            writeVarintField(out, 11, messageId);
            writeStringField(out, 12, summary);
            writeVarintField(out, 13, timestamp);
            return out.toByteArray();
        }

        /**
         * pos is a one-element array so that readVarint can advance a shared cursor. Each key's
         * low three bits give the wire type and the rest the field number: key 98 means field 12
         * (summary) with wire type 2. A repeated field keeps its last value, and empty input
         * returns a default message.
         */
        public static Message parseFrom(byte[] data) throws InvalidProtocolBufferException {
            Message m = new Message();
            int[] pos = {0};
            while (pos[0] < data.length) {
                long key = readVarint(data, pos);
                int field = (int) (key >>> 3);
                int wire = (int) (key & 7);
                if (wire == 0) {
                    long v = readVarint(data, pos);
                    switch (field) {
                        // The int fields are truncated with (int). A negative int32 written as a
                        // sign-extended ten-byte varint still comes back as the original value,
                        // because its low 32 bits are preserved.
                        case 1: m.messageType = (int) v; break;
                        case 2: m.contentType = (int) v; break;
                        case 3: m.clientMessageId = v; break;
                        case 4: m.serverMessageId = v; break;
                        case 5: m.lastMessageId = v; break;
                        case 6: m.sessionId = v; break;
                        case 7: m.srcUser = v; break;
                        case 8: m.dstUser = v; break;
                        case 10: m.state = (int) v; break;
                        case 11: m.messageId = v; break;
                        case 13: m.timestamp = v; break;
                        // Unknown varint fields are consumed and dropped, which keeps the cursor
                        // aligned for the next key.
                        default: break;
                    }
                } else if (wire == 2) {
                    // A length above Integer.MAX_VALUE turns negative when cast, so both that case
                    // and a length running past the end are rejected here.
                    int len = (int) readVarint(data, pos);
                    if (len < 0 || pos[0] + len > data.length) {
                        throw new InvalidProtocolBufferException("truncated message");
                    }
                    String s = new String(data, pos[0], len, StandardCharsets.UTF_8);
                    pos[0] += len;
                    // The bytes are consumed for any field number, but only fields 9 and 12 are
                    // kept.
                    if (field == 9) {
                        m.content = s;
                    } else if (field == 12) {
                        m.summary = s;
                    }
                } else if (wire == 1) {
                    // Fixed 64-bit and 32-bit values are not used by any field here and are
                    // skipped without a bounds check; the check after the loop catches a skip that
                    // runs past the end.
                    pos[0] += 8;
                } else if (wire == 5) {
                    pos[0] += 4;
                } else {
                    // Wire types 3 and 4 (groups), as well as 6 and 7, cannot be skipped by length
                    // and stop the parse.
                    throw new InvalidProtocolBufferException("unsupported wire type " + wire);
                }
            }
            // Only a fixed-width skip can leave pos past the end, since varints and strings are
            // bounds-checked as they are read.
            if (pos[0] > data.length) {
                throw new InvalidProtocolBufferException("truncated message");
            }
            return m;
        }

        @Override
        public String toString() {
            // Enum names come from the getters, so unknown numbers print as HEARTBEAT or RESPONSE.
            return "message_type: " + getMessageType() + "\ncontent_type: " + getContentType()
                    + "\nclient_message_id: " + clientMessageId + "\nserver_message_id: " + serverMessageId
                    + "\nlast_message_id: " + lastMessageId + "\nsession_id: " + sessionId
                    + "\nsrc_user: " + srcUser + "\ndst_user: " + dstUser + "\ncontent: \"" + content + "\""
                    + "\nstate: " + state + "\nmessage_id: " + messageId + "\nsummary: \"" + summary + "\""
                    + "\ntimestamp: " + timestamp + "\n";
        }

        /**
         * Emits seven bits per byte, lowest first, with the high bit set on every byte except the
         * last: 300 becomes 0xAC 0x02. The unsigned shift makes negative values finish after ten
         * bytes.
         */
        private static void writeVarint(ByteArrayOutputStream out, long v) {
            while ((v & ~0x7FL) != 0) {
                out.write((int) ((v & 0x7F) | 0x80));
                v >>>= 7;
            }
            out.write((int) v);
        }

        /**
         * Skipping zero matches the proto3 rule that default values are not sent. field << 3
         * leaves the low three bits as wire type 0.
         */
        private static void writeVarintField(ByteArrayOutputStream out, int field, long v) {
            if (v == 0) {
                return;
            }
            writeVarint(out, (long) field << 3);
            writeVarint(out, v);
        }

        private static void writeStringField(ByteArrayOutputStream out, int field, String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            // Wire type 2 is written with the byte length rather than the character count, so "é"
            // counts as 2.
            writeVarint(out, ((long) field << 3) | 2);
            writeVarint(out, b.length);
            out.write(b, 0, b.length);
        }

        /**
         * Reads at most ten bytes (shifts 0 to 63) and returns at the first byte whose high bit is
         * clear; an eleventh continuation byte is reported as malformed.
         */
        private static long readVarint(byte[] data, int[] pos) throws InvalidProtocolBufferException {
            long result = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos[0] >= data.length) {
                    throw new InvalidProtocolBufferException("truncated varint");
                }
                byte b = data[pos[0]++];
                result |= (long) (b & 0x7F) << shift;
                if ((b & 0x80) == 0) {
                    return result;
                }
            }
            throw new InvalidProtocolBufferException("malformed varint");
        }

        public static final class Builder {
            /**
             * One working Message is shared by all setters. build copies it, so later setter calls
             * do not change messages that were already built.
             */
            private final Message m = new Message();

            private Builder() {
            }

            /**
             * Copies only non-default fields, so a zero or empty value in other never clears a
             * value already set: merging a message whose sessionId is 0 keeps the builder's
             * sessionId.
             */
            public Builder mergeFrom(Message other) {
                if (other.messageType != 0) m.messageType = other.messageType;
                if (other.contentType != 0) m.contentType = other.contentType;
                if (other.clientMessageId != 0) m.clientMessageId = other.clientMessageId;
                if (other.serverMessageId != 0) m.serverMessageId = other.serverMessageId;
                if (other.lastMessageId != 0) m.lastMessageId = other.lastMessageId;
                if (other.sessionId != 0) m.sessionId = other.sessionId;
                if (other.srcUser != 0) m.srcUser = other.srcUser;
                if (other.dstUser != 0) m.dstUser = other.dstUser;
                if (!other.content.isEmpty()) m.content = other.content;
                if (other.state != 0) m.state = other.state;
                if (other.messageId != 0) m.messageId = other.messageId;
                if (!other.summary.isEmpty()) m.summary = other.summary;
                if (other.timestamp != 0) m.timestamp = other.timestamp;
                return this;
            }

            public Builder setMessageType(MessageType v) {
                // Only the enum's wire number is stored.
                m.messageType = v.getNumber();
                return this;
            }

            public Builder setContentType(ContentType v) {
                m.contentType = v.getNumber();
                return this;
            }

            public Builder setClientMessageId(long v) {
                m.clientMessageId = v;
                return this;
            }

            public Builder setServerMessageId(long v) {
                m.serverMessageId = v;
                return this;
            }

            public Builder setLastMessageId(long v) {
                m.lastMessageId = v;
                return this;
            }

            public Builder setSessionId(long v) {
                m.sessionId = v;
                return this;
            }

            public Builder setSrcUser(long v) {
                m.srcUser = v;
                return this;
            }

            public Builder setDstUser(long v) {
                m.dstUser = v;
                return this;
            }

            public Builder setContent(String v) {
                // Null becomes "" so that content never holds null.
                m.content = v == null ? "" : v;
                return this;
            }

            public Builder setState(int v) {
                m.state = v;
                return this;
            }

            public Builder setMessageId(long v) {
                m.messageId = v;
                return this;
            }

            public Builder setSummary(String v) {
                // Null becomes "", for the same reason as in setContent.
                m.summary = v == null ? "" : v;
                return this;
            }

            public Builder setTimestamp(long v) {
                m.timestamp = v;
                return this;
            }

            public Message build() {
                // A field-by-field copy gives each built Message its own state, so the builder can
                // keep being changed and reused.
                Message copy = new Message();
                copy.messageType = m.messageType;
                copy.contentType = m.contentType;
                copy.clientMessageId = m.clientMessageId;
                copy.serverMessageId = m.serverMessageId;
                copy.lastMessageId = m.lastMessageId;
                copy.sessionId = m.sessionId;
                copy.srcUser = m.srcUser;
                copy.dstUser = m.dstUser;
                copy.content = m.content;
                copy.state = m.state;
                copy.messageId = m.messageId;
                copy.summary = m.summary;
                copy.timestamp = m.timestamp;
                return copy;
            }
        }
    }

    public static final class InvalidProtocolBufferException extends java.io.IOException {
        public InvalidProtocolBufferException(String message) {
            super(message);
        }
    }
}
