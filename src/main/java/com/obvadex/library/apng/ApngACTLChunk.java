/*
 * Parsed acTL chunk; parseData reads two 4-byte ints in file order, the frame count first, then
 * the play count.
 */
package com.obvadex.library.apng;

/**
 * acTL：动画的帧数与播放次数（0 为无限循环）
 */
public class ApngACTLChunk extends ApngDataChunk {

    private int numFrames;
    private int numPlays;

    @Override
    protected void parseData(ApngDataSupplier supplier) {
        numFrames = supplier.readInt();
        numPlays = supplier.readInt();
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int getNumPlays() {
        return numPlays;
    }
}
