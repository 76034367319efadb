/*
 * Applies the current preview filter and dynamic-sticker settings to video frames, one bitmap at a
 * time. init must run first: it copies the face records, builds a save-mode tuning parameter from
 * the preview settings, picks the filter and sets up GPUImageNew at the rotated size. process then
 * picks the face record for each frame, loads it into the tuning parameter and returns the
 * filtered bitmap. destroy releases the filter and the sticker data.
 */
package com.obvadex.renren.android.video.edit.helper;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvadex.renren.android.base.RenrenApplication;
import com.meltavex.filter.gpuimage.GPUImageFilterNew;
import com.meltavex.filter.gpuimage.GPUImageNew;
import com.meltavex.filter.gpuimage.GPUImageTuningParameter;
import com.meltavex.filter.gpuimage.RRFilterForVideo;
import com.meltavex.filter.gpuimage.util.DyStickers;
import com.meltavex.filter.gpuimage.util.DyStickersParam;
import com.meltavex.filter.gpuimage.util.FaceInfo;

import java.util.ArrayList;

public class GPUImageHelper {
    private ArrayList<FaceInfo> frameFaceInfoList = new ArrayList<>();
    private GPUImageTuningParameter tuningParamter;
    FaceInfo faceInfo = null;
    private int mDestWidth;
    private int mDestHeight;
    private int mRotate;
    private GPUImageNew mGPUImage;
    private GPUImageFilterNew mFilter;
    private DyStickers mDyStickers;
    private int destWidthNoRotate;
    private int destHeightNoRotate;

    public void init(Context context, int rotate, int destWidth, int destHeight, ArrayList<FaceInfo> faceInfoList) {
        mRotate = rotate;
        mDestWidth = destWidth;
        mDestHeight = destHeight;
        // The unrotated size is kept because process hands the tuning parameter the image size
        // before rotation.
        destWidthNoRotate = mDestWidth;
        destHeightNoRotate = mDestHeight;
        mDyStickers = new DyStickers(context, true);
        mGPUImage = new GPUImageNew(context);
        frameFaceInfoList.clear();
        frameFaceInfoList.addAll(faceInfoList);
        // A 90 or 270 degree turn swaps the sides, so 1280x720 with rotate 90 sets up the filter
        // at 720x1280.
        if (rotate % 180 == 90) {
            int temp = mDestHeight;
            mDestHeight = mDestWidth;
            mDestWidth = temp;
        }
        tuningParamter = GPUImageTuningParameter.newForSave();
        // Type, flip, sticker type and stickers are copied from
        // GPUImageTuningParameter.forPreview() into the save-mode parameter.
        tuningParamter.setType(GPUImageTuningParameter.forPreview().getType());
        tuningParamter.setFlipVertical(GPUImageTuningParameter.forPreview().isFlipVertical());
        tuningParamter.setDynamicStickersType(GPUImageTuningParameter.forPreview().getDynamicStickersType());
        tuningParamter.setTuningParamOpen(true);
        DyStickersParam dyStickersParam = GPUImageTuningParameter.forPreview().getStickers().getDyStickersParam();
        mDyStickers.setDyStickersParam(dyStickersParam);
        if (dyStickersParam == null) {
            tuningParamter.setIfHasDynamicBackground(false);
        } else {
            tuningParamter.setIfHasDynamicBackground(dyStickersParam.ifHasBackground);
        }
        tuningParamter.setStickers(mDyStickers);
        tuningParamter.setRotation(mRotate);
        mFilter = RRFilterForVideo.getInstance(RenrenApplication.getContext()).getGPTFilter(tuningParamter.getType(), null, rotate, false, tuningParamter.isFlipVertical(), false, false);
        mGPUImage.setFilter(mFilter);
        mGPUImage.setRotate(mRotate);
        mGPUImage.initBitmapFilterForVideo(mDestWidth, mDestHeight, true);
    }

    public Bitmap process(Bitmap src, int frameIndex) {
        int index = 0;
        // The loop keeps the last record whose frame is not after frameIndex and stops at the
        // first later one, so the list must be sorted by frame. With records at frames 0, 10 and
        // 20, frameIndex 15 gives index 1.
        for (int i =0;i < frameFaceInfoList.size() && frameFaceInfoList.get(i).getVideoFrame() <= frameIndex;i++){
            index = i;
        }
        boolean isFirstFrame = false;
        // faceInfo stays null until the first record is picked, so reSetParam is told it is the
        // first frame exactly once.
        if (faceInfo == null) {
            isFirstFrame = true;
        }
        // This check fails only for an empty list, and then the frame is filtered without face
        // data.
        if (index < frameFaceInfoList.size()) {
            faceInfo = frameFaceInfoList.get(index);
        }
        if (faceInfo != null) {
            tuningParamter.setImageWidthAndHeight(destWidthNoRotate,destHeightNoRotate);
            tuningParamter.setPhoneDirection(faceInfo.getPhoneDirection());
            tuningParamter.reSetParam(mFilter, faceInfo.getRect(), faceInfo.getParams(), faceInfo.getPoints(), faceInfo.getStickerFrame(), isFirstFrame);
        }
        return mGPUImage.getBitmapWithFilterAppliedForVideo(src);
    }

    public void  destroy() {
        mGPUImage.uninitBitmapFilterForVideo();
        mDyStickers.unitDyStickersParam();
    }
}
