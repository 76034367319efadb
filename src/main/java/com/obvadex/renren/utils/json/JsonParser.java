/*
 * Parses JSON by recursive descent over one string with a single cursor, which each reader moves
 * past the text it consumed. parse makes a parser, reads one value, and then requires that only
 * white space and trailing NUL characters remain. readValue dispatches on the first character to
 * the object, array, string, literal and number readers, and these call back into readValue for
 * nested values. Every syntax error is thrown as an IllegalArgumentException that carries the
 * cursor position, and parse turns it into null.
 */
package com.obvadex.renren.utils.json;

/**
 * Reads JSON text (RFC 8259) into JsonValues.
 */
public class JsonParser {
    private final String s;
    /**
     * Index of the next unread character; it only moves forward.
     */
    private int pos;

    private JsonParser(String s) {
        this.s = s;
    }

    /**
     * Parses one JSON value (surrounding white space allowed, and NUL characters after it: the
     * padding JasonFileUtil's file cache reads carry). Null, empty or malformed text gives null.
     */
    public static JsonValue parse(String text) {
        if (text == null) {
            return null;
        }
        JsonParser p = new JsonParser(text);
        try {
            p.skipWs();
            JsonValue v = p.readValue();
            p.skipWs();
            while (p.pos < p.s.length() && p.s.charAt(p.pos) == '\0') {
                p.pos++; // JasonFileUtil reads a cache file into a buffer one byte longer than the file
            }
            // Any other text after the value fails the whole parse: "1 2" reads 1, stops at '2'
            // and returns null. White space after the NULs is not skipped.
            if (p.pos != p.s.length()) {
                return null;
            }
            return v;
        } catch (IllegalArgumentException e) {
            return null;
        } catch (StringIndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * The objects of the array under key, in order; null when there is no such array. An
     * element that is not an object throws ArrayStoreException.
     */
    public static JsonObject[] getJsonObjects(JsonObject object, String key) {
        if (object == null) {
            return null;
        }
        JsonArray array = object.getJsonArray(key);
        if (array == null) {
            return null;
        }
        // A JSON null element becomes a null entry, because copyInto maps JsonNull.NULL to null.
        JsonObject[] objects = new JsonObject[array.size()];
        array.copyInto(objects);
        return objects;
    }

    private IllegalArgumentException error(String what) {
        return new IllegalArgumentException(what + " at " + pos);
    }

    /**
     * Only space, tab, newline and carriage return count as white space; a form feed stops the
     * skip and later fails as an unexpected character.
     */
    private void skipWs() {
        while (pos < s.length()) {
            char c = s.charAt(pos);
            if (c == ' ' || c == '\t' || c == '\n' || c == '\r') {
                pos++;
            } else {
                break;
            }
        }
    }

    private JsonValue readValue() {
        if (pos >= s.length()) {
            throw error("unexpected end");
        }
        char c = s.charAt(pos);
        switch (c) {
            case '{':
                return readObject();
            case '[':
                return readArray();
            case '"':
                return new JsonString(readString());
            // Each literal checks only its own word, so "trueX" reads true and then fails on the X
            // in the caller.
            case 't':
                expect("true");
                return JsonBool.TRUE;
            case 'f':
                expect("false");
                return JsonBool.FALSE;
            case 'n':
                expect("null");
                return JsonNull.NULL;
            default:
                if (c == '-' || (c >= '0' && c <= '9')) {
                    return readNumber();
                }
                throw error("unexpected character '" + c + "'");
        }
    }

    private void expect(String word) {
        if (!s.startsWith(word, pos)) {
            throw error("expected " + word);
        }
        pos += word.length();
    }

    private JsonObject readObject() {
        JsonObject o = new JsonObject();
        pos++;
        skipWs();
        if (peek() == '}') {
            pos++;
            return o;
        }
        while (true) {
            skipWs();
            // After a comma the next token must be a key, so a trailing comma, as in {"a":1,},
            // fails here.
            if (peek() != '"') {
                throw error("expected key");
            }
            String key = readString();
            skipWs();
            if (peek() != ':') {
                throw error("expected ':'");
            }
            pos++;
            skipWs();
            // A repeated key replaces the earlier value but keeps its first place:
            // {"a":1,"b":2,"a":3} gives a:3 and then b:2.
            o.put(key, readValue());
            skipWs();
            char c = peek();
            pos++;
            if (c == '}') {
                return o;
            }
            if (c != ',') {
                throw error("expected ',' or '}'");
            }
        }
    }

    private JsonArray readArray() {
        JsonArray a = new JsonArray();
        pos++;
        skipWs();
        if (peek() == ']') {
            pos++;
            return a;
        }
        while (true) {
            skipWs();
            // A trailing comma, as in [1,], reaches readValue with ']' and fails as an unexpected
            // character.
            a.add(readValue());
            skipWs();
            char c = peek();
            pos++;
            if (c == ']') {
                return a;
            }
            if (c != ',') {
                throw error("expected ',' or ']'");
            }
        }
    }

    private char peek() {
        if (pos >= s.length()) {
            throw error("unexpected end");
        }
        return s.charAt(pos);
    }

    private String readString() {
        pos++;
        StringBuilder sb = new StringBuilder();
        while (true) {
            char c = peek();
            pos++;
            if (c == '"') {
                return sb.toString();
            }
            if (c == '\\') {
                char e = peek();
                pos++;
                switch (e) {
                    case '"': sb.append('"'); break;
                    case '\\': sb.append('\\'); break;
                    case '/': sb.append('/'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'u':
                        if (pos + 4 > s.length()) {
                            throw error("bad \\u escape");
                        }
                        try {
                            sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
                        } catch (NumberFormatException ex) {
                            throw error("bad \\u escape");
                        }
                        pos += 4;
                        break;
                    default:
                        throw error("bad escape");
                }
            } else if (c < 0x20) {
                throw error("control character in string");
            } else {
                sb.append(c);
            }
        }
    }

    /**
     * Reads an optional minus, then digits, an optional fraction and an optional exponent, and
     * keeps the exact text: -1.5e3 stays "-1.5e3" for JsonNum to convert later.
     */
    private JsonNum readNumber() {
        int start = pos;
        if (peekOr() == '-') {
            pos++;
        }
        if (!digits()) {
            throw error("bad number");
        }
        if (peekOr() == '.') {
            pos++;
            if (!digits()) {
                throw error("bad number");
            }
        }
        char c = peekOr();
        if (c == 'e' || c == 'E') {
            pos++;
            c = peekOr();
            if (c == '+' || c == '-') {
                pos++;
            }
            if (!digits()) {
                throw error("bad number");
            }
        }
        return new JsonNum(s.substring(start, pos));
    }

    /**
     * Returns 0 at the end instead of throwing, so a number that ends the input finishes cleanly;
     * 0 matches no digit, sign, point or exponent.
     */
    private char peekOr() {
        return pos < s.length() ? s.charAt(pos) : 0;
    }

    /**
     * Consumes a run of ASCII digits and tells whether there was at least one, which is how each
     * part of a number is required.
     */
    private boolean digits() {
        int start = pos;
        while (pos < s.length() && s.charAt(pos) >= '0' && s.charAt(pos) <= '9') {
            pos++;
        }
        return pos > start;
    }
}
