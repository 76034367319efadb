/*
 * Places animated face stickers, a full-frame background layer and a bottom overlay on each video
 * frame by writing rectangles, anchor points, rotation and on/off flags into the blend sub-filters
 * of a filter group. The caller first sets the state: image size, flip, rotation, phone direction,
 * sticker set, face detector, sticker type and the tuning switch. It then calls reSetParam once
 * per frame with the face rectangle, a flat landmark array and the frame index. Sticker pixels
 * come from FFMpegManager through a Decoder. The constructor binds that Decoder to the preview
 * (play) or save stream, so forPreview hands out one shared instance and newForSave a new one per
 * call. Rectangles are {x, y, w, h} as fractions of the image, and several reused arrays are
 * rewritten each frame.
 */
package com.meltavex.filter.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;

import com.meltavex.filter.gpuimage.util.DyStickers;
import com.meltavex.filter.gpuimage.util.FaceRgUtil;
import com.meltavex.videoaudio.sdk.FFMpegManager;

import java.nio.IntBuffer;
import java.util.List;

/**
 * 调参参数工具类
 */
public class GPUImageTuningParameter {

    private final String TAG = GPUImageTuningParameter.class.getSimpleName();
    /**
     * Master switch for reSetParam. While false, every per-frame call returns before touching any
     * filter, so filters keep whatever was last written into them.
     */
    private boolean mTuningParamOpen = false;  //调参参数是否打开

    /**
     * Sticker filter type read by the switch in reSetParam. It must be set through setType before
     * reSetParam runs on a filter group, because switching on a null enum throws
     * NullPointerException.
     */
    private FilterType mType;

    /**
     * When false, most sticker branches mirror the computed rectangle on x (x' = 1 - x - w), send
     * a new array and negate the averaged tilt. When true, the shared array is passed as computed.
     */
    private boolean isFlipVertical;

    /**
     * Fixed in the constructor. All four decode and reset calls go either to the save-side or to
     * the play-side functions of FFMpegManager, never a mix, so preview and save runs advance
     * separate decode positions.
     */
    private final Decoder decoder;
    private int resFrameNum = 0; //资源的帧数


    /**
     * Only read in the MERRY branch, where it shifts copies of topRect and bottomRect sideways by
     * 0.125 of the image width.
     */
    private boolean isImage11 = false;  //是否是1比1图像

    /**
     * Hat rectangle written by the MERRY branch. When the image is flipped, this same array object
     * is what setHatRect receives.
     */
    private float[] hatRect = new float[]{0.0f, 0.0f, 0.0f, 0.0f};    // x y w h
    /**
     * Scratch rectangle shared by every mask-sticker branch and overwritten each frame. In flipped
     * layouts the array itself, not a copy, is passed to setHatRect, so later writes reach the
     * same object the filter was given.
     */
    private float[] noseRect = new float[]{0.0f, 0.0f, 0.0f, 0.0f}; // 人脸贴纸区域 x y w h
    /**
     * Set from outside through setTopRect and rewritten in place by the dynamic background stage.
     * The MERRY branch clones it before adjusting, so its own shift never builds up across frames.
     */
    private float[] topRect = new float[]{0.0f, 0.0f, 0.0f, 0.0f};    // 上部贴纸区域 x y w h
    /**
     * Set from outside through setBottomRect and rewritten in place by the bottom overlay stage at
     * the end of each resetDynamicStickersParam call. MERRY clones it before shifting.
     */
    private float[] bottomRect = new float[]{0.0f, 0.0f, 0.0f, 0.0f};    // 下部贴纸区域 x y w h

    /**
     * Holder idiom: the shared preview instance is created when Holder is first initialised, on
     * the first forPreview call, and JVM class initialisation makes that happen once even under
     * concurrent first calls.
     */
    private static class Holder {
        static GPUImageTuningParameter instance = new GPUImageTuningParameter(false);
    }

    /**
     * Returns the single preview instance bound to the play decode stream. Every caller shares its
     * fields, so a setter called from one place changes the behaviour seen by all preview users.
     */
    public static GPUImageTuningParameter forPreview() {
        return Holder.instance;
    }

    /**
     * Builds a new instance bound to the save decode stream on each call. Its fields start at
     * their defaults, and none of the preview instance's settings carry over.
     */
    public static GPUImageTuningParameter newForSave() {
        return new GPUImageTuningParameter(true);
    }

    /**
     * Fetches the FFMpegManager singleton once and captures it in an anonymous Decoder. The
     * isForSave flag decides whether that Decoder forwards to the Save or the Play family of
     * decode and reset calls.
     */
    private GPUImageTuningParameter(boolean isForSave) {
        final FFMpegManager ffmpeg = FFMpegManager.getInstance();
        if (isForSave) {
            // Save-side decoder. The decode methods fill the given pixel array and return a status
            // that callers treat as success only when it is 0. The reset methods take a frame
            // index to restart from, and their return values are ignored by the callers.
            decoder = new Decoder() {
                @Override
                public int decodingFlvBk(int[] pixel) {
                    return ffmpeg.decodingFlvSaveBk(pixel);
                }

                @Override
                public int decodingFlvRes(int[] pixel) {
                    return ffmpeg.decodingFlvSaveRes(pixel);
                }

                @Override
                public int resetDecodeFlvBk(int flag) {
                    return ffmpeg.resetDecodeFlvSaveBk(flag);
                }

                @Override
                public int resetDecodeFlvRes(int flag) {
                    return ffmpeg.resetDecodeFlvSaveRes(flag);
                }
            };
        } else {
            // Preview-side decoder with the same shape as the save-side one but bound to the Play
            // functions, so preview decoding keeps its own position in each stream.
            decoder = new Decoder() {
                @Override
                public int decodingFlvBk(int[] pixel) {
                    return ffmpeg.decodingFlvPlayBk(pixel);
                }

                @Override
                public int decodingFlvRes(int[] pixel) {
                    return ffmpeg.decodingFlvPlayRes(pixel);
                }

                @Override
                public int resetDecodeFlvBk(int flag) {
                    return ffmpeg.resetDecodeFlvPlayBk(flag);
                }

                @Override
                public int resetDecodeFlvRes(int flag) {
                    return ffmpeg.resetDecodeFlvPlayRes(flag);
                }
            };
        }
    }

    /**
     * Chooses which placement branch resetDynamicStickersParam runs. With the default NO_STICKER
     * no case matches, so only the background and bottom overlay stages run.
     */
    private DynamicStickersType dynamicStickersType = DynamicStickersType.NO_STICKER;

    public void setDynamicStickersType(DynamicStickersType dynamicStickersType) {
        this.dynamicStickersType = dynamicStickersType;
    }

    public DynamicStickersType getDynamicStickersType() {
        return dynamicStickersType;
    }

    /**
     * Any non-zero value makes each mask-sticker branch hide its filter and skip decoding. The
     * MERRY branch instead reads phoneDirection from faceRgUtil, not this field.
     */
    private int phoneDirection = 0;

    public int getPhoneDirection() {
        return phoneDirection;
    }

    public void setPhoneDirection(int phoneDirection) {
        this.phoneDirection = phoneDirection;
    }

    /**
     * Only 0 and 90 select layouts in the sticker, background and bottom stages. Any other value
     * matches none of them, so those rectangles keep their previous contents.
     */
    private int rotation;

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    private Context mContext;

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Only affects the MERRY branch's sideways shift of the top and bottom rectangles.
     */
    public void setIsImage11(boolean isImage11) {
        this.isImage11 = isImage11;
    }

    public boolean isFlipVertical() {
        return isFlipVertical;
    }

    public void setFlipVertical(boolean flipVertical) {
        isFlipVertical = flipVertical;
    }

    /**
     * Returns the live field array, so callers see, and can change, the values the MERRY branch
     * writes each frame.
     */
    public float[] getHatRect() {
        return hatRect;
    }


    /**
     * Runs face detection on the bitmap and then reads the detector's stored result, so the two
     * calls must stay in this order. faceRgUtil must be set first through setFaceRgUtil.
     */
    public int[] getFaceRect(Bitmap bmp) {
        faceRgUtil.detectFaceFromPicture(bmp);
        return faceRgUtil.getResultFaceRect();
    }

    /**
     * Stores the caller's array by reference. The background stage later writes into it in place,
     * so the caller's array changes as frames are processed.
     */
    public void setTopRect(float[] topRect) {
        this.topRect = topRect;
    }

    /**
     * Stored by reference like topRect. The bottom overlay stage overwrites its four values in
     * place on every frame that reaches that stage.
     */
    public void setBottomRect(float[] bottomRect) {
        this.bottomRect = bottomRect;
    }

    /**
     * Face detector used by getFaceRect, and by the MERRY branch, which reads its phoneDirection
     * field. It has to be set before either path runs.
     */
    private FaceRgUtil faceRgUtil;

    public FaceRgUtil getFaceRgUtil() {
        return faceRgUtil;
    }

    public void setFaceRgUtil(FaceRgUtil faceRgUtil) {
        this.faceRgUtil = faceRgUtil;
    }

    /**
     * Sticker resource source: frame counts, pixel buffers, resource sizes and reference points.
     * It must be set before reSetParam, which calls getResTotalFrameNum whenever a face rectangle
     * is passed.
     */
    private DyStickers stickers;

    public void setStickers(DyStickers stickers) {
        this.stickers = stickers;
    }

    public DyStickers getStickers() {
        return stickers;
    }

    /**
     * Turns on the background stage that runs after the type-specific sticker branch. That stage
     * decodes its own frame stream and sizes topRect to span the image.
     */
    private boolean ifHasDynamicBackground;

    public void setIfHasDynamicBackground(boolean ifHasDynamicBackground) {
        this.ifHasDynamicBackground = ifHasDynamicBackground;
    }

    public boolean getIfHasDynamicBackground() {
        return ifHasDynamicBackground;
    }

    /**
     * Per-frame entry point. It does nothing unless tuning is open and filterNew is a
     * GPUImageFilterGroupNewBlend. It then hands the group's sub-filter list and this frame's face
     * data to resetDynamicStickersParam. faceRectPosition may be null when no face was found,
     * which hides the face stickers. facePoint must be non-null whenever a face rectangle is
     * given, since the branches index into it.
     */
    public void reSetParam(GPUImageFilterNew filterNew, int[] faceRectPosition, float[] angles, int[] facePoint, int frameIdx, boolean resetVideoStickersSkipFrames) {
        // Early exit leaves every filter with its previous parameters, so turning tuning off
        // freezes stickers rather than hiding them.
        if (!mTuningParamOpen) {
            return;
        }
        // Other filter types are ignored silently. The placement code needs the group's ordered
        // sub-filter list.
        if (filterNew instanceof GPUImageFilterGroupNewBlend) {
            // The list order matters. Every lookup below walks it from the end and takes the last
            // filter of the wanted type.
            List<GPUImageFilterNewBlend> subFilters = ((GPUImageFilterGroupNewBlend) filterNew).getFilters();
            float resRatio;
            float[] bkPts = new float[2];
            if (faceRectPosition != null && stickers.getResTotalFrameNum() > 0) {
                bkPts[1] = 1.0f - (faceRectPosition[0] + faceRectPosition[2] / 2.0f) / imageHeight;
                bkPts[0] = 1.0f - (faceRectPosition[1] + faceRectPosition[3] / 2.0f) / imageWidth;
                resRatio = Math.min(faceRectPosition[2] / imageHeight, faceRectPosition[3] / imageWidth);
            } else {
                bkPts[0] = 0.5f;
                bkPts[1] = 0.5f;
            }

            // Every listed label and the default make the same call with the same arguments, so
            // any non-null mType gives the same result here.
            switch (mType) {
                case R000:
                case R001:
                case R101:
                case R201:
                case R301:
                case R401:
                case R501:
                case R901:
                case R102:
                case R202:
                case R302:
                case R402:
                case R303:
                    resetDynamicStickersParam(subFilters, faceRectPosition, facePoint, frameIdx, resetVideoStickersSkipFrames);
                    break;
                default:
                    resetDynamicStickersParam(subFilters, faceRectPosition, facePoint, frameIdx, resetVideoStickersSkipFrames);
            }
        }
    }

    /**
     * Runs three stages in order: the placement branch for dynamicStickersType, the optional
     * dynamic background, then the bottom overlay. A break inside the switch lets the later stages
     * run, but a return from a branch (empty data or failed decode in most branches) skips them
     * for this frame. Filters left untouched keep last frame's state.
     */
    private void resetDynamicStickersParam(List<GPUImageFilterNewBlend> subFilters, int[] faceRectPosition, int[] facePoint, int frameIdx, boolean resetVideoStickersSkipFrames) {
        // 背景贴纸解码所用的帧序号
        int bkFrameIdx = frameIdx;
        // Each case finds its target filter, hides it when there is no usable face or the phone
        // direction is non-zero, and otherwise decodes the next sticker frame. It then computes
        // tilt and a rectangle in image fractions.
        switch (dynamicStickersType) {
            case MERRY: {
                // Finds the last GPUImageAddHatFilter at index i but takes the face hat from i -
                // 4, and later uses i - 2 and i. The list must therefore hold hat filters at all
                // three positions. A shorter or differently ordered list throws
                // IndexOutOfBoundsException or ClassCastException.
                GPUImageAddHatFilter gpuImageAddHatFilter = null;
                int index = -1;
                for (int i = subFilters.size() - 1; i >= 0; i--) {
                    if (subFilters.get(i) instanceof GPUImageAddHatFilter) {
                        gpuImageAddHatFilter = (GPUImageAddHatFilter) subFilters.get(i - 4);
                        index = i;
                        break;
                    }
                }
                // No hat filter means no MERRY layout in this group. break skips the top and
                // bottom adjustments but still runs the background and bottom stages.
                if (gpuImageAddHatFilter == null) {
                    break;
                }
                // Requires both a detected face and a resource with at least one frame. Otherwise
                // the hat is hidden.
                if (faceRectPosition != null && stickers.getResTotalFrameNum() > 0) {
                    gpuImageAddHatFilter.setIsOpen(1);
                    // Face extents [0] and [2] are divided by imageHeight and [1] and [3] by
                    // imageWidth throughout. The hat height equals the face extent [2] as a height
                    // fraction: 320 over an imageHeight of 1280 gives 0.25.
                    hatRect[3] = faceRectPosition[2] / imageHeight;
                    // Width keeps the hat bitmap's aspect and converts it to width fractions. For
                    // h = 0.25, a 200x100 bitmap and a 720x1280 image: 0.25 × 100/200 × 1280/720 ≈
                    // 0.222.
                    hatRect[2] = (hatRect[3] * gpuImageAddHatFilter.getBitmapHeight() / (gpuImageAddHatFilter
                            .getBitmapWidth())) * imageHeight / imageWidth;
                    // The last two terms cancel, so x works out to 1 - faceRectPosition[1] /
                    // imageWidth. With [1] = 180 and a width of 720 that is 0.75.
                    hatRect[0] = 1.0f - faceRectPosition[1] / imageWidth - faceRectPosition[3] / imageWidth + faceRectPosition[3] / imageWidth;
                    // y is one minus the far edge of the face on the height axis. [0] = 400 and
                    // [2] = 320 over 1280 give 1 - 720/1280 = 0.4375.
                    hatRect[1] = 1.0f - faceRectPosition[0] / imageHeight - faceRectPosition[2] / imageHeight;
                    // Unflipped output is a new array whose x is mirrored by also subtracting the
                    // face width fraction. With x = 0.75 and [3]/W = 0.25 that gives 0. Flipped
                    // output passes hatRect itself.
                    if (!isFlipVertical) {
                        gpuImageAddHatFilter.setHatRect(new float[]{1.0f - hatRect[0] - faceRectPosition[3] / imageWidth, hatRect[1], hatRect[2], hatRect[3]});
                    } else {
                        gpuImageAddHatFilter.setHatRect(hatRect);
                    }
                } else {
                    gpuImageAddHatFilter.setIsOpen(0);
                }
                // Applied after the face check so that any non-zero direction reported by the face
                // detector hides the hat, even when a face was found.
                if (faceRgUtil.phoneDirection != 0) {
                    gpuImageAddHatFilter.setIsOpen(0);
                }

                //merry上半部分的帽子和围巾帽穗
                GPUImageAddHatFilter left_merry = (GPUImageAddHatFilter) subFilters.get(index - 2);
                // The filter two places before the last hat filter takes the top part and the last
                // one takes the bottom part. Both get copies, so the 1:1 shift below never changes
                // topRect or bottomRect themselves.
                GPUImageAddHatFilter right_merry = (GPUImageAddHatFilter) subFilters.get(index);
                float[] topRect_copy = topRect.clone();
                float[] bottomRect_copy = bottomRect.clone();
                // For square images the top copy moves 0.125 of the width one way and the bottom
                // copy the other. The direction flips with isFlipVertical: topRect[0] = 0.3
                // becomes 0.175 when flipped and 0.425 when not.
                if (isFlipVertical) {
                    if (isImage11) { //对1比1的图片进行裁切
                        topRect_copy[0] = topRect[0] - 0.125f;
                        bottomRect_copy[0] = bottomRect[0] + 0.125f;
                    }
                } else {
                    if (isImage11) { //对1比1的图片进行裁切
                        topRect_copy[0] = topRect[0] + 0.125f;
                        bottomRect_copy[0] = bottomRect[0] - 0.125f;
                    }
                }
                left_merry.setHatRect(topRect_copy);
                right_merry.setHatRect(bottomRect_copy);
                break;
            }
            case RED_ENVELOPE: {
                // Takes the last GPUImageAddMaskFilter in the list. Earlier mask filters in the
                // group are never updated by this branch.
                GPUImageAddMaskFilter gpuImageAddMaskFilter = null;
                for (int i = subFilters.size() - 1; i >= 0; i--) {
                    if (subFilters.get(i) instanceof GPUImageAddMaskFilter) {
                        gpuImageAddMaskFilter = (GPUImageAddMaskFilter) subFilters.get(i);
                        break;
                    }
                }
                if (gpuImageAddMaskFilter == null) {
                    break;
                }
                // The direction check comes before decoding, so no resource frame is consumed
                // while the phone is turned. break still lets the background and bottom stages
                // run.
                if (phoneDirection != 0) {
                    gpuImageAddMaskFilter.setIsOpen(0);
                    break;
                }
                if (faceRectPosition != null && stickers.getResTotalFrameNum() > 0) {
                    long t1 = System.currentTimeMillis();
                    // The decoder is reset only when the frame index wraps to the start of the
                    // resource loop or the caller asks for a resync. With 30 frames, index 60
                    // resets to 0, and a forced reset at 47 seeks to 17. Otherwise decoding
                    // continues from the decoder's own position.
                    if (frameIdx % stickers.getResTotalFrameNum() == 0 || resetVideoStickersSkipFrames) {
                        decoder.resetDecodeFlvRes(frameIdx % stickers.getResTotalFrameNum());
                    }
                    // The sticker's reusable pixel buffer, filled in place by the decoder. A null
                    // or empty buffer returns here, which also skips the background and bottom
                    // stages for this frame.
                    int[] noseData = stickers.getData();
                    if (noseData == null || noseData.length == 0) {
                        return;
                    }
                    // A non-zero status returns without hiding the filter, so it keeps showing its
                    // previous bitmap and placement. The later stages are skipped.
                    int resultType = decoder.decodingFlvRes(noseData);
                    if (resultType != 0) {
                        Log.v(TAG, "429 失败了");
                        return;
                    }
                    long t2 = System.currentTimeMillis();
                    // IntBuffer.wrap is backed by noseData without copying, so the filter sees the
                    // same array the next decode overwrites.
                    gpuImageAddMaskFilter.setBitmap3(IntBuffer.wrap(noseData), stickers.getResWidth(), stickers.getResHeight());
                    //计算旋转平均角度angle
                    float angle1 = (float) (facePoint[41] - facePoint[29]) / (float) (facePoint[40] - facePoint[28]);
                    // Each angle is a ratio of coordinate differences between two landmark
                    // entries, with no arctangent taken, so it only approximates a small tilt in
                    // radians. The float casts make a zero denominator give Infinity or NaN
                    // instead of throwing. For differences 10 and 100 the ratio is 0.1.
                    float angle2 = (float) (facePoint[49] - facePoint[45]) / (float) (facePoint[48] - facePoint[44]);
                    float angle3 = (float) (facePoint[19] - facePoint[13]) / (float) (facePoint[18] - facePoint[12]);
                    // The average of the three ratios is negated for the unflipped image so the
                    // sticker turns with the mirrored picture. (0.1 + 0.12 + 0.08) / 3 = 0.1 gives
                    // a theta of -0.1.
                    if (!isFlipVertical) {
                        float angle = -(angle1 + angle2 + angle3) / 3;
                        gpuImageAddMaskFilter.setTheta(angle);
                    } else {
                        float angle = (angle1 + angle2 + angle3) / 3;
                        gpuImageAddMaskFilter.setTheta(angle);
                    }
                    // Logs each ratio scaled by 180/π, the degree value it would have if read as
                    // radians.
                    Log.d("Merry", "angle1:" + angle1 * 180 / 3.1415926f + "angle2:" + angle2 * 180 / 3.1415926f + "angle3:" + angle3 * 180 / 3.1415926f);
                    gpuImageAddMaskFilter.setIsOpen(1);
                    // Height is 1.6 times the face extent [2] as a height fraction. [2] = 320 with
                    // a height of 1280 gives 0.4.
                    noseRect[3] = faceRectPosition[2] * 1.6f / imageHeight;
                    noseRect[2] = (noseRect[3] * gpuImageAddMaskFilter.getBitmapHeight() / (gpuImageAddMaskFilter.getBitmapWidth())) * imageHeight / imageWidth;
                    // Centres the rectangle on landmark entries 23 (width axis) and 22 (height
                    // axis) in mirrored coordinates. With entry 23 at 360 of 720 and w = 0.2, x =
                    // 1 - 0.5 - 0.1 = 0.4.
                    noseRect[0] = 1.0f - facePoint[23] / imageWidth - noseRect[2] / 2.0f;
                    noseRect[1] = 1.0f - facePoint[22] / imageHeight - noseRect[3] / 2.0f;
                    // The mirrored anchor is replaced below for the unflipped image. Only the
                    // flipped path keeps this value.
                    gpuImageAddMaskFilter.setNosePts(new float[]{1.0f - facePoint[23] / imageWidth, 1.0f - facePoint[22] / imageHeight});
                    gpuImageAddMaskFilter.setiWidth(imageWidth);
                    gpuImageAddMaskFilter.setiHeight(imageHeight);
                    if (!isFlipVertical) {
                        // Unflipped output mirrors x inside a new array: x = 0.4 and w = 0.2 give
                        // 1 - 0.4 - 0.2 = 0.4. The anchor's x drops the 1 - term to match.
                        gpuImageAddMaskFilter.setHatRect(new float[]{1.0f - noseRect[0] - noseRect[2], noseRect[1], noseRect[2], noseRect[3]});
                        gpuImageAddMaskFilter.setNosePts(new float[]{facePoint[23] / imageWidth, 1.0f - facePoint[22] / imageHeight});
                    } else {
                        // Flipped output passes the shared noseRect array, which the next frame
                        // overwrites in place.
                        gpuImageAddMaskFilter.setHatRect(noseRect);
                    }
                } else {
                    // No face or no resource frames: the sticker is hidden, and the decoder
                    // position is left unchanged for this frame.
                    gpuImageAddMaskFilter.setIsOpen(0);
                }
                break;
            }
            case TEARS: {
                // Same find, direction and decode steps as the RED_ENVELOPE branch. Only the size,
                // anchor and offset of the rectangle differ.
                GPUImageAddMaskFilter gpuImageAddMaskFilter = null;
                for (int i = subFilters.size() - 1; i >= 0; i--) {
                    if (subFilters.get(i) instanceof GPUImageAddMaskFilter) {
                        gpuImageAddMaskFilter = (GPUImageAddMaskFilter) subFilters.get(i);
                        break;
                    }
                }
                if (gpuImageAddMaskFilter == null) {
                    break;
                }
                if (phoneDirection != 0) {
                    gpuImageAddMaskFilter.setIsOpen(0);
                    break;
                }

                if (faceRectPosition != null && stickers.getResTotalFrameNum() > 0) {
                    long t1 = System.currentTimeMillis();
                    // Same wrap-or-force reset rule, taken modulo the resource frame count.
                    if (frameIdx % stickers.getResTotalFrameNum() == 0 || resetVideoStickersSkipFrames) {
                        decoder.resetDecodeFlvRes(frameIdx % stickers.getResTotalFrameNum());
                    }
                    int[] noseData = stickers.getData();
                    if (noseData == null || noseData.length == 0) {
                        return;
                    }
                    // A failed decode returns, skipping the background and bottom stages. The
                    // filter keeps its previous bitmap and open flag.
                    int resultType = decoder.decodingFlvRes(noseData);
                    if (resultType != 0) {
                        Log.v(TAG, "535 失败了");
                        return;
                    }
                    long t2 = System.currentTimeMillis();
                    gpuImageAddMaskFilter.setBitmap3(IntBuffer.wrap(noseData), stickers.getResWidth(), stickers.getResHeight());
                    //计算旋转平均角度angle
                    float angle1 = (float) (facePoint[41] - facePoint[29]) / (float) (facePoint[40] - facePoint[28]);
                    float angle2 = (float) (facePoint[49] - facePoint[45]) / (float) (facePoint[48] - facePoint[44]);
                    float angle3 = (float) (facePoint[19] - facePoint[13]) / (float) (facePoint[18] - facePoint[12]);
                    if (!isFlipVertical) {
                        float angle = -(angle1 + angle2 + angle3) / 3;
                        gpuImageAddMaskFilter.setTheta(angle);
                    } else {
                        float angle = (angle1 + angle2 + angle3) / 3;
                        gpuImageAddMaskFilter.setTheta(angle);
                    }
                    Log.d("Merry", "angle1:" + angle1 * 180 / 3.1415926f + "angle2:" + angle2 * 180 / 3.1415926f + "angle3:" + angle3 * 180 / 3.1415926f);
                    gpuImageAddMaskFilter.setIsOpen(1);
                    // Height comes from the distance between landmark pairs (29, 28) and (41, 40),
                    // each axis normalised by its own image size, then scaled by 440/75. A 72 px
                    // difference over a width of 720 with no other offset gives 0.1 × 440/75 ≈
                    // 0.587.
                    noseRect[3] = (float) Math.sqrt((float) (facePoint[41] - facePoint[29]) * (float) (facePoint[41] - facePoint[29]) / imageWidth / imageWidth + (float) (facePoint[40] - facePoint[28]) * (float)
                            (facePoint[40] - facePoint[28]) / imageHeight / imageHeight) / 75 * 440;
                    noseRect[2] = (noseRect[3] * gpuImageAddMaskFilter.getBitmapHeight() / (gpuImageAddMaskFilter.getBitmapWidth())) * imageHeight / imageWidth;
                    // x is offset by 310/340 of the width from the midpoint of the two landmarks
                    // rather than centred. y is centred on the midpoint.
                    noseRect[0] = 1.0f - ((facePoint[41] + facePoint[29]) / 2.0f) / imageWidth - noseRect[2] * 310 / 340;
                    noseRect[1] = 1.0f - (facePoint[40] + facePoint[28]) / 2.0f / imageHeight - noseRect[3] / 2;
                    // The anchor is that landmark midpoint in mirrored coordinates. For the
                    // unflipped image it is replaced below with an unmirrored x.
                    gpuImageAddMaskFilter.setNosePts(new float[]{1.0f - ((facePoint[41] + facePoint[29]) / 2.0f) / imageWidth, 1.0f - (facePoint[40] + facePoint[28]) / 2.0f / imageHeight});
                    gpuImageAddMaskFilter.setiWidth(imageWidth);
                    gpuImageAddMaskFilter.setiHeight(imageHeight);
                    if (!isFlipVertical) {
                        gpuImageAddMaskFilter.setHatRect(new float[]{1.0f - noseRect[0] - noseRect[2], noseRect[1], noseRect[2], noseRect[3]});
                        gpuImageAddMaskFilter.setNosePts(new float[]{((facePoint[41] + facePoint[29]) / 2.0f) / imageWidth, 1.0f - (facePoint[40] + facePoint[28]) / 2.0f / imageHeight});
                    } else {
                        gpuImageAddMaskFilter.setHatRect(noseRect);
                    }
                } else {
                    gpuImageAddMaskFilter.setIsOpen(0);
                }
                break;
            }
            case CHEEK_E:
            case EYES_C: {
                // Unlike the other mask branches, a missing buffer or failed decode here uses
                // break, so the background and bottom stages still run this frame.
                GPUImageAddMaskFilter gpuImageAddMaskFilter = null;
                for (int i = subFilters.size() - 1; i >= 0; i--) {
                    if (subFilters.get(i) instanceof GPUImageAddMaskFilter) {
                        gpuImageAddMaskFilter = (GPUImageAddMaskFilter) subFilters.get(i);
                        break;
                    }
                }
                if (gpuImageAddMaskFilter == null) {
                    break;
                }
                if (phoneDirection != 0) {
                    gpuImageAddMaskFilter.setIsOpen(0);
                    break;
                }

                if (faceRectPosition != null && stickers.getResTotalFrameNum() > 0) {
                    long t1 = System.currentTimeMillis();
                    int[] noseData = stickers.getData();
                    if (noseData == null || noseData.length == 0) {
                        break;
                    }
                    int resultType;
                    // failedCount limits decoding to two attempts. resultFrameIdx starts at the
                    // caller's frame and becomes 0 after a failure.
                    int failedCount = 0;
                    int resultFrameIdx = frameIdx;
                    // 解码失败时从第0帧重试一次
                    while (true) {
                        // On the retry resultFrameIdx is 0, and 0 modulo the frame count is 0, so
                        // the decoder is always reset to frame 0 before the second attempt. The
                        // first attempt resets only on wrap or force.
                        if (resultFrameIdx % stickers.getResTotalFrameNum() == 0 || resetVideoStickersSkipFrames) {
                            Log.v(TAG, "reset resFrameIdx  " + resultFrameIdx + " stickers.getResTotalFrameNum() " + stickers.getResTotalFrameNum());
                            decoder.resetDecodeFlvRes(resultFrameIdx % stickers.getResTotalFrameNum());
                        }
                        resultType = decoder.decodingFlvRes(noseData);
                        if (resultType == 0) {
                            break;
                        } else {
                            failedCount++;
                            // A second failure sets noseData to null as the signal that both
                            // attempts failed, then leaves the loop.
                            if (failedCount > 1) {
                                noseData = null;
                                break;
                            }
                        }
                        Log.v(TAG, "646 失败了" + failedCount + "  " + resultType + " resFrameIdx " + resultFrameIdx + "resetVideo :" + resetVideoStickersSkipFrames + " stickers.getResTotalFrameNum() " + stickers.getResTotalFrameNum());
                        // Example: frameIdx 45 with 30 frames fails with no reset. The loop then
                        // resets to frame 0 and decodes again.
                        resultFrameIdx = 0;
                    }
                    // The background stream follows the same index. After a retry from frame 0 the
                    // background also restarts at 0 and stays in step with the sticker.
                    bkFrameIdx = resultFrameIdx;
                    // Both attempts failed: the sticker is hidden, and break still lets the
                    // background and bottom stages run.
                    if (noseData == null) {
                        gpuImageAddMaskFilter.setIsOpen(0);
                        break;
                    }
                    long t2 = System.currentTimeMillis();
                    gpuImageAddMaskFilter.setBitmap3(IntBuffer.wrap(noseData), stickers.getResWidth(), stickers.getResHeight());
                    //计算旋转平均角度angle
                    float angle1 = (float) (facePoint[41] - facePoint[29]) / (float) (facePoint[40] - facePoint[28]);
                    float angle2 = (float) (facePoint[49] - facePoint[45]) / (float) (facePoint[48] - facePoint[44]);
                    float angle3 = (float) (facePoint[19] - facePoint[13]) / (float) (facePoint[18] - facePoint[12]);
                    //原图
                    if (!isFlipVertical) {
                        // Theta is negated when unflipped or when flipped at rotation 0, and
                        // positive when flipped at rotation 90. Flipped with any other rotation
                        // leaves theta unchanged.
                        float angle = -(angle1 + angle2 + angle3) / 3;
                        gpuImageAddMaskFilter.setTheta(angle);
                        //翻转且竖屏
                    } else if (isFlipVertical && rotation == 90) {
                        float angle = (angle1 + angle2 + angle3) / 3;
                        gpuImageAddMaskFilter.setTheta(angle);
                    } else if (isFlipVertical && rotation == 0) {
                        float angle = -(angle1 + angle2 + angle3) / 3;
                        gpuImageAddMaskFilter.setTheta(angle);
                    }
                    // Averages four even-indexed and four odd-indexed entries from two landmark
                    // groups, giving the two anchor points (x1, y1) and (x2, y2) that size and
                    // place the sticker.
                    float x1 = (facePoint[28] + facePoint[30] + facePoint[32] + facePoint[34]) / 4f;
                    float y1 = (facePoint[29] + facePoint[31] + facePoint[33] + facePoint[35]) / 4f;
                    float x2 = (facePoint[36] + facePoint[38] + facePoint[40] + facePoint[42]) / 4f;
                    float y2 = (facePoint[37] + facePoint[39] + facePoint[41] + facePoint[43]) / 4f;
                    gpuImageAddMaskFilter.setIsOpen(1);
                    // Reference points in resource pixels. The first two define the sticker's
                    // segment that is matched to the landmark segment, so the array needs at least
                    // two entries.
                    PointF[] resources = stickers.getRefPointsArray();
                    //竖屏的时候是向右旋转了90度
                    if (rotation == 90) {
                        // At rotation 90, y differences are normalised by width and x differences
                        // by height. Height = landmark distance ÷ reference distance in pixels ×
                        // resource width. A normalised distance of 0.1 with a 100 px reference and
                        // a 400 px resource gives 0.4.
                        noseRect[3] = (float) Math.sqrt((y1 - y2) * (y1 - y2) / imageWidth / imageWidth + (x1 - x2) * (x1 - x2) / imageHeight / imageHeight) /
                                (float) Math.sqrt((resources[0].x - resources[1].x) * (resources[0].x - resources[1].x) + (resources[0].y - resources[1].y) * (resources[0].y - resources[1].y))
                                * stickers.getResWidth();
                        noseRect[2] = (noseRect[3] * gpuImageAddMaskFilter.getBitmapHeight() / (gpuImageAddMaskFilter.getBitmapWidth())) * imageHeight / imageWidth;
                        // Offsets the rectangle so the reference midpoint lands on the landmark
                        // midpoint in mirrored coordinates. The offset uses the part of the
                        // resource beyond the reference midpoint on each axis.
                        noseRect[0] = 1.0f - (y1 + y2) / 2.0f / imageWidth - (noseRect[2] * (stickers.getResHeight() - (resources[0].y + resources[1].y) / 2.0f) / stickers.getResHeight());
                        noseRect[1] = 1.0f - (x1 + x2) / 2.0f / imageHeight - (noseRect[3] * (stickers.getResWidth() - (resources[0].x + resources[1].x) / 2.0f) / stickers.getResWidth());
                        gpuImageAddMaskFilter.setNosePts(new float[]{1.0f - (y1 + y2) / 2.0f / imageWidth, 1.0f - (x1 + x2) / 2.0f / imageHeight});
                        gpuImageAddMaskFilter.setiWidth(imageWidth);
                        gpuImageAddMaskFilter.setiHeight(imageHeight);
                    }
                    //原图且竖屏
                    if (!isFlipVertical && rotation == 90) {
                        // Only the unflipped layout at rotation 90 is mirrored. Flipped at
                        // rotation 90 passes noseRect as is, and other rotations send nothing
                        // here.
                        gpuImageAddMaskFilter.setHatRect(new float[]{1.0f - noseRect[0] - noseRect[2], noseRect[1], noseRect[2], noseRect[3]});
                        gpuImageAddMaskFilter.setNosePts(new float[]{(y1 + y2) / 2.0f / imageWidth, 1.0f - (x1 + x2) / 2.0f / imageHeight});
                        //翻转且竖屏
                    } else if (isFlipVertical && rotation == 90) {
                        gpuImageAddMaskFilter.setHatRect(noseRect);
                    }
                    //原图横屏
                    if (rotation == 0) {
                        // At rotation 0 width is computed first, y normalised by height and x by
                        // width, and height follows from the bitmap aspect with the ratio
                        // inverted.
                        noseRect[2] = (float) Math.sqrt((y1 - y2) * (y1 - y2) / imageHeight / imageHeight + (x1 - x2) * (x1 - x2) / imageWidth / imageWidth) /
                                (float) Math.sqrt((resources[0].x - resources[1].x) * (resources[0].x - resources[1].x) + (resources[0].y - resources[1].y) * (resources[0].y - resources[1].y))
                                * stickers.getResWidth();
                        noseRect[3] = (noseRect[2] * gpuImageAddMaskFilter.getBitmapHeight() / (gpuImageAddMaskFilter.getBitmapWidth())) * imageWidth / imageHeight;
                        // Unmirrored origin: landmark midpoint minus the rectangle's share up to
                        // the reference midpoint. A midpoint x of 0.5, w = 0.4 and a reference x
                        // of 100 of 400 give 0.5 - 0.4 × 0.25 = 0.4.
                        noseRect[1] = ((y1 + y2) / 2.0f) / imageHeight - noseRect[3] * ((resources[0].y + resources[1].y) / 2f) / stickers.getResHeight();
                        noseRect[0] = (x1 + x2) / 2.0f / imageWidth - noseRect[2] * ((resources[0].x + resources[1].x) / 2f) / stickers.getResWidth();
                        gpuImageAddMaskFilter.setNosePts(new float[]{(x1 + x2) / 2.0f / imageWidth, (y1 + y2) / 2.0f / imageHeight});
                        gpuImageAddMaskFilter.setiWidth(imageWidth);
                        gpuImageAddMaskFilter.setiHeight(imageHeight);
                        gpuImageAddMaskFilter.setHatRect(noseRect);
                    }
                    if (phoneDirection != 0) {
                        gpuImageAddMaskFilter.setIsOpen(0);
                    }
                } else {
                    gpuImageAddMaskFilter.setIsOpen(0);
                }
                break;
            }
            case LEFT_CHEEK_L:
            case RIGHT_CHEEK_M:
            case FACE_NOSE_A: {
                // Sizes the sticker from the same two landmark groups as the eye case, but anchors
                // it at landmark entries 22 and 23 and at the third reference point. The reference
                // array needs at least three entries.
                GPUImageAddMaskFilter gpuImageAddMaskFilter = null;
                for (int i = subFilters.size() - 1; i >= 0; i--) {
                    if (subFilters.get(i) instanceof GPUImageAddMaskFilter) {
                        gpuImageAddMaskFilter = (GPUImageAddMaskFilter) subFilters.get(i);
                        break;
                    }
                }
                if (gpuImageAddMaskFilter == null) {
                    break;
                }

                if (phoneDirection != 0) {
                    gpuImageAddMaskFilter.setIsOpen(0);
                    break;
                }

                if (faceRectPosition != null && stickers.getResTotalFrameNum() > 0) {
                    long t1 = System.currentTimeMillis();
                    // Same wrap-or-force reset, and the same return on an empty buffer or failed
                    // decode, which skips the later stages.
                    if (frameIdx % stickers.getResTotalFrameNum() == 0 || resetVideoStickersSkipFrames) {
                        decoder.resetDecodeFlvRes(frameIdx % stickers.getResTotalFrameNum());
                    }
                    int[] noseData = stickers.getData();
                    if (noseData == null || noseData.length == 0) {
                        return;
                    }
                    int resultType = decoder.decodingFlvRes(noseData);
                    if (resultType != 0) {
                        Log.v(TAG, "812失败了");
                        return;
                    }
                    long t2 = System.currentTimeMillis();
                    gpuImageAddMaskFilter.setBitmap3(IntBuffer.wrap(noseData), stickers.getResWidth(), stickers.getResHeight());
                    //计算旋转平均角度angle
                    float angle1 = (float) (facePoint[41] - facePoint[29]) / (float) (facePoint[40] - facePoint[28]);
                    float angle2 = (float) (facePoint[49] - facePoint[45]) / (float) (facePoint[48] - facePoint[44]);
                    float angle3 = (float) (facePoint[19] - facePoint[13]) / (float) (facePoint[18] - facePoint[12]);
                    //原图
                    if (!isFlipVertical) {
                        float angle = -(angle1 + angle2 + angle3) / 3;
                        gpuImageAddMaskFilter.setTheta(angle);
                        //翻转且竖屏
                    } else if (isFlipVertical && rotation == 90) {
                        float angle = (angle1 + angle2 + angle3) / 3;
                        gpuImageAddMaskFilter.setTheta(angle);
                    } else if (isFlipVertical && rotation == 0) {
                        float angle = -(angle1 + angle2 + angle3) / 3;
                        gpuImageAddMaskFilter.setTheta(angle);
                    }
                    float x1 = (facePoint[28] + facePoint[30] + facePoint[32] + facePoint[34]) / 4f;
                    float y1 = (facePoint[29] + facePoint[31] + facePoint[33] + facePoint[35]) / 4f;
                    float x2 = (facePoint[36] + facePoint[38] + facePoint[40] + facePoint[42]) / 4f;
                    float y2 = (facePoint[37] + facePoint[39] + facePoint[41] + facePoint[43]) / 4f;
                    Log.e("show", "angle1:" + angle1 * 180 / 3.1415926f + "angle2:" + angle2 * 180 / 3.1415926f + "angle3:" + angle3 * 180 / 3.1415926f);
                    gpuImageAddMaskFilter.setIsOpen(1);
                    PointF[] resources = stickers.getRefPointsArray();
                    //竖屏的时候是向右旋转了90度
                    if (rotation == 90) {
                        noseRect[3] = (float) Math.sqrt((y1 - y2) * (y1 - y2) / imageWidth / imageWidth + (x1 - x2) * (x1 - x2) / imageHeight / imageHeight) /
                                (float) Math.sqrt((resources[0].x - resources[1].x) * (resources[0].x - resources[1].x) + (resources[0].y - resources[1].y) * (resources[0].y - resources[1].y))
                                * stickers.getResWidth();
                        noseRect[2] = (noseRect[3] * gpuImageAddMaskFilter.getBitmapHeight() / (gpuImageAddMaskFilter.getBitmapWidth())) * imageHeight / imageWidth;
                        // At rotation 90, entry 23 is the width-axis coordinate and entry 22 the
                        // height-axis one. The offset uses the resource space beyond reference
                        // point 2.
                        noseRect[0] = 1.0f - facePoint[23] / imageWidth - (noseRect[2] * (stickers.getResHeight() - resources[2].y) / stickers.getResHeight());
                        noseRect[1] = 1.0f - facePoint[22] / imageHeight - (noseRect[3] * (stickers.getResWidth() - resources[2].x) / stickers.getResWidth());
                        gpuImageAddMaskFilter.setNosePts(new float[]{1.0f - facePoint[23] / imageWidth, 1.0f - facePoint[22] / imageHeight});
                        gpuImageAddMaskFilter.setiWidth(imageWidth);
                        gpuImageAddMaskFilter.setiHeight(imageHeight);
                    }
                    //原图且竖屏
                    if (!isFlipVertical && rotation == 90) {
                        gpuImageAddMaskFilter.setHatRect(new float[]{1.0f - noseRect[0] - noseRect[2], noseRect[1], noseRect[2], noseRect[3]});
                        // The unflipped anchor drops the 1 - mirroring on x only, matching the
                        // mirrored rectangle sent just above.
                        gpuImageAddMaskFilter.setNosePts(new float[]{facePoint[23] / imageWidth, 1.0f - facePoint[22] / imageHeight});
                        //翻转且竖屏
                    } else if (isFlipVertical && rotation == 90) {
                        gpuImageAddMaskFilter.setHatRect(noseRect);
                    }
                    //原图横屏
                    if (rotation == 0) {
                        noseRect[2] = (float) Math.sqrt((y1 - y2) * (y1 - y2) / imageHeight / imageHeight + (x1 - x2) * (x1 - x2) / imageWidth / imageWidth) /
                                (float) Math.sqrt((resources[0].x - resources[1].x) * (resources[0].x - resources[1].x) + (resources[0].y - resources[1].y) * (resources[0].y - resources[1].y))
                                * stickers.getResWidth();
                        noseRect[3] = (noseRect[2] * gpuImageAddMaskFilter.getBitmapHeight() / (gpuImageAddMaskFilter.getBitmapWidth())) * imageWidth / imageHeight;
                        // At rotation 0 the pairing swaps: entry 22 is divided by width and entry
                        // 23 by height. The origin sits reference point 2's share of the size
                        // before the landmark.
                        noseRect[1] = facePoint[23] / imageHeight - noseRect[3] * resources[2].y / stickers.getResHeight();
                        noseRect[0] = facePoint[22] / imageWidth - noseRect[2] * resources[2].x / stickers.getResWidth();
                        gpuImageAddMaskFilter.setNosePts(new float[]{facePoint[22] / imageWidth, facePoint[23] / imageHeight});
                        gpuImageAddMaskFilter.setiWidth(imageWidth);
                        gpuImageAddMaskFilter.setiHeight(imageHeight);
                        gpuImageAddMaskFilter.setHatRect(noseRect);
                    }
                } else {
                    gpuImageAddMaskFilter.setIsOpen(0);
                }
                break;
            }
            case EARS_D: {
                // Sizes the sticker from landmark entries 0, 1, 8 and 9 and anchors it at their
                // midpoint, matched to the first two reference points.
                GPUImageAddMaskFilter gpuImageAddMaskFilter = null;
                for (int i = subFilters.size() - 1; i >= 0; i--) {
                    if (subFilters.get(i) instanceof GPUImageAddMaskFilter) {
                        gpuImageAddMaskFilter = (GPUImageAddMaskFilter) subFilters.get(i);
                        break;
                    }
                }
                if (gpuImageAddMaskFilter == null) {
                    break;
                }

                if (phoneDirection != 0) {
                    gpuImageAddMaskFilter.setIsOpen(0);
                    break;
                }

                if (faceRectPosition != null && stickers.getResTotalFrameNum() > 0) {
                    long t1 = System.currentTimeMillis();
                    // Same wrap-or-force reset. An empty buffer or failed decode returns, skipping
                    // the background and bottom stages.
                    if (frameIdx % stickers.getResTotalFrameNum() == 0 || resetVideoStickersSkipFrames) {
                        decoder.resetDecodeFlvRes(frameIdx % stickers.getResTotalFrameNum());
                    }
                    int[] noseData = stickers.getData();
                    if (noseData == null || noseData.length == 0) {
                        return;
                    }
                    int resultType = decoder.decodingFlvRes(noseData);
                    if (resultType != 0) {
                        Log.v(TAG, "957失败了");
                        return;
                    }
                    long t2 = System.currentTimeMillis();
                    gpuImageAddMaskFilter.setBitmap3(IntBuffer.wrap(noseData), stickers.getResWidth(), stickers.getResHeight());
                    //计算旋转平均角度angle
                    float angle1 = (float) (facePoint[41] - facePoint[29]) / (float) (facePoint[40] - facePoint[28]);
                    float angle2 = (float) (facePoint[49] - facePoint[45]) / (float) (facePoint[48] - facePoint[44]);
                    float angle3 = (float) (facePoint[19] - facePoint[13]) / (float) (facePoint[18] - facePoint[12]);
                    //原图
                    if (!isFlipVertical) {
                        float angle = -(angle1 + angle2 + angle3) / 3;
                        gpuImageAddMaskFilter.setTheta(angle);
                        //翻转且竖屏
                    } else if (isFlipVertical && rotation == 90) {
                        float angle = (angle1 + angle2 + angle3) / 3;
                        gpuImageAddMaskFilter.setTheta(angle);
                    } else if (isFlipVertical && rotation == 0) {
                        float angle = -(angle1 + angle2 + angle3) / 3;
                        gpuImageAddMaskFilter.setTheta(angle);
                    }
                    Log.d("Merry", "angle1:" + angle1 * 180 / 3.1415926f + "angle2:" + angle2 * 180 / 3.1415926f + "angle3:" + angle3 * 180 / 3.1415926f);
                    gpuImageAddMaskFilter.setIsOpen(1);
                    PointF[] resources = stickers.getRefPointsArray();
                    //竖屏的时候是向右旋转了90度
                    if (rotation == 90) {
                        // At rotation 90, entries 1 and 9 are normalised by width and 0 and 8 by
                        // height. Only the second squared term is cast to float before dividing.
                        noseRect[3] = (float) Math.sqrt((facePoint[9] - facePoint[1]) * (facePoint[9] - facePoint[1]) / imageWidth / imageWidth +
                                (float) (facePoint[8] - facePoint[0]) * (float) (facePoint[8] - facePoint[0]) / imageHeight / imageHeight) /
                                (float) Math.sqrt((resources[0].x - resources[1].x) * (resources[0].x - resources[1].x) + (resources[0].y - resources[1].y) * (resources[0].y - resources[1].y))
                                * stickers.getResWidth();
                        noseRect[2] = (noseRect[3] * gpuImageAddMaskFilter.getBitmapHeight() / (gpuImageAddMaskFilter.getBitmapWidth())) * imageHeight / imageWidth;
                        noseRect[0] = 1.0f - (facePoint[9] + facePoint[1]) / 2.0f / imageWidth - (noseRect[2] * (stickers.getResHeight() - (resources[0].y + resources[1].y) / 2.0f) / stickers.getResHeight());
                        noseRect[1] = 1.0f - (facePoint[8] + facePoint[0]) / 2.0f / imageHeight - (noseRect[3] * (stickers.getResWidth() - (resources[0].x + resources[1].x) / 2.0f) / stickers.getResWidth());
                        gpuImageAddMaskFilter.setNosePts(new float[]{1.0f - (facePoint[9] + facePoint[1]) / 2.0f / imageWidth, 1.0f - (facePoint[8] + facePoint[0]) / 2.0f / imageHeight});
                        gpuImageAddMaskFilter.setiWidth(imageWidth);
                        gpuImageAddMaskFilter.setiHeight(imageHeight);
                    }
                    //原图
                    if (!isFlipVertical) {
                        // This block runs at every rotation. At rotation 0 the block below
                        // recomputes noseRect and calls setHatRect and setNosePts again, so those
                        // later values are the ones left on the filter.
                        gpuImageAddMaskFilter.setHatRect(new float[]{1.0f - noseRect[0] - noseRect[2], noseRect[1], noseRect[2], noseRect[3]});
                        gpuImageAddMaskFilter.setNosePts(new float[]{(facePoint[9] + facePoint[1]) / 2.0f / imageWidth, 1.0f - (facePoint[8] + facePoint[0]) / 2.0f / imageHeight});
                    } else {
                        gpuImageAddMaskFilter.setHatRect(noseRect);
                    }
                    //原图横屏
                    if (rotation == 0) {
                        // At rotation 0 width comes first from the same landmarks, with the axes'
                        // normalisation swapped relative to rotation 90.
                        noseRect[2] = (float) Math.sqrt((facePoint[9] - facePoint[1]) * (facePoint[9] - facePoint[1]) / imageHeight / imageHeight +
                                (float) (facePoint[8] - facePoint[0]) * (float) (facePoint[8] - facePoint[0]) / imageWidth / imageWidth) /
                                (float) Math.sqrt((resources[0].x - resources[1].x) * (resources[0].x - resources[1].x) + (resources[0].y - resources[1].y) * (resources[0].y - resources[1].y))
                                * stickers.getResWidth();
                        noseRect[3] = (noseRect[2] * gpuImageAddMaskFilter.getBitmapHeight() / (gpuImageAddMaskFilter.getBitmapWidth())) * imageWidth / imageHeight;
                        // Unmirrored origin: midpoint of entries 1 and 9 over height for y, and of
                        // 0 and 8 over width for x, each minus the reference-midpoint share of the
                        // size.
                        noseRect[1] = (facePoint[9] + facePoint[1]) / 2.0f / imageHeight - noseRect[3] * ((resources[0].y + resources[1].y) / 2f) / stickers.getResHeight();
                        noseRect[0] = (facePoint[8] + facePoint[0]) / 2.0f / imageWidth - noseRect[2] * ((resources[0].x + resources[1].x) / 2f) / stickers.getResWidth();
                        gpuImageAddMaskFilter.setNosePts(new float[]{(facePoint[8] + facePoint[0]) / 2.0f / imageWidth, (facePoint[9] + facePoint[1]) / 2.0f / imageHeight});
                        gpuImageAddMaskFilter.setiWidth(imageWidth);
                        gpuImageAddMaskFilter.setiHeight(imageHeight);
                        gpuImageAddMaskFilter.setHatRect(noseRect);
                    }
                } else {
                    gpuImageAddMaskFilter.setIsOpen(0);
                }
                break;
            }
            case HEAD_J:
            case HAIR_H:
            case EYEBROWS_B: {
                // Sizes from landmark entries 12, 13, 18 and 19, the same pair used for the third
                // tilt ratio, and anchors at their midpoint.
                GPUImageAddMaskFilter gpuImageAddMaskFilter = null;
                for (int i = subFilters.size() - 1; i >= 0; i--) {
                    if (subFilters.get(i) instanceof GPUImageAddMaskFilter) {
                        gpuImageAddMaskFilter = (GPUImageAddMaskFilter) subFilters.get(i);
                        break;
                    }
                }
                if (gpuImageAddMaskFilter == null) {
                    break;
                }

                if (phoneDirection != 0) {
                    gpuImageAddMaskFilter.setIsOpen(0);
                    break;
                }

                if (faceRectPosition != null && stickers.getResTotalFrameNum() > 0) {
                    long t1 = System.currentTimeMillis();
                    // Same wrap-or-force reset and the same returns on an empty buffer or failed
                    // decode.
                    if (frameIdx % stickers.getResTotalFrameNum() == 0 || resetVideoStickersSkipFrames) {
                        decoder.resetDecodeFlvRes(frameIdx % stickers.getResTotalFrameNum());
                    }
                    int[] noseData = stickers.getData();
                    if (noseData == null || noseData.length == 0) {
                        return;
                    }
                    int resultType = decoder.decodingFlvRes(noseData);
                    if (resultType != 0) {
                        Log.v(TAG, "1095失败了");
                        return;
                    }
                    long t2 = System.currentTimeMillis();
                    gpuImageAddMaskFilter.setBitmap3(IntBuffer.wrap(noseData), stickers.getResWidth(), stickers.getResHeight());
                    //计算旋转平均角度angle
                    float angle1 = (float) (facePoint[41] - facePoint[29]) / (float) (facePoint[40] - facePoint[28]);
                    float angle2 = (float) (facePoint[49] - facePoint[45]) / (float) (facePoint[48] - facePoint[44]);
                    float angle3 = (float) (facePoint[19] - facePoint[13]) / (float) (facePoint[18] - facePoint[12]);
                    //原图
                    if (!isFlipVertical) {
                        float angle = -(angle1 + angle2 + angle3) / 3;
                        gpuImageAddMaskFilter.setTheta(angle);
                        //翻转且竖屏
                    } else if (isFlipVertical && rotation == 90) {
                        float angle = (angle1 + angle2 + angle3) / 3;
                        gpuImageAddMaskFilter.setTheta(angle);
                    } else if (isFlipVertical && rotation == 0) {
                        float angle = -(angle1 + angle2 + angle3) / 3;
                        gpuImageAddMaskFilter.setTheta(angle);
                    }
                    Log.d("Merry", "angle1:" + angle1 * 180 / 3.1415926f + "angle2:" + angle2 * 180 / 3.1415926f + "angle3:" + angle3 * 180 / 3.1415926f);
                    gpuImageAddMaskFilter.setIsOpen(1);
                    PointF[] resources = stickers.getRefPointsArray();
                    //竖屏的时候是向右旋转了90度
                    if (rotation == 90) {
                        // Distance between entries (13, 12) and (19, 18), normalised per axis,
                        // over the reference distance, times the resource width, gives the height
                        // fraction at rotation 90.
                        noseRect[3] = (float) Math.sqrt((facePoint[19] - facePoint[13]) * (facePoint[19] - facePoint[13]) / imageWidth / imageWidth
                                + (float) (facePoint[18] - facePoint[12]) * (float) (facePoint[18] - facePoint[12]) / imageHeight / imageHeight) /
                                (float) Math.sqrt((resources[0].x - resources[1].x) * (resources[0].x - resources[1].x) + (resources[0].y - resources[1].y) * (resources[0].y - resources[1].y))
                                * stickers.getResWidth();
                        noseRect[2] = (noseRect[3] * gpuImageAddMaskFilter.getBitmapHeight() / (gpuImageAddMaskFilter.getBitmapWidth())) * imageHeight / imageWidth;
                        noseRect[0] = 1.0f - (facePoint[19] + facePoint[13]) / 2.0f / imageWidth - (noseRect[2] * (stickers.getResHeight() - (resources[0].y + resources[1].y) / 2.0f) / stickers.getResHeight());
                        noseRect[1] = 1.0f - (facePoint[18] + facePoint[12]) / 2.0f / imageHeight - (noseRect[3] * (stickers.getResWidth() - (resources[0].x + resources[1].x) / 2.0f) / stickers.getResWidth());
                        gpuImageAddMaskFilter.setNosePts(new float[]{1.0f - (facePoint[19] + facePoint[13]) / 2.0f / imageWidth, 1.0f - (facePoint[18] + facePoint[12]) / 2.0f / imageHeight});
                        gpuImageAddMaskFilter.setiWidth(imageWidth);
                        gpuImageAddMaskFilter.setiHeight(imageHeight);
                    }
                    //原图
                    if (!isFlipVertical) {
                        // As in the ears branch, this runs at every rotation, and at rotation 0
                        // the recomputation below sends newer values to the filter afterward.
                        gpuImageAddMaskFilter.setHatRect(new float[]{1.0f - noseRect[0] - noseRect[2], noseRect[1], noseRect[2], noseRect[3]});
                        gpuImageAddMaskFilter.setNosePts(new float[]{(facePoint[19] + facePoint[13]) / 2.0f / imageWidth, 1.0f - (facePoint[18] + facePoint[12]) / 2.0f / imageHeight});
                    } else {
                        gpuImageAddMaskFilter.setHatRect(noseRect);
                    }
                    //原图横屏
                    if (rotation == 0) {
                        noseRect[2] = (float) Math.sqrt((facePoint[19] - facePoint[13]) * (facePoint[19] - facePoint[13]) / imageHeight / imageHeight
                                + (float) (facePoint[18] - facePoint[12]) * (float) (facePoint[18] - facePoint[12]) / imageWidth / imageWidth) /
                                (float) Math.sqrt((resources[0].x - resources[1].x) * (resources[0].x - resources[1].x) + (resources[0].y - resources[1].y) * (resources[0].y - resources[1].y))
                                * stickers.getResWidth();
                        noseRect[3] = (noseRect[2] * gpuImageAddMaskFilter.getBitmapHeight() / (gpuImageAddMaskFilter.getBitmapWidth())) * imageWidth / imageHeight;
                        // At rotation 0 the odd entries 13 and 19 give y over height and the even
                        // ones give x over width. The origin is shifted back by the reference
                        // midpoint's share.
                        noseRect[1] = (facePoint[19] + facePoint[13]) / 2.0f / imageHeight - noseRect[3] * ((resources[0].y + resources[1].y) / 2f) / stickers.getResHeight();
                        noseRect[0] = (facePoint[18] + facePoint[12]) / 2.0f / imageWidth - noseRect[2] *
                                ((resources[0].x + resources[1].x) / 2f) / stickers.getResWidth();
                        gpuImageAddMaskFilter.setNosePts(new float[]{(facePoint[18] + facePoint[12]) / 2.0f / imageWidth, (facePoint[19] + facePoint[13]) / 2.0f / imageHeight});
                        gpuImageAddMaskFilter.setiWidth(imageWidth);
                        gpuImageAddMaskFilter.setiHeight(imageHeight);
                        gpuImageAddMaskFilter.setHatRect(noseRect);
                    }
                } else {
                    gpuImageAddMaskFilter.setIsOpen(0);
                }
                break;
            }
            case MOUTH_F: {
                // Sizes and anchors from landmark entries 44, 45, 48 and 49, the same pair as the
                // second tilt ratio, with mirroring gated on rotation as in the eye branch.
                GPUImageAddMaskFilter gpuImageAddMaskFilter = null;
                for (int i = subFilters.size() - 1; i >= 0; i--) {
                    if (subFilters.get(i) instanceof GPUImageAddMaskFilter) {
                        gpuImageAddMaskFilter = (GPUImageAddMaskFilter) subFilters.get(i);
                        break;
                    }
                }
                if (gpuImageAddMaskFilter == null) {
                    break;
                }

                if (phoneDirection != 0) {
                    gpuImageAddMaskFilter.setIsOpen(0);
                    break;
                }

                if (faceRectPosition != null && stickers.getResTotalFrameNum() > 0) {
                    long t1 = System.currentTimeMillis();
                    // Same wrap-or-force reset and the same returns on an empty buffer or failed
                    // decode.
                    if (frameIdx % stickers.getResTotalFrameNum() == 0 || resetVideoStickersSkipFrames) {
                        decoder.resetDecodeFlvRes(frameIdx % stickers.getResTotalFrameNum());
                    }
                    int[] noseData = stickers.getData();
                    if (noseData == null || noseData.length == 0) {
                        return;
                    }
                    int resultType = decoder.decodingFlvRes(noseData);
                    if (resultType != 0) {
                        Log.v(TAG, "1243 失败了");
                        return;
                    }
                    long t2 = System.currentTimeMillis();
                    gpuImageAddMaskFilter.setBitmap3(IntBuffer.wrap(noseData), stickers.getResWidth(), stickers.getResHeight());
                    //计算旋转平均角度angle
                    float angle1 = (float) (facePoint[41] - facePoint[29]) / (float) (facePoint[40] - facePoint[28]);
                    float angle2 = (float) (facePoint[49] - facePoint[45]) / (float) (facePoint[48] - facePoint[44]);
                    float angle3 = (float) (facePoint[19] - facePoint[13]) / (float) (facePoint[18] - facePoint[12]);
                    //原图
                    if (!isFlipVertical) {
                        float angle = -(angle1 + angle2 + angle3) / 3;
                        gpuImageAddMaskFilter.setTheta(angle);
                        //翻转且竖屏
                    } else if (isFlipVertical && rotation == 90) {
                        float angle = (angle1 + angle2 + angle3) / 3;
                        gpuImageAddMaskFilter.setTheta(angle);
                    } else if (isFlipVertical && rotation == 0) {
                        float angle = -(angle1 + angle2 + angle3) / 3;
                        gpuImageAddMaskFilter.setTheta(angle);
                    }
                    Log.d("Merry", "angle1:" + angle1 * 180 / 3.1415926f + "angle2:" + angle2 * 180 / 3.1415926f + "angle3:" + angle3 * 180 / 3.1415926f);
                    gpuImageAddMaskFilter.setIsOpen(1);
                    PointF[] resources = stickers.getRefPointsArray();
                    //竖屏的时候是向右旋转了90度
                    if (rotation == 90) {
                        // At rotation 90, entries 45 and 49 are normalised by width and 44 and 48
                        // by height. The result is the height fraction after dividing by the
                        // reference distance and scaling by the resource width.
                        noseRect[3] = (float) Math.sqrt((facePoint[49] - facePoint[45]) * (facePoint[49] - facePoint[45]) / imageWidth / imageWidth + (float) (facePoint[48] - facePoint[44]) * (float) (facePoint[48] - facePoint[44]) / imageHeight / imageHeight) /
                                (float) Math.sqrt((resources[0].x - resources[1].x) * (resources[0].x - resources[1].x) + (resources[0].y - resources[1].y) * (resources[0].y - resources[1].y))
                                * stickers.getResWidth();
                        noseRect[2] = (noseRect[3] * gpuImageAddMaskFilter.getBitmapHeight() / (gpuImageAddMaskFilter.getBitmapWidth())) * imageHeight / imageWidth;
                        noseRect[0] = 1.0f - (facePoint[49] + facePoint[45]) / 2.0f / imageWidth - (noseRect[2] * (stickers.getResHeight() - (resources[0].y + resources[1].y) / 2.0f) / stickers.getResHeight());
                        noseRect[1] = 1.0f - (facePoint[48] + facePoint[44]) / 2.0f / imageHeight - (noseRect[3] * (stickers.getResWidth() - (resources[0].x + resources[1].x) / 2.0f) / stickers.getResWidth());
                        gpuImageAddMaskFilter.setNosePts(new float[]{1.0f - (facePoint[49] + facePoint[45]) / 2.0f / imageWidth, 1.0f - (facePoint[48] + facePoint[44]) / 2.0f / imageHeight});
                        gpuImageAddMaskFilter.setiWidth(imageWidth);
                        gpuImageAddMaskFilter.setiHeight(imageHeight);
                    }
                    //原图且竖屏
                    if (!isFlipVertical && rotation == 90) {
                        // Unflipped at rotation 90 gets a mirrored copy and an unmirrored anchor
                        // x. Flipped at rotation 90 passes noseRect, and other rotations fall to
                        // the block below.
                        gpuImageAddMaskFilter.setHatRect(new float[]{1.0f - noseRect[0] - noseRect[2], noseRect[1], noseRect[2], noseRect[3]});
                        gpuImageAddMaskFilter.setNosePts(new float[]{(facePoint[49] + facePoint[45]) / 2.0f / imageWidth, 1.0f - (facePoint[48] + facePoint[44]) / 2.0f / imageHeight});
                        //翻转且竖屏
                    } else if (isFlipVertical && rotation == 90) {
                        gpuImageAddMaskFilter.setHatRect(noseRect);
                    }
                    //原图横屏
                    if (rotation == 0) {
                        noseRect[2] = (float) Math.sqrt((facePoint[49] - facePoint[45]) * (facePoint[49] - facePoint[45]) / imageHeight / imageHeight + (float) (facePoint[48] - facePoint[44]) * (float) (facePoint[48] - facePoint[44]) / imageWidth / imageWidth) /
                                (float) Math.sqrt((resources[0].x - resources[1].x) * (resources[0].x - resources[1].x) + (resources[0].y - resources[1].y) * (resources[0].y - resources[1].y))
                                * stickers.getResWidth();
                        noseRect[3] = (noseRect[2] * gpuImageAddMaskFilter.getBitmapHeight() / (gpuImageAddMaskFilter.getBitmapWidth())) * imageWidth / imageHeight;
                        // At rotation 0 the odd entries set y and the even ones set x, offset back
                        // by the reference midpoint's share of the size.
                        noseRect[1] = (facePoint[49] + facePoint[45]) / 2.0f / imageHeight - noseRect[3] * ((resources[0].y + resources[1].y) / 2f) / stickers.getResHeight();
                        noseRect[0] = (facePoint[48] + facePoint[44]) / 2.0f / imageWidth - noseRect[2] * ((resources[0].x + resources[1].x) / 2f) / stickers.getResWidth();
                        gpuImageAddMaskFilter.setNosePts(new float[]{(facePoint[48] + facePoint[44]) / 2.0f / imageWidth, (facePoint[49] + facePoint[45]) / 2.0f / imageHeight});
                        gpuImageAddMaskFilter.setiWidth(imageWidth);
                        gpuImageAddMaskFilter.setiHeight(imageHeight);
                        gpuImageAddMaskFilter.setHatRect(noseRect);
                    }
                } else {
                    gpuImageAddMaskFilter.setIsOpen(0);
                }
                break;
            }
            case UNDER_CHIN_K:
            case CHIN_G: {
                // Sizes and places the rectangle from the two landmark groups as in the eye
                // branch, but the anchor point comes from landmark entries 4 and 5 at rotation 90.
                GPUImageAddMaskFilter gpuImageAddMaskFilter = null;
                for (int i = subFilters.size() - 1; i >= 0; i--) {
                    if (subFilters.get(i) instanceof GPUImageAddMaskFilter) {
                        gpuImageAddMaskFilter = (GPUImageAddMaskFilter) subFilters.get(i);
                        break;
                    }
                }
                if (gpuImageAddMaskFilter == null) {
                    break;
                }

                if (phoneDirection != 0) {
                    gpuImageAddMaskFilter.setIsOpen(0);
                    break;
                }

                if (faceRectPosition != null && stickers.getResTotalFrameNum() > 0) {
                    long t1 = System.currentTimeMillis();
                    // Same wrap-or-force reset and the same returns on an empty buffer or failed
                    // decode.
                    if (frameIdx % stickers.getResTotalFrameNum() == 0 || resetVideoStickersSkipFrames) {
                        decoder.resetDecodeFlvRes(frameIdx % stickers.getResTotalFrameNum());
                    }
                    int[] noseData = stickers.getData();
                    if (noseData == null || noseData.length == 0) {
                        return;
                    }
                    int resultType = decoder.decodingFlvRes(noseData);
                    if (resultType != 0) {
                        Log.v(TAG, "1380 失败了");
                        return;
                    }
                    long t2 = System.currentTimeMillis();
                    gpuImageAddMaskFilter.setBitmap3(IntBuffer.wrap(noseData), stickers.getResWidth(), stickers.getResHeight());
                    //计算旋转平均角度angle
                    float angle1 = (float) (facePoint[41] - facePoint[29]) / (float) (facePoint[40] - facePoint[28]);
                    float angle2 = (float) (facePoint[49] - facePoint[45]) / (float) (facePoint[48] - facePoint[44]);
                    float angle3 = (float) (facePoint[19] - facePoint[13]) / (float) (facePoint[18] - facePoint[12]);
                    //原图
                    if (!isFlipVertical) {
                        float angle = -(angle1 + angle2 + angle3) / 3;
                        gpuImageAddMaskFilter.setTheta(angle);
                        //翻转且竖屏
                    } else if (isFlipVertical && rotation == 90) {
                        float angle = (angle1 + angle2 + angle3) / 3;
                        gpuImageAddMaskFilter.setTheta(angle);
                    } else if (isFlipVertical && rotation == 0) {
                        float angle = -(angle1 + angle2 + angle3) / 3;
                        gpuImageAddMaskFilter.setTheta(angle);
                    }
                    float x1 = (facePoint[28] + facePoint[30] + facePoint[32] + facePoint[34]) / 4f;
                    float y1 = (facePoint[29] + facePoint[31] + facePoint[33] + facePoint[35]) / 4f;
                    float x2 = (facePoint[36] + facePoint[38] + facePoint[40] + facePoint[42]) / 4f;
                    float y2 = (facePoint[37] + facePoint[39] + facePoint[41] + facePoint[43]) / 4f;
                    Log.d("Merry", "angle1:" + angle1 * 180 / 3.1415926f + "angle2:" + angle2 * 180 / 3.1415926f + "angle3:" + angle3 * 180 / 3.1415926f);
                    gpuImageAddMaskFilter.setIsOpen(1);
                    PointF[] resources = stickers.getRefPointsArray();
                    //竖屏的时候是向右旋转了90度
                    if (rotation == 90) {
                        // Same sizing as the eye branch at rotation 90: the landmark distance with
                        // y over width and x over height, over the reference distance, times the
                        // resource width.
                        noseRect[3] = (float) Math.sqrt((y1 - y2) * (y1 - y2) / imageWidth / imageWidth +
                                (x1 - x2) * (x1 - x2) / imageHeight / imageHeight) /
                                (float) Math.sqrt((resources[0].x - resources[1].x) * (resources[0].x - resources[1].x) + (resources[0].y - resources[1].y) * (resources[0].y - resources[1].y))
                                * stickers.getResWidth();
                        noseRect[2] = (noseRect[3] * gpuImageAddMaskFilter.getBitmapHeight() / (gpuImageAddMaskFilter.getBitmapWidth())) * imageHeight / imageWidth;
                        noseRect[0] = 1.0f - (y1 + y2) / 2.0f / imageWidth - (noseRect[2] * (stickers.getResHeight() - (resources[0].y + resources[1].y) / 2.0f) / stickers.getResHeight());
                        noseRect[1] = 1.0f - (x1 + x2) / 2.0f / imageHeight - (noseRect[3] * (stickers.getResWidth() - (resources[0].x + resources[1].x) / 2.0f) / stickers.getResWidth());
                        // The rectangle follows the landmark-group midpoint, but the anchor passed
                        // to the filter is entries 5 and 4, mirrored.
                        gpuImageAddMaskFilter.setNosePts(new float[]{1.0f - facePoint[5] / imageWidth, 1.0f - facePoint[4] / imageHeight});
                        gpuImageAddMaskFilter.setiWidth(imageWidth);
                        gpuImageAddMaskFilter.setiHeight(imageHeight);
                    }
                    //原图且竖屏
                    if (!isFlipVertical && rotation == 90) {
                        gpuImageAddMaskFilter.setHatRect(new float[]{1.0f - noseRect[0] - noseRect[2], noseRect[1], noseRect[2], noseRect[3]});
                        // Unflipped keeps 1 - on the height axis only, matching the mirrored
                        // rectangle above.
                        gpuImageAddMaskFilter.setNosePts(new float[]{facePoint[5] / imageWidth, 1.0f - facePoint[4] / imageHeight});
                        //翻转且竖屏
                    } else if (isFlipVertical && rotation == 90) {
                        gpuImageAddMaskFilter.setHatRect(noseRect);
                    }
                    //原图横屏
                    if (rotation == 0) {
                        noseRect[2] = (float) Math.sqrt((y1 - y2) * (y1 - y2) / imageHeight / imageHeight +
                                (x1 - x2) * (x1 - x2) / imageWidth / imageWidth) /
                                (float) Math.sqrt((resources[0].x - resources[1].x) * (resources[0].x - resources[1].x) + (resources[0].y - resources[1].y) * (resources[0].y - resources[1].y))
                                * stickers.getResWidth();
                        noseRect[3] = (noseRect[2] * gpuImageAddMaskFilter.getBitmapHeight() / (gpuImageAddMaskFilter.getBitmapWidth())) * imageWidth / imageHeight;
                        // At rotation 0 both the origin and the anchor use the landmark-group
                        // midpoint, so entries 4 and 5 are not used in this layout.
                        noseRect[1] = ((y1 + y2) / 2f) / imageHeight - noseRect[3] * ((resources[0].y + resources[1].y) / 2f) / stickers.getResHeight();
                        noseRect[0] = (x1 + x2) / 2f / imageWidth - noseRect[2] * ((resources[0].x + resources[1].x) / 2f) / stickers.getResWidth();
                        gpuImageAddMaskFilter.setNosePts(new float[]{(x1 + x2) / 2f / imageWidth, (y1 + y2) / 2f / imageHeight});
                        gpuImageAddMaskFilter.setiWidth(imageWidth);
                        gpuImageAddMaskFilter.setiHeight(imageHeight);
                        gpuImageAddMaskFilter.setHatRect(noseRect);
                    }
                } else {
                    gpuImageAddMaskFilter.setIsOpen(0);
                }
                break;
            }
        }
        //动态背景贴纸
        if (ifHasDynamicBackground) {
            // Takes the last GPUImageAddHatFilter in the list, the same search the MERRY branch
            // uses for its bottom-part filter.
            GPUImageAddHatFilter gpuImageAddHatFilter = null;
            for (int i = subFilters.size() - 1; i >= 0; i--) {
                if (subFilters.get(i) instanceof GPUImageAddHatFilter) {
                    gpuImageAddHatFilter = (GPUImageAddHatFilter) subFilters.get(i);
                    break;
                }
            }
            // Without a hat filter or background frames the method returns here, so the bottom
            // overlay stage is skipped too.
            if (gpuImageAddHatFilter == null || stickers.getBkResTotalFrameNum() == 0) {
                return;
            }
            long t1 = System.currentTimeMillis();
            // Uses bkFrameIdx, which equals frameIdx unless the eye branch retried from frame 0,
            // in which case the background also restarts at 0.
            if (bkFrameIdx % stickers.getBkResTotalFrameNum() == 0 || resetVideoStickersSkipFrames) {
                decoder.resetDecodeFlvBk(bkFrameIdx % stickers.getBkResTotalFrameNum());
            }
            int[] noseData = stickers.getBkData();
            if (noseData == null || noseData.length == 0) {
                return;
            }
            // A failed background decode hides the layer and returns, so the bottom overlay is not
            // repositioned this frame.
            int resultType = decoder.decodingFlvBk(noseData);
            if (resultType != 0) {
                Log.v(TAG, "1499 失败了");
                gpuImageAddHatFilter.setIsOpen(0);
                return;
            }
            Log.v(TAG, "1499 成功了");
            long t2 = System.currentTimeMillis();
            // Wraps the background buffer without copying, with the background resource's own
            // width and height.
            gpuImageAddHatFilter.setBitmap3(IntBuffer.wrap(noseData), stickers.getBkResWidth(), stickers.getBkResHeight());
            gpuImageAddHatFilter.setIsOpen(1);
            //merry上半部分的帽子和围巾帽穗
            if (isFlipVertical && rotation == 90) {
                // At rotation 90 the layer spans the full height, and its width follows the bitmap
                // aspect. A 1000x500 bitmap on a 720x1280 image gives 0.5 × 1280/720 ≈ 0.889.
                // Flipped is right-aligned (x ≈ 0.111), unflipped left-aligned.
                topRect[3] = 1.0f;
                topRect[2] = (topRect[3] * gpuImageAddHatFilter.getBitmapHeight() / (gpuImageAddHatFilter.getBitmapWidth())) * imageHeight / imageWidth;
                topRect[0] = 1.0f - topRect[2];
                topRect[1] = 0.0f;
            } else if (!isFlipVertical && rotation == 90) {
                topRect[3] = 1.0f;
                topRect[2] = (topRect[3] * gpuImageAddHatFilter.getBitmapHeight() / (gpuImageAddHatFilter.getBitmapWidth())) * imageHeight / imageWidth;
                topRect[0] = 0.0f;
                topRect[1] = 0.0f;
            } else if (rotation == 0) {
                // At rotation 0 the layer spans the full width and sits at the top. Height follows
                // the aspect with the image ratio inverted.
                topRect[2] = 1.0f;
                topRect[3] = (topRect[2] * gpuImageAddHatFilter.getBitmapHeight() / (gpuImageAddHatFilter.getBitmapWidth())) * imageWidth / imageHeight;
                topRect[0] = 0.0f;
                topRect[1] = 0.0f;
            }
            // Sends the topRect array itself, which may be the caller's array from setTopRect.
            // Rotations other than 0 and 90 resend its previous values.
            gpuImageAddHatFilter.setHatRect(topRect);
        }
        // The bottom overlay is the last GPUImageAddBottomFilter in the list. It is resized on
        // every call that reaches this point, whatever the sticker type.
        GPUImageAddBottomFilter gpuImageAddBottomFilter = null;
        for (int i = subFilters.size() - 1; i >= 0; i--) {
            if (subFilters.get(i) instanceof GPUImageAddBottomFilter) {
                gpuImageAddBottomFilter = (GPUImageAddBottomFilter) subFilters.get(i);
                break;
            }
        }
        // Groups without a bottom filter end here, leaving bottomRect untouched.
        if (gpuImageAddBottomFilter == null) {
            return;
        }
        //merry下半部分的围巾本体
        if (isFlipVertical && rotation == 90) {
            // At rotation 90 the overlay spans the full height and takes the side opposite the top
            // layer: left when flipped, right-aligned at 1 - w when not.
            bottomRect[3] = 1.0f;
            bottomRect[2] = (bottomRect[3] * gpuImageAddBottomFilter.getBitmapHeight() / (gpuImageAddBottomFilter.getBitmapWidth())) * imageHeight / imageWidth;
            bottomRect[0] = 0.0f;
            bottomRect[1] = 0.0f;
        } else if (!isFlipVertical && rotation == 90) {
            bottomRect[3] = 1.0f;
            bottomRect[2] = (bottomRect[3] * gpuImageAddBottomFilter.getBitmapHeight() / (gpuImageAddBottomFilter.getBitmapWidth())) * imageHeight / imageWidth;
            bottomRect[0] = 1.0f - bottomRect[2];
            bottomRect[1] = 0.0f;
        } else if (rotation == 0) {
            // At rotation 0 the overlay spans the full width and sits at the bottom. A height of
            // 0.3 gives y = 0.7.
            bottomRect[2] = 1.0f;
            bottomRect[3] = (bottomRect[2] * gpuImageAddBottomFilter.getBitmapHeight() / (gpuImageAddBottomFilter.getBitmapWidth())) * imageWidth / imageHeight;
            bottomRect[0] = 0.0f;
            bottomRect[1] = 1.0f - bottomRect[3];
        }
        // Passes bottomRect itself, which may be the caller's array. Rotations other than 0 and 90
        // resend the previous values.
        gpuImageAddBottomFilter.setHatRect(bottomRect);
    }

    public FilterType getType() {
        return mType;
    }

    /**
     * Must be set before reSetParam processes a filter group, since the switch there throws on a
     * null type.
     */
    public void setType(FilterType type) {
        mType = type;
    }

    public boolean isTuningParamOpen() {
        return mTuningParamOpen;
    }

    /**
     * Gate checked first in reSetParam. While false, filters keep their last parameters.
     */
    public void setTuningParamOpen(boolean mTuningParamOpen) {
        this.mTuningParamOpen = mTuningParamOpen;
    }

    private boolean isDark = false;

    public void setDark(boolean dark) {
        this.isDark = dark;
    }

    private boolean isFaceGaussianBlur = false;

    public void setIsFaceGaussianBlur(boolean isFaceGaussianBlur) {
        this.isFaceGaussianBlur = isFaceGaussianBlur;
    }


    /**
     * Every rectangle and anchor divides by these. They stay 0 until setImageWidthAndHeight runs,
     * and float division then yields Infinity or NaN instead of an exception.
     */
    private float imageWidth;
    private float imageHeight;

    /**
     * Must be called before reSetParam with the frame size that the landmark and face coordinates
     * refer to. Otherwise every fraction is computed against the wrong size.
     */
    public void setImageWidthAndHeight(float imageWidth, float imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public float getImageWidth() {
        return imageWidth;
    }

    public float getImageHeight() {
        return imageHeight;
    }

    /**
     * Two independent streams, the sticker resource and the background, each with a decode that
     * fills the given pixel array and a reset that seeks to a frame index. The branches above
     * treat a decode status of 0 as success.
     */
    private interface Decoder {
        int decodingFlvBk(int[] pixel);

        int decodingFlvRes(int[] pixel);

        int resetDecodeFlvBk(int frameIndex);

        int resetDecodeFlvRes(int frameIndex);
    }

}
