/*
 * Places a decoded dynamic sticker onto the rendering filters each time face parameters arrive.
 * processFaceParams does nothing until setPreFrameSize has given a nonzero preview size and
 * setFilters a non-empty list. It then hands the face-part sticker to the subclass's
 * processStickerRes and, if the decoder reports a background, draws that background over the whole
 * frame. Subclasses share the texture size, which is read lazily from a filter, and a crop area
 * cached until the preview size changes. The offset and crop helpers turn preview pixel
 * coordinates into normalized coordinates inside a crop centred in the preview.
 */
package com.obvadex.renren.android.videochat.dysticker.logic;

import android.graphics.Bitmap;
import android.util.Log;

import com.obvadex.library.ksyfilter.KSYImageAddHatFilter;
import com.obvadex.library.ksyfilter.KSYImageTwoInputFilter;
import com.obvadex.renren.android.videochat.dysticker.AngDyStickerDecoder;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilter;
import com.meltavex.filter.gpuimage.util.DyStickerFrameDecoder;
import com.meltavex.filter.gpuimage.util.FlvDyStickerDecoder;

import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.List;

public abstract class KSYDyStickerLogic {

    protected static final String TAG = "KSYDyStickerLogic";

    /**
     * Set only by the constructor and not null-checked; processFaceParams dereferences it once
     * filters and preview size are set.
     */
    protected DyStickerFrameDecoder mDyStickerDecoder;
    protected List<ImgTexFilter> mFilters;

    /**
     * Zero until a filter reports a nonzero texture size, then kept; the width/height ratio also
     * sets the crop area's aspect.
     */
    protected int mTexFrameWidth;
    protected int mTexFrameHeight;

    protected int mPreFrameWidth;
    protected int mPreFrameHeight;

    /**
     * 负责计算crop区域的成员
     */
    private int mCropWidth;
    private int mCropHeight;

    /**
     * Normalized anchor point (x, y) handed to filters; subclasses overwrite it each frame.
     * noseRect and topRect hold { x, y, w, h } in normalized units.
     */
    protected float nosePts[] = {0.5f, 0.5f};
    protected float noseRect[] = {0, 0, 0, 0};
    protected float topRect[] = {0, 0, 0, 0};

    abstract protected void processStickerRes(int faceRect[], int facePts[], int resFrameIdx, boolean resetVideo, boolean isFlipVertical, int rotation, int phoneRotationDirection);

    public KSYDyStickerLogic(DyStickerFrameDecoder decoder) {
        mDyStickerDecoder = decoder;
    }

    public void setPreFrameSize(int width, int height) {
        // Only an actual size change clears the cached crop size, so the next getCropWidth or
        // getCropHeight call recomputes it.
        if (mPreFrameWidth != width || mPreFrameHeight != height) {
            mPreFrameWidth = width;
            mPreFrameHeight = height;
            mCropWidth = 0;
            mCropHeight = 0;
        }
    }

    public void setFilters(List<ImgTexFilter> filters) {
        mFilters = filters;
    }

    public void processFaceParams(int faceRect[], int facePts[], int resFrameIdx, boolean resetVideo, boolean isFlipVertical, int rotation, int phoneRotationDirection) {
        Log.i(TAG, "**************************************************************");
        Log.i(TAG, "**  FaceRect = " + Arrays.toString(faceRect));
        Log.i(TAG, "**  FactPts = " + Arrays.toString(facePts));
        Log.i(TAG, "**  resFrameIdx = " + resFrameIdx);
        Log.i(TAG, "**  resetVideo = " + resetVideo);
        Log.i(TAG, "**  isFlipVertical = " + isFlipVertical);
        Log.i(TAG, "**  rotation = " + rotation);
        Log.i(TAG, "**  phoneDirection = " + phoneRotationDirection);
        Log.i(TAG, "**  mPreFrameWidth = " + mPreFrameWidth + " mPreFrameHeight = " + mPreFrameHeight);
        Log.i(TAG, "**  mTexFrameWidth = " + mTexFrameWidth + " mTexFrameHeight = " + mTexFrameHeight);
        Log.i(TAG, "**************************************************************");
        if (mPreFrameWidth == 0 || mPreFrameHeight == 0 || mFilters == null || mFilters.isEmpty())
            return;

        processStickerRes(faceRect, facePts, resFrameIdx, resetVideo, isFlipVertical, rotation, phoneRotationDirection);
        // The background is handled after the face-part sticker.
        if (mDyStickerDecoder.isHasBackground())
            processStickerBg(resFrameIdx, resetVideo, isFlipVertical, rotation);
    }

    protected void processStickerBg(int resFrameIdx, boolean resetVideo, boolean isFlipVertical, int rotation) {
        KSYImageAddHatFilter filter = null;
        // Searching from the end picks the last KSYImageAddHatFilter, which buildStickerFilters
        // appends after any mask filter.
        for (int i = mFilters.size() - 1; i >= 0; i--) {
            if (mFilters.get(i) instanceof KSYImageAddHatFilter) {
                filter = (KSYImageAddHatFilter) mFilters.get(i);
                break;
            }
        }

        // A zero background frame count returns here, before the modulo below could divide by
        // zero.
        if (filter == null || mDyStickerDecoder.getBgTotalFrameNum() == 0)
            return;

        if (mTexFrameWidth == 0 || mTexFrameHeight == 0) {
            mTexFrameWidth = filter.getTexWidth();
            mTexFrameHeight = filter.getTexHeight();
        }
        if (mTexFrameWidth == 0 || mTexFrameHeight == 0)
            return;

        filter.setIsOpen(1);
        // Rewinds the decoder when the index reaches a multiple of the frame count or a reset is
        // asked for; with 10 frames, index 20 rewinds to 0, and a reset at index 23 rewinds to 3.
        if (resFrameIdx % mDyStickerDecoder.getBgTotalFrameNum() == 0 || resetVideo)
            mDyStickerDecoder.resetBgFrame(resFrameIdx % mDyStickerDecoder.getBgTotalFrameNum());
        updateBgFrame(filter);

        // Origin (0, 0) with size 1 x 1 stretches the background over the whole texture.
        topRect[2] = 1;
        topRect[3] = 1;
        //  { x, y, w, h }
        topRect[0] = 0;
        topRect[1] = 0;
        filter.setHatRect(topRect);
    }


    /**
     * The decoder's class picks the upload path: Flv frames arrive as an IntBuffer sized by the
     * resource width and height, Ang frames as a Bitmap; other decoder classes or a null frame
     * leave the filter's image unchanged.
     */
    protected void updateResFrame(KSYImageTwoInputFilter filter) {
        if (mDyStickerDecoder instanceof FlvDyStickerDecoder) {
            IntBuffer buffer = mDyStickerDecoder.decodeResFrame();
            if (buffer != null)
                filter.setBitmap3(buffer, mDyStickerDecoder.getResWidth(), mDyStickerDecoder.getResHeight());
        } else if (mDyStickerDecoder instanceof AngDyStickerDecoder) {
            Bitmap bm = mDyStickerDecoder.decodeResFrameBitmap();
            if (bm != null) {
                Log.d(TAG, "updateResFrame: Done!!!");
                filter.setBitmap1(bm);
            }
        }
    }

    /**
     * Same as updateResFrame but for the background stream and its own size.
     */
    protected void updateBgFrame(KSYImageTwoInputFilter filter) {
        if (mDyStickerDecoder instanceof FlvDyStickerDecoder) {
            IntBuffer buffer = mDyStickerDecoder.decodeBgFrame();
            if (buffer != null)
                filter.setBitmap3(buffer, mDyStickerDecoder.getBgWidth(), mDyStickerDecoder.getBgHeight());
        } else if (mDyStickerDecoder instanceof AngDyStickerDecoder) {
            Bitmap bm = mDyStickerDecoder.decodeBgFrameBitmap();
            if (bm != null) {
                Log.d(TAG, "updateBgFrame: Done!!!");
                filter.setBitmap1(bm);
            }
        }
    }

    /**
     * Mirrors x only at rotation 270, so 0.3 becomes 0.7; other rotations are unchanged.
     */
    protected void rectifyNosePts(int rotation) {
        if (rotation == 270)
            nosePts[0] = 1 - nosePts[0];
    }

    /**
     * At 90 or 270 the crop was fitted to swapped dimensions, so its width is compared with the
     * preview height.
     */
    protected int getWidthDiff(int rotation) {
        if (rotation == 90 || rotation == 270)
            return mPreFrameHeight - getCropWidth(rotation);
        else
            return mPreFrameWidth - getCropWidth(rotation);
    }

    protected int getHeightDiff(int rotation) {
        if (rotation == 90 || rotation == 270)
            return mPreFrameWidth - getCropHeight(rotation);
        else
            return mPreFrameHeight - getCropHeight(rotation);
    }

    /**
     * Halving the leftover centres the crop; see calculateCropArea for a worked case.
     */
    protected int getXOffset(int rotation) {
        int res = getWidthDiff(rotation) / 2;
        Log.i(TAG, "getXOffset: result = " + res);
        return res;
    }

    protected int getYOffset(int rotation) {
        int res = getHeightDiff(rotation) / 2;
        Log.i(TAG, "getYOffset: result = " + res);
        return res;
    }

    /**
     * Fits the largest rectangle of the texture's aspect inside the preview, swapped for 90 or
     * 270. Preview 1280x720 at 90 gives 720x1280, ratio 0.5625; a 480x640 texture has ratio 0.75,
     * larger, so crop is 720x960, and getYOffset(90) is (1280 - 960) / 2 = 160.
     */
    private void calculateCropArea(int rotation) {
        int width = mPreFrameWidth;
        int height = mPreFrameHeight;
        if (rotation == 90 || rotation == 270) {
            width = mPreFrameHeight;
            height = mPreFrameWidth;
        }

        float widthScale = (float) width / height;
        float frameScale = (float) (mTexFrameWidth) / mTexFrameHeight;
        if (widthScale < frameScale) {
            mCropWidth = width;
            mCropHeight = (int) (mCropWidth / frameScale);
        } else {
            mCropHeight = height;
            mCropWidth = (int) (mCropHeight * frameScale);
        }
    }

    /**
     * The result is cached after the first call until the preview size changes, so later rotation
     * values are ignored. A computed size of 0 counts as uncached and is recomputed on every call.
     */
    protected int getCropWidth(int rotation) {
        if (mCropWidth != 0)
            return mCropWidth;

        calculateCropArea(rotation);
        return mCropWidth;
    }

    /**
     * Shares the cache with getCropWidth; whichever is called first fills both fields from that
     * call's rotation.
     */
    protected int getCropHeight(int rotation) {
        if (mCropHeight != 0)
            return mCropHeight;

        calculateCropArea(rotation);
        return mCropHeight;
    }
}
