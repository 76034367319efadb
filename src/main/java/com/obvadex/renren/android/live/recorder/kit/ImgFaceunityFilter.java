/*
 * Holds a streamer face filter's beauty settings and its current FaceUnity prop item. Each beauty
 * setter stores its value in a field and passes it through setParam, which forwards it only while
 * a prop item is loaded. setPropType reads a package file, clears the old prop, creates the new
 * item and records its path and start time in the shared PropLoadData. getHasFinish later marks
 * that prop finished once PROP_SHOW_TIME has passed. The prop methods and destroy are synchronized
 * on the filter.
 */
package com.obvadex.renren.android.live.recorder.kit;

import android.content.Context;
import android.text.TextUtils;

import com.faceunity.wrapper.faceunity;
import com.ksyun.media.rtc.kit.KSYRtcStreamer;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilter;
import com.ksyun.media.streamer.util.gles.GLRender;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The anchor's face filter on the streamer: beauty settings (type, blur, colour, eyes, cheeks,
 * ruddiness) and a face prop (gift sticker) loaded from a downloaded package file, handed to
 * FaceUnity. A prop counts as finished once it has been shown for PROP_SHOW_TIME.
 */
public class ImgFaceunityFilter extends ImgTexFilter {

    /**
     * Milliseconds, compared against differences of System.currentTimeMillis, so a prop shows for
     * five seconds.
     */
    public static final long PROP_SHOW_TIME = 5000L;

    private final Context mContext;
    private final KSYRtcStreamer mStreamer;
    /**
     * setPropType returns this single instance every time, so a caller's reference sees the
     * changes made by later calls.
     */
    private final PropLoadData mPropLoadData = new PropLoadData();
    private int mPropItem;
    private String mPropPath;
    private long mPropStartTime;

    private int mBeautyType;
    private boolean mMirror;
    private int mTargetWidth;
    private int mTargetHeight;
    private int mBlurLevel;
    private double mColorLevel;
    private double mEyeLevel;
    private double mCheekLevel;
    private float mRuddyRatio;

    public ImgFaceunityFilter(Context context, GLRender glRender, KSYRtcStreamer streamer) {
        super(glRender);
        mContext = context;
        mStreamer = streamer;
    }

    public void setBeautyType(int type) {
        mBeautyType = type;
        setParam("filter_level", type);
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
        faceunity.fuOnCameraChange();
    }

    public void setTargetSize(int width, int height) {
        mTargetWidth = width;
        mTargetHeight = height;
    }

    public void setBeautyBlurLevel(int level) {
        mBlurLevel = level;
        setParam("blur_level", level);
    }

    public void setBeautyColorLevel(double level) {
        mColorLevel = level;
        setParam("color_level", level);
    }

    public void setBeautyEyeLevel(double level) {
        mEyeLevel = level;
        setParam("eye_enlarging", level);
    }

    public void setBeautyCheekLevel(double level) {
        mCheekLevel = level;
        setParam("cheek_thinning", level);
    }

    public void setRuddyRatio(float ratio) {
        mRuddyRatio = ratio;
        setParam("red_level", ratio);
    }

    /**
     * Sends the value only to mPropItem; while no prop is loaded the item is 0 and the value is
     * dropped. The int and float setters widen to double here.
     */
    private void setParam(String name, double value) {
        if (mPropItem > 0) {
            faceunity.fuItemSetParam(mPropItem, name, value);
        }
    }

    /**
     * Shows the prop of the package at path; an empty path takes the current prop off.
     * setPropSecuress tells whether that worked.
     */
    public synchronized PropLoadData setPropType(String path) {
        if (TextUtils.isEmpty(path)) {
            clearProp();
            mPropLoadData.setPropSecuress = true;
            return mPropLoadData;
        }
        byte[] data = readFile(path);
        // Runs after the file read, so a missing or unreadable file still takes the current prop
        // off. A result of 0 from creation counts as failure.
        clearProp();
        int item = data == null ? 0 : faceunity.fuCreateItemFromPackage(data);
        mPropLoadData.setPropSecuress = item > 0;
        mPropItem = item;
        mPropPath = item > 0 ? path : null;
        mPropStartTime = System.currentTimeMillis();
        // 1 means finished, so a failed load reads as finished at once; a loaded prop starts at 0.
        mPropLoadData.currentShowPropFinish = mPropPath == null ? 1 : 0;
        if (mPropPath != null) {
            // Keyed by path, so loading the same path again overwrites its earlier start time.
            mPropLoadData.propLoadTime.put(path, mPropStartTime);
        }
        return mPropLoadData;
    }

    /** True when no prop is showing or the current one has run its time. */
    public synchronized boolean getHasFinish() {
        if (mPropPath == null) {
            return true;
        }
        // For a prop started at time t, a check at t+4999 still returns false, and one at t+5000
        // sets the flag to 1, where it stays until the next load.
        if (System.currentTimeMillis() - mPropStartTime >= PROP_SHOW_TIME) {
            mPropLoadData.currentShowPropFinish = 1;
        }
        return mPropLoadData.currentShowPropFinish == 1;
    }

    private void clearProp() {
        if (mPropItem > 0) {
            // Destroys every FaceUnity item, not only the prop item.
            faceunity.fuDestroyAllItems();
        }
        mPropItem = 0;
        mPropPath = null;
        mPropLoadData.currentShowPropFinish = 1;
    }

    private static byte[] readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // A single read may return fewer bytes than asked for, so reading repeats until the
            // buffer is full or the stream ends.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public synchronized void destroy() {
        // Clears the prop before release, so the FaceUnity items are destroyed first.
        clearProp();
        release();
    }
}
