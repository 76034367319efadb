package com.obvadex.renren.utils.json;

import android.util.Base64;

/**
 * Raw bytes put into a JsonObject (a downloaded image or voice clip); written as a Base64 string.
 */
class JsonBytes extends JsonValue {
    final byte[] bytes;

    JsonBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    void write(StringBuilder sb) {
        writeString(sb, Base64.encodeToString(bytes, Base64.NO_WRAP));
    }
}
