/*
 * Keeps one shared set of video dimensions for the selected aspect-ratio mode and derives helper
 * sizes from it. Changing the mode or the preview size reruns changeSize. It picks a target size,
 * shrinks it to fit the preview, rounds it down to a multiple of 4, and writes it into the record,
 * resized and destination fields. Each of those has a half-size companion. The two calculate
 * methods are pure helpers: they read only mCurrentState and the given origin size, and leave the
 * fields untouched.
 */
package com.meltavex.filter.gpuimage;

import android.util.Log;

public class VideoSizeInfoController {

    private static final String TAG = VideoSizeInfoController.class
            .getSimpleName();

    /**
     * Each constant selects one branch in changeSize, calculateCropSize and
     * calculateSurfaceViewSize; NOCOVER is the default and the mode resetState restores.
     */
    public static enum ScreenSizeState {
        ONE2ONE, FOUR2THREE, THREE2FOUR, SIXTEEN2NINE, NOCOVER
    };

    /**
     * Assigning this field directly does not recompute any size; setmCurrentState and resetState
     * do.
     */
    public ScreenSizeState mCurrentState = ScreenSizeState.NOCOVER;

    /**
     * The preview size is only an upper bound in changeSize: size[0] is checked against the height
     * and size[1] against the width.
     */
    public int previewWidth = 1280;

    public int previewHeight = 720;

    public int recordWidthB = 432;

    public int recordHeightB = 432;

    public int resizedWidthB = 432;

    public int resizedHeightB = 432;

    public int destVideoWidthB = 432;

    public int destVideoHeightB = 432;

    /**
     * These start at 216 from the initializers, but the constructor's changeSize overwrites every
     * field before getInstance returns.
     */
    public int recordWidthS = recordWidthB >> 1;

    public int recordHeightS = recordHeightB >> 1;

    public int resizedWidthS = resizedWidthB >> 1;

    public int resizedHeightS = resizedHeightB >> 1;

    public int destVideoWidthS = destVideoWidthB >> 1;

    public int destVideoHeightS = destVideoHeightB >> 1;

    private int[] size = new int[2];

    /**
     * Only setmCurrentState sets this to true; nothing in this class sets it back to false after
     * construction.
     */
    public boolean isChange = false;

    /**
     * 
     * 初始宽高为 432 * 432，随后按当前比例计算
     * 
     */
    private VideoSizeInfoController() {
        size[1] = 432;
        size[0] = 432;
        isChange = false;
        // With NOCOVER and a 1280x720 preview, the target 432x768 fits unchanged, so record and
        // destination become 432 wide and 768 high.
        changeSize();
    }

    public static VideoSizeInfoController getInstance() {
        // The holder class creates the instance when this is first called.
        return InstanceContol.instatnce;
    }

    public void setmCurrentState(ScreenSizeState mCurrentState) {
        this.mCurrentState = mCurrentState;
        // Sizes are recomputed before the flag is raised, so a reader that sees isChange true also
        // sees the new sizes.
        changeSize();
        isChange = true;
    }

    public void resetState() {
        this.mCurrentState = ScreenSizeState.NOCOVER;
        // Unlike setmCurrentState, this leaves isChange unchanged.
        changeSize();
    }

    public void setPreviewWidthAndHeight(int previewWidth, int previewHeight) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        changeSize();
    }

    private void changeSize() {
        switch (mCurrentState) {
        case ONE2ONE:
            // 1：1 result = 432*432
            size[0] = 432;
            size[1] = 432;

            // Square mode keeps 432 unless the smaller preview side is below it; for a 320x240
            // preview both become 240.
            int minResult = Math.min(previewHeight, previewWidth);

            if (minResult < size[0]) {
                size[0] = minResult;
                size[1] = minResult;
            }
            break;
        case THREE2FOUR:
            size[0] = 576;
            size[1] = 768;

            // For a 640x480 preview: 480 < 576, so size[0] becomes 480 and size[1] becomes 640.
            // 640 is not below 640, so the second clamp is skipped.
            if (previewHeight < size[0]) {
                size[0] = previewHeight;
                size[1] = (int) (previewHeight * 1.3333333730697632);
            }

            // This second clamp checks size[1] after any scaling above, so the result fits both
            // preview sides.
            if (previewWidth < size[1]) {
                size[1] = previewWidth;
                size[0] = (int) (previewWidth / 1.3333333730697632);
            }

            break;
        case SIXTEEN2NINE:
            size[0] = 768;
            size[1] = 432;

            if (previewHeight < size[0]) {
                size[0] = previewHeight;
                size[1] = (int) (previewHeight * 0.5625);
            }

            if (previewWidth < size[1]) {
                size[1] = previewWidth;
                size[0] = (int) (previewWidth / 0.5625);
            }

            break;
        case FOUR2THREE:
            size[0] = 768;
            size[1] = 576;

            if (previewHeight < size[0]) {
                size[0] = previewHeight;
                size[1] = (int) (previewHeight * 0.75);
            }

            if (previewWidth < size[1]) {
                size[1] = previewWidth;
                size[0] = (int) (previewWidth / 0.75);
            }

            break;
        case NOCOVER:
            // result = 432 * 768
            size[0] = 432;
            size[1] = 768;

            // A 1280x360 preview gives size[0] 360 and size[1] 640, after which 1280 ≥ 640 leaves
            // it unchanged.
            if (previewHeight < size[0]) {
                size[0] = previewHeight;
                size[1] = (int) (previewHeight * 1.7777777910232544);
            }

            if (previewWidth < size[1]) {
                size[1] = previewWidth;
                size[0] = (int) (previewWidth / 1.7777777910232544);
            }

            break;
        default:
            break;
        }

        // Rounding happens before the values are copied out, so every B field is a multiple of 4
        // and every S half is even.
        checkIsEven(size);
        // The resized pair takes size[1] as width and size[0] as height, the opposite of the
        // record and destination pairs below.
        setResizedWidthAndHeight(size[1], size[0]);
        setRecordWidthAndHeight(size[0], size[1]);
        setDestVideoWidthAndHeight(size[0], size[1]);
    }

    /**
     * 设置录制视频的宽高, recordWidthS 与 recordHeightS 为其一半
     */
    private void setRecordWidthAndHeight(int recordWidthB, int recordHeightB) {
        this.recordWidthB = recordWidthB;
        this.recordHeightB = recordHeightB;

        recordWidthS = this.recordWidthB >> 1;
        recordHeightS = this.recordHeightB >> 1;

        Log.v(TAG, "recordHeightB==> " + this.recordHeightB
                + "  recordWidthB ==> " + this.recordWidthB);
    }

    /**
     * resizedWidth 与 resizedHeight 处理预览照片切割大小
     */
    private void setResizedWidthAndHeight(int resizedWidthB, int resizedHeightB) {
        this.resizedHeightB = resizedHeightB;
        this.resizedHeightS = this.resizedHeightB >> 1;

        this.resizedWidthB = resizedWidthB;
        this.resizedWidthS = this.resizedWidthB >> 1;

        Log.v(TAG, "resizedHeightB==> " + this.resizedHeightB
                + "  resizedWidthB ==> " + this.resizedWidthB);
    }

    /**
     * destVideoWidth 与 destVideoHeight为录制视频最终要产生的大小。
     */
    private void setDestVideoWidthAndHeight(int destVideoWidthB,
            int destVideoHeightB) {
        this.destVideoHeightB = destVideoHeightB;
        this.destVideoHeightS = this.destVideoHeightB >> 1;

        this.destVideoWidthB = destVideoWidthB;
        this.destVideoWidthS = this.destVideoWidthB >> 1;

        Log.v(TAG, "destVideoHeightB==> " + this.destVideoHeightB
                + "  destVideoWidthB ==> " + this.destVideoWidthB);
    }

    /**
     * 获取切割后的最终大小
     */
    public int[] calculateCropSize(int originWidth, int originHeight) {
        // Sizes are derived from originHeight first and clamped by originWidth only when they
        // overflow it.
        int[] result = new int[2];

        switch (mCurrentState) {
        case ONE2ONE:
            // The square side is the smaller of the two origin sides.
            if (originWidth > originHeight) {
                originWidth = originHeight;
            }

            result[0] = originWidth;
            result[1] = originWidth;
            break;

        case THREE2FOUR:
            // For 1280x720: result[0] is 960 and result[1] is 720; 960 does not exceed 1280, so no
            // clamp.
            result[0] = (int) (originHeight * 1.3333333730697632);
            result[1] = originHeight;

            if ((result[0]) > originWidth) {
                result[0] = originWidth;
                result[1] = (int) (originWidth * 0.75f);
            }

            break;
        case SIXTEEN2NINE:
            // For 1280x720: result[0] is 405 and result[1] is 720, which rounding below turns into
            // 404 by 720.
            result[0] = (int) (originHeight * 0.5625);
            result[1] = originHeight;

            if (result[0] > originWidth) {
                result[0] = originWidth;
                result[1] = (int) (originWidth * 1.7777778f);
            }
            break;
        case FOUR2THREE:
            result[0] = (int) (originHeight * 0.75);
            result[1] = originHeight;
            if (result[0] > originWidth) {
                result[0] = originWidth;
                result[1] = (int) (originWidth * 1.3333334f);
            }

            break;
        case NOCOVER:
            // The origin passes through unchanged here, but checkIsEven still rounds it.
            result[0] = originWidth;
            result[1] = originHeight;
            break;
        default:
            break;
        }

        checkIsEven(result);
        return result;

    }

    /**
     * 根据手机屏幕大小，进行当前选择的相应的比例尺设置
     */
    public int[] calculateSurfaceViewSize(int originWidth, int originHeight) {
        int result[] = new int[2];
        switch (mCurrentState) {
        case ONE2ONE:
            if (originWidth > originHeight) {
                originWidth = originHeight;
            }

            result[0] = originWidth;
            result[1] = originWidth;
            break;
        case THREE2FOUR:
            result[0] = originWidth;
            // Sizes are derived from originWidth first and clamped by originHeight only when they
            // overflow it; for 1080x1920, 1080 by 1440 fits.
            result[1] = (int) (originWidth * 1.3333333730697632);

            if (result[1] > originHeight) {
                result[1] = originHeight;
                result[0] = (int) (originHeight * 0.75f);
            }
            break;
        case SIXTEEN2NINE:
            result[0] = originWidth;
            result[1] = (int) (originWidth * 0.5625);

            if (result[1] > originHeight) {
                result[1] = originHeight;
                result[0] = (int) (originHeight * 1.7777778f);
            }
            break;
        case FOUR2THREE:
            result[0] = originWidth;
            result[1] = (int) (originWidth * 0.75);

            if (result[1] > originHeight) {
                result[1] = originHeight;
                result[0] = (int) (originHeight * 1.3333334f);
            }
            break;
        case NOCOVER:
            result[0] = originWidth;
            result[1] = originHeight;
            break;
        default:
            break;
        }

        // Unlike calculateCropSize, these values are not rounded to a multiple of 4.
        return result;
    }

    // 将每个值向下取整为 4 的倍数
    private void checkIsEven(int[] result) {
        // A null array is ignored.
        if (result != null) {
            int length = result.length;
            for (int i = 0; i < length; i++) {
                int element = result[i];
                if (element % 4 != 0) {
                    // Subtracting the remainder rounds toward zero: 1079 becomes 1076, and -6
                    // becomes -4 because Java's remainder keeps the dividend's sign.
                    result[i] = element - (element % 4);
                }
            }
        }
    }

    private static class InstanceContol {
        private static VideoSizeInfoController instatnce = new VideoSizeInfoController();
    }

}
