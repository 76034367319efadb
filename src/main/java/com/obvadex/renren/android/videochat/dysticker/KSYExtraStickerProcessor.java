/*
 * Plays a two-stage animated overlay through a bottom-image filter while recording is on. Once a
 * non-null face rectangle arrives, it shows 27 frames decoded from show.flv and then switches to
 * loop.flv, rewinding that file every 15 frames. Both files are unpacked from a bundled zip into a
 * cache directory on first use. startRecord and stopRecord reset the frame counter, and each
 * processFaceParams call advances it by one.
 */
package com.obvadex.renren.android.videochat.dysticker;

import com.obvadex.library.ksyfilter.KSYImageAddBottomFilter;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilter;
import com.meltavex.videoaudio.sdk.FFMpegManager;

import java.io.File;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class KSYExtraStickerProcessor {
    private static final String TAG = "KSYExtraSticker";

    private KSYImageAddBottomFilter mFilter;

    /**
     * Once true, the cache is not checked again for the life of the object.
     */
    private boolean isCacheExist = false;
    private static final String FILE_NAME = "fc_red_sticker";
    private static final String ASSET_NAME = "fc_red_sticker.zip";

    private int mResWidth_1 = 334;
    private int mResHeight_1 = 347;

    private int mResWidth_2 = 334;
    private int mResHeight_2 = 347;

    private int mFrameNum_1 = 27;
    private int mFrameNum_2 = 1 * 15;

    private int mResWidth;
    private int mResHeight;

    protected int mTexFrameWidth;
    protected int mTexFrameHeight;

    protected int mPreFrameWidth;
    protected int mPreFrameHeight;

    private int mFrameIndex;

    protected float[] bottomRect = {
            0.f, 0.f,
            0.0f, 0.0f};

    private AtomicBoolean isRecording = new AtomicBoolean(false);

    public void startRecord() {
        isRecording.set(true);
        mFrameIndex = 0;
    }

    /**
     * Stops both decoders and closes the overlay. mFrameData is dropped so that the next session
     * allocates it again when it starts.
     */
    public void stopRecord() {
        isRecording.set(false);
        mFrameIndex = 0;
        FFMpegManager.getInstance().stopDecodeFlvSaveRes();
        FFMpegManager.getInstance().stopDecodeFlvSaveBk();
        mFrameData = null;

        if (mFilter != null) {
            mFilter.setIsOpen(0);
        }
    }

    /**
     * Sized for the show stage (334x347 = 115898 ints) and reused for the loop stage, which has
     * the same size.
     */
    private int[] mFrameData = null;

    private String mCachePath = DyStickerUtil.getStickerSavePath(FILE_NAME);
    private String mResPath_1 = mCachePath + File.separator + "show.flv";
    private String mResPath_2 = mCachePath + File.separator + "loop.flv";

    public KSYExtraStickerProcessor() {

    }

    public void setFilter(ImgTexFilter filter) {
        if (filter instanceof KSYImageAddBottomFilter) {
            mFilter = (KSYImageAddBottomFilter) filter;
        }
    }

    public void setPreFrameSize(int w, int h) {
        if (mPreFrameWidth != w || mPreFrameHeight != h) {
            mPreFrameWidth = w;
            mPreFrameHeight = h;
        }
    }

    /**
     * If show.flv exists, the cache counts as unpacked. Otherwise the asset zip is extracted, and
     * an IOException leaves the flag false so the next frame tries again.
     */
    private void checkCache() {
        boolean isExist = new File(mResPath_1).exists();
        if (isExist) {
            isCacheExist = true;
            return;
        }
        try {
            isCacheExist = DyStickerUtil.unzip(RenrenApplication.getContext().getAssets().open(ASSET_NAME), mCachePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void processFaceParams(int[] faceRect, int[] factPts, int frmNum,
                                  boolean isVideoFrame, boolean flipVertical,
                                  int rotateDegree, int screenOrientation) {
        if (!isRecording.get()) {
            return;
        }
        // Without a filter or a known preview size, nothing is drawn or advanced.
        if (mFilter == null || mPreFrameWidth == 0 || mPreFrameHeight == 0) {
         return;
        }

        mTexFrameWidth = mFilter.getTexWidth();
        mTexFrameHeight = mFilter.getTexHeight();

        mFilter.setIsFlipVertical(flipVertical ? 1 : 0);
        mFilter.setmRotation(rotateDegree);

        if (!isCacheExist) {
            checkCache();
        }

        if (!isCacheExist) {
            return;
        }

        // Closed at the start of every call and reopened only in an active stage, so nothing is
        // drawn before a face rectangle starts playback.
        mFilter.setIsOpen(0);

        Log.v(TAG, "frame index = " + mFrameIndex);
        // Playback starts only from index 0 with a non-null face rectangle, and it then runs
        // regardless of later faces.
        if (mFrameIndex == 0 && faceRect != null) {
            mFrameIndex = 1;

            int ret [] = FFMpegManager.getInstance().startDecodeFlvSaveRes(mResPath_1, mResWidth_1, mResHeight_1);
            mFrameData = new int[mResWidth_1 * mResHeight_1];
            Log.v(TAG, "has face start ret = " + ret[0]);
        }

        if (mFrameIndex > 0 && mFrameIndex <= mFrameNum_1 ) {
            mFilter.setIsOpen(1);
            mResWidth = mResWidth_1;
            mResHeight = mResHeight_1;
            if (mFrameData != null) {
                int r = FFMpegManager.getInstance().decodingFlvSaveRes(mFrameData);
                Log.v(TAG, "decode res 1 ret = " + r);
                // A return of 0 supplies a decoded frame. Any other value hides the overlay for
                // this frame only.
                if (r == 0) {
                    IntBuffer buffer = IntBuffer.wrap(mFrameData);
                    mFilter.setBitmap3(buffer, mResWidth, mResHeight);
                } else {
                    mFilter.setIsOpen(0);
                }
            }
            // The size is divided by the texture size and halved. For example, 334 over a texture
            // width of 720 gives about 0.232.
            bottomRect[2] = (float) mResWidth / mTexFrameWidth / 2.0f;
            bottomRect[3] = (float) mResHeight / mTexFrameHeight / 2.0f;
            bottomRect[0] = 0.0f;
            bottomRect[1] = 0.2f;
            mFilter.setHatRect(bottomRect);
            ++mFrameIndex;
        } else if(mFrameIndex > mFrameNum_1) {
            mFilter.setIsOpen(1);
            // The show decoder is swapped for the loop decoder exactly once, on entering this
            // stage.
            if (mFrameIndex == mFrameNum_1 + 1) {
                FFMpegManager.getInstance().stopDecodeFlvSaveRes();
                int ret [] = FFMpegManager.getInstance().startDecodeFlvSaveBk(mResPath_2, mResWidth_2, mResHeight_2);
                Log.v(TAG, "start decode res2 ret = " + ret[0]);
            }
            // With 27 show frames, the loop is rewound to position 0 at indexes 42, 57, 72 and so
            // on, before that frame is decoded.
            if ((mFrameIndex - mFrameNum_1) % mFrameNum_2 == 0) {
                Log.v(TAG, "reset position");
                FFMpegManager.getInstance().resetDecodeFlvSaveBk(0);
            }

            mResWidth = mResWidth_2;
            mResHeight = mResHeight_2;
            if (mFrameData != null) {
                int r = FFMpegManager.getInstance().decodingFlvSaveBk(mFrameData);
                Log.v(TAG, "decode res 2 ret = " + r);
                if (r == 0) {
                    IntBuffer buffer = IntBuffer.wrap(mFrameData);
                    mFilter.setBitmap3(buffer, mResWidth, mResHeight);
                } else {
                    mFilter.setIsOpen(0);
                }
            }
            bottomRect[2] = (float) mResWidth / mTexFrameWidth / 2.0f;
            bottomRect[3] = (float) mResHeight / mTexFrameHeight / 2.0f;
            bottomRect[0] = 0.0f;
            bottomRect[1] = 0.2f;
            mFilter.setHatRect(bottomRect);
            ++mFrameIndex;
        }
    }

}
