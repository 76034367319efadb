/*
 * Base for parsed PNG chunks, holding the length, type and CRC fields every chunk has, plus the
 * type codes ApngReader compares against.
 */
package com.obvadex.library.apng;

/**
 * PNG 数据块：长度、类型、CRC
 */
public abstract class ApngChunk {

    /**
     * Each code is the chunk's four type letters read as one big-endian int.
     */
    public static final int IHDR = 0x49484452;
    public static final int PLTE = 0x504C5445;
    public static final int IDAT = 0x49444154;
    public static final int IEND = 0x49454E44;
    public static final int ACTL = 0x6163544C;
    public static final int FCTL = 0x6663544C;
    public static final int FDAT = 0x66644154;

    /** 数据部分的字节数 */
    protected int length;
    protected int typeCode;
    protected int crc;

    public int getLength() {
        return length;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public int getCrc() {
        return crc;
    }
}
