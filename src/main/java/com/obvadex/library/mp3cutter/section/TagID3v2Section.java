/*
 * Reads an ID3v2 tag header and sets the inherited length to the whole tag's size.
 */
package com.obvadex.library.mp3cutter.section;

/**
 * ID3v2 标签：10 字节头，其后标签体长度为 4 个 7 位字节
 */
public class TagID3v2Section extends Section {

    @Override
    protected byte[] getIdentifier() {
        return new byte[]{'I', 'D', '3'};
    }

    @Override
    protected boolean parseHeadData(byte[] data) {
        if (data.length < 10) {
            return false;
        }
        // Each size byte carries 7 bits, so the body is at most 2^28 - 1 bytes.
        int size = ((data[6] & 0x7F) << 21) | ((data[7] & 0x7F) << 14) | ((data[8] & 0x7F) << 7) | (data[9] & 0x7F);
        boolean hasFooter = (data[5] & 0x10) != 0;
        // Flag bit 0x10 in byte 5 adds a 10-byte footer after the body.
        length = 10 + size + (hasFooter ? 10 : 0);
        return true;
    }
}
