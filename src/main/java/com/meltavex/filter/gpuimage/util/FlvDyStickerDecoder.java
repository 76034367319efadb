/*
 * Supplies sticker frames, plus optional background frames, decoded from FLV files by the shared
 * FFMpegManager instance. Each frame comes back as an IntBuffer over a reusable int array of width
 * times height. setDyStickerConfig has to run before decoding so the buffers exist; stopDecode
 * stops both streams and drops the buffers, after which the decode methods return null until a new
 * config is set.
 */
package com.meltavex.filter.gpuimage.util;

import com.meltavex.filter.gpuimage.DynamicStickersType;
import com.meltavex.videoaudio.sdk.FFMpegManager;

import java.nio.IntBuffer;

public class FlvDyStickerDecoder extends DyStickerFrameDecoder{
    @Override
    public void setDyStickerConfig(DyStickerConfig config) {
        super.setDyStickerConfig(config);
        // A BACK_GROUND_N sticker gets no main-layer buffer, so decodeResFrame returns null for
        // it. Example: a 480 by 640 resource needs 307200 ints.
        if(this.mType != DynamicStickersType.BACK_GROUND_N){
            mResFrameData = new int[mResWidth*mResHeight];
        }
        if(config.ifHasBackground){
            mBgFrameData = new int[mBgWidth*mBgHeight];
        }
    }

    @Override
    public void startDecode() {
        FFMpegManager.getInstance().startDecodeFlvPlayRes(mResFilePath, mResWidth, mResHeight);
        if(isHasBackground()){
            FFMpegManager.getInstance().startDecodeFlvPlayBk(mBgFilePath, mBgWidth, mBgHeight);
        }
    }

    @Override
    public void stopDecode() {
        FFMpegManager.getInstance().stopDecodeFlvPlayRes();
        FFMpegManager.getInstance().stopDecodeFlvPlayBk();
        this.mResFrameData = null;
        this.mBgFrameData = null;

    }

    @Override
    public void resetResFrame(int frame) {
        FFMpegManager.getInstance().resetDecodeFlvPlayRes(frame);
    }

    @Override
    public IntBuffer decodeResFrame() {
        if(mResFrameData == null)
            return null;
        int result = FFMpegManager.getInstance().decodingFlvPlayRes(mResFrameData);
        if(result != 0)
            return null;
        // Wraps the same array on every call, so the next decode overwrites pixels a caller may
        // still hold; a nonzero decoder result returns null instead.
        return IntBuffer.wrap(mResFrameData);
    }

    @Override
    public void resetBgFrame(int frame) {
        FFMpegManager.getInstance().resetDecodeFlvPlayBk(frame);
    }

    @Override
    public IntBuffer decodeBgFrame() {
        if(mBgFrameData == null)
            return null;
        int result = FFMpegManager.getInstance().decodingFlvPlayBk(mBgFrameData);
        if(result != 0)
            return null;
        return IntBuffer.wrap(mBgFrameData);
    }

}
