/*
 * Holds one patch: destination and source offsets, a size and its bytes.
 */
package com.obvadex.library.apng;

/**
 * 每一个数据块的信息
 */
public class AngPatchItem {
    protected int dstOffset;
    protected int srcOffset;
    protected int size;
    protected byte[] data;
}
