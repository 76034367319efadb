/*
 * Parsed fcTL chunk for one frame: its sub-rectangle, display delay, and the dispose and blend ops
 * ApngFrameRender checks.
 */
package com.obvadex.library.apng;

/**
 * fcTL：一帧的区域、显示时长与处理方式
 */
public class ApngFCTLChunk extends ApngDataChunk {

    /** 下一帧前不处理本帧区域 */
    public static final byte APNG_DISPOSE_OP_NONE = 0;
    /** 下一帧前把本帧区域清成透明 */
    public static final byte APNG_DISPOSE_OP_BACKGROUND = 1;
    /** 下一帧前把本帧区域恢复成画本帧之前的样子 */
    public static final byte APNG_DISPOSE_OP_PREVIOUS = 2;
    /** 本帧覆盖区域内原有内容 */
    public static final byte APNG_BLEND_OP_SOURCE = 0;
    /** 本帧按透明度叠加在原有内容上 */
    public static final byte APNG_BLEND_OP_OVER = 1;

    private int sequenceNumber;
    private int width;
    private int height;
    private int xOff;
    private int yOff;
    private short delayNum;
    private short delayDen;
    private byte disposeOp;
    private byte blendOp;

    /**
     * Fields are read in stored order: five 4-byte ints, two 2-byte shorts, then two single bytes,
     * 26 bytes in all; reordering these reads would shift every later field.
     */
    @Override
    protected void parseData(ApngDataSupplier supplier) {
        sequenceNumber = supplier.readInt();
        width = supplier.readInt();
        height = supplier.readInt();
        xOff = supplier.readInt();
        yOff = supplier.readInt();
        delayNum = supplier.readShort();
        delayDen = supplier.readShort();
        disposeOp = supplier.readByte();
        blendOp = supplier.readByte();
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getxOff() {
        return xOff;
    }

    public int getyOff() {
        return yOff;
    }

    /**
     * The delay is an unsigned 16-bit value kept in a signed short, so the mask restores it: a
     * stored -1 comes back as 65535.
     */
    public int getDelayNum() {
        return delayNum & 0xFFFF;
    }

    /**
     * 时长的分母；文件中为 0 时按规范作 100
     */
    public int getDelayDen() {
        // In the APNG format the delay is num/den seconds, so num 5 with den 0 reads as 5/100,
        // that is 50 ms.
        int den = delayDen & 0xFFFF;
        return den == 0 ? 100 : den;
    }

    public byte getDisposeOp() {
        return disposeOp;
    }

    public byte getBlendOp() {
        return blendOp;
    }
}
