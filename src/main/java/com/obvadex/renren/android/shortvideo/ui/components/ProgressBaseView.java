/*
 * Draws the recording progress bar for segmented video capture. Callers add or drop segment end
 * times in ms with addClipAt and removeClipAt and push the live time with setRecordingTime. onDraw
 * maps every time to an x position through t2X. It paints the finished segments, the live segment,
 * the dividers, an optional minimum-time marker, a one-frame delete highlight and a round pointer.
 * progressLeft and endingLeft carry pixel positions from those calls into the next draw. The scale
 * comes from getMax, so MaxTime or the model's maximum must be positive before drawing.
 */
package com.obvadex.renren.android.shortvideo.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import com.obvadex.renren.android.shortvideo.model.BaseViewModel;
import com.obvadex.renren.android.shortvideo.ui.RecorderView;
import com.obvadex.renren.android.shortvideo.util.LogUtils;

import java.util.LinkedList;

// 视频录像的时间百分比view
public class ProgressBaseView extends View {
    /**
     * When true, onDraw draws a marker at the model's minimum recording time and allows the delete
     * highlight.
     */
    public boolean ShowMinTime = false;
    /**
     * Overrides the model's maximum recording length in ms when positive; see getMax.
     */
    public long MaxTime = 0;
    /**
     * Pixel x of the newest finished segment end, or 0 with no segments; the live segment is drawn
     * from here.
     */
    int progressLeft = 0;
    /**
     * Pixel x where the drawn bar ends and the pointer circle begins; it is reset to 0 when
     * segments change and rebuilt in onDraw.
     */
    int endingLeft = 0;
    LinearGradient bgShader;
    LinearGradient bgShaderWarning;
    Paint mpaint;
    protected BaseViewModel model;

    private int mwidth;
    private int mheight;

    private long recordingTime;

    /**
     * End times of finished segments in ms, in the order they were added; the last entry is where
     * the next segment starts.
     */
    private LinkedList<Long> clipAnchors;

    private long startTime;

    private boolean isWarning = false;

    private boolean mDeleteFlag = false;

    public ProgressBaseView(Context context, BaseViewModel model, int width,
            int height) {
        super(context);
        this.model = model;
        this.mwidth = width;
        this.mheight = height;
        mpaint = new Paint();
        mpaint.setStyle(Paint.Style.FILL);
        mpaint.setStrokeWidth(1);
        clipAnchors = new LinkedList<Long>();
        startTime = System.currentTimeMillis();
    }

    /**
     * Picks the warning gradient while setWarning(true) is in effect; either gradient may be null,
     * and then onDraw falls back to a flat grey.
     */
    private LinearGradient getShader() {
        return isWarning? bgShaderWarning : bgShader;
    }

    protected void finalize() throws Throwable {
        super.finalize();
        mpaint = null;
        clipAnchors = null;
        model = null;
        bgShader = null;
        bgShaderWarning = null;
    }

    /**
     * Drops the newest segment and moves progressLeft back to the previous end time. Example:
     * anchors 3000 and 6000 with width 600 and max 12000 leave progressLeft at 150. With no
     * segments it does nothing.
     */
    public void removeClipAt() {
        LogUtils.d("removeClipAt", "total  removeClipAt==" + clipAnchors.size());
        if (clipAnchors.size() <= 0)
            return;
        clipAnchors.removeLast();
        progressLeft = clipAnchors.size() > 0 ? t2X(clipAnchors.getLast()) : 0;
        // -1 stops onDraw from painting a live segment until the next setRecordingTime.
        recordingTime = -1;
        endingLeft = 0;
        clearBG();
        postInvalidate();
    }

    /**
     * Asks for one highlighted frame of the newest segment; onDraw clears the flag after painting
     * it, and the highlight only shows while ShowMinTime is set.
     */
    public void deleteAt() {
        mDeleteFlag = true;
        postInvalidate();
    }

    public void resetDeleteAt() {
        mDeleteFlag = false;
        postInvalidate();
    }

    public void addClipAt(long t) {
        LogUtils.d("ProgressBaseView", "addClipAt at==" + t);
        clipAnchors.addLast(t);
        recordingTime = -1;
        endingLeft = 0;
        clearBG();
        postInvalidate();
    }

    /**
     * The gradient runs across the full width, so colors follow position along the bar; null falls
     * back to the grey fill.
     */
    public void setShader(int[] colors) {
        if (colors == null) {
            bgShader = null;
        } else {
            bgShader = new LinearGradient(0, 0, mwidth, 0, colors, null,
                    Shader.TileMode.REPEAT);
        }

    }

    public void setShaderWarning(int[] colors) {
        if (colors == null) {
            bgShaderWarning = null;
        } else {
            bgShaderWarning = new LinearGradient(0, 0, mwidth, 0, colors, null,
                    Shader.TileMode.REPEAT);
        }

    }

    public void setWarning(boolean warning) {
        isWarning = warning;
        postInvalidate();
    }

    /**
     * Stores the live time without invalidating, so a redraw must be requested separately; it also
     * clears the static delete flag on RecorderView.
     */
    public void setRecordingTime(long t) {
        RecorderView.mDeleteFlag = false;
        LogUtils.d("ProgressBaseView","onDraw setRecordingTime==" +  t);
        if (recordingTime != t) {
            this.recordingTime = t;
        }
    }

    public void setSaveRecordingTime(long t) {
        if (recordingTime != t) {
            recordingTime = t;
        }
    }

    private void clearBG() {
        synchronized (this) {
        }

    }

    protected long getMax() {
        // onDraw and t2X divide by this value, so it must be nonzero.
        return MaxTime > 0 ? MaxTime : model.getMaxRecordingMS();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LogUtils.d("ProgressBaseView", "onDraw start  recordingTime==" + recordingTime);
        long s = System.currentTimeMillis();
        long t1 = s;

        // The live segment runs from progressLeft, as left by the previous draw or by
        // removeClipAt, to the clamped live time, so times past the maximum stop at the right
        // edge.
        if (recordingTime > 0) {
            if (getShader() != null) {
                mpaint.setShader(getShader());
            } else {
                mpaint.setColor( 0xff777777);
            }

            long time = recordingTime;
            time = Math.min(time, getMax());
            LogUtils.d("ProgressBaseView", "onDraw start  time==" + time);

            int l = t2X(time);
            endingLeft = l;
            LogUtils.d("ProgressBaseView",
                    "onDraw start  progressLeft==" + progressLeft + "  mheight==" + mheight + "  latestLeft==" + endingLeft);
            canvas.drawRect(progressLeft, 0, l, mheight, mpaint);

            // The shader is cleared after each fill so later solid colors are not overridden by
            // the gradient.
            mpaint.setShader(null);
        }

        // 再绘制背景
        if (getShader() != null) {
            mpaint.setShader(getShader());
        } else {
            mpaint.setColor( 0xffcccccc);
        }
        LogUtils.d("ProgressBaseView", "onDraw start  clipAnchors==" + clipAnchors.size());

        // Finished segments fill from 0 to the last anchor, and endingLeft is raised to at least
        // that point so the pointer never sits left of finished footage.
        progressLeft = clipAnchors.size() > 0 ? t2X(clipAnchors.getLast()) : 0;

        canvas.drawRect(0, 0, progressLeft, mheight, mpaint);
        endingLeft = Math.max(endingLeft, progressLeft);
        mpaint.setShader(null);

        // 画最短限制分割线
        if (ShowMinTime) {
            mpaint.setColor(0xff2f9bff);
            float x = t2X(model.getMinRecordingMS());
            canvas.drawLine(x, 0, x, mheight, mpaint);

            // 画禁止段

            if (mDeleteFlag && clipAnchors.size() > 0) {

                // The red highlight covers the newest segment, from the second-to-last anchor (or
                // 0 with one segment) to endingLeft. Example with anchors 2000 and 5000, width 600
                // and max 10000: x runs from 120 to endingLeft.
                mpaint.setColor(0xfffe5e50);
                int left = 0;
                if (clipAnchors.size() != 1) {
                    long lastClipAnchor = clipAnchors.get(clipAnchors.size() - 2);
                    left = t2X(lastClipAnchor);
                }

                canvas.drawRect(left, 0, endingLeft, mheight, mpaint);
                // The flag is true here, so this clears it and the highlight lasts a single draw.
                mDeleteFlag = !mDeleteFlag;
            }

        }

        // 画分段线
        mpaint.setColor(0xff000000);

        for (long t : clipAnchors) {
            int l = t2X(t);
            LogUtils.d("ProgressBaseView", "onDraw start  t==" + t + "  l==" + l);
            canvas.drawLine(l, 0, l, mheight, mpaint);
        }

        // 画指针
        mpaint.setColor(0xffffd600);
        long t = recordingTime;
        t = Math.min(t, getMax());
        int size = mheight / 2;
        // The circle's radius is half the bar height, and it is placed so its left edge touches
        // endingLeft.
        canvas.drawCircle(endingLeft + size, size, size, mpaint);

    }

    protected int t2X(long t) {
        // Linear ms-to-pixel map; widening to long before multiplying keeps width times t from
        // overflowing int. Example: width 720, t 2500 and max 10000 give 180.
        return (int) (((long) mwidth) * t / getMax());
    }

}
