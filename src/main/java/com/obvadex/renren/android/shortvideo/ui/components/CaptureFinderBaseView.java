/*
 * Draws a viewfinder overlay for video capture: filled masks around a preview window,
 * corner-bracket focus marks, optional debug and memory text, and a blinking REC label while
 * capturing. Callers feed it through setState, toggleStateOK, setFocusState and setDebug. Only
 * setFocusState and setDebug request a redraw themselves. A Focused or Failed focus result stays
 * visible for one second. After that, a task posted on the view's Handler clears it, unless a
 * newer setFocusState call has bumped the shared focusID counter in the meantime.
 */
package com.obvadex.renren.android.shortvideo.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.obvadex.renren.android.shortvideo.model.RecorderViewModel;
import com.obvadex.renren.android.shortvideo.util.CanvasUtils;
import com.obvadex.renren.android.shortvideo.util.SystemUtils;
import com.obvadex.renren.android.shortvideo.util.ThreadUtils;

/**
 * 录制视频的取景界面：录制提示、聚焦状态和遮罩
 */
public class CaptureFinderBaseView extends View {
    /**
     * Only Capturing and Capturing_OK change what onDraw paints. The _OK variants are reached only
     * through toggleStateOK.
     */
    public static enum CaptureStates {
        Default, Capturing, Capturing_OK, Pause, Pause_OK
    }

    private String Recording = "REC";// 录制字样
    private Rect[] rectOfMasks;// 遮罩
    /**
     * mleft, mtop, mwidth and mheight give the preview window inside a pwidth by pheight area.
     * mcolorfill is the mask color.
     */
    private int mcolorfill, mleft, mtop, mwidth, mheight, pwidth, pheight;
    private CaptureStates state = CaptureStates.Default;
    private float focusX, focusY;
    private long startTime;
    private String debug;
    /**
     * Each array holds eight segments of four floats (x0, y0, x1, y1), which drawLines takes as
     * separate lines. Move is drawn without translation.
     */
    private float[] pointsOfFocusBase, pointsOfFocusMove;
    private FocusState focusState = FocusState.Disabled;
    Paint mpaint;

    Handler ui = new Handler();
    protected RecorderViewModel model;

    protected void finalize() throws Throwable {
        super.finalize();
        pointsOfFocusBase = null;
        mpaint = null;
        rectOfMasks = null;
        ui = null;
        model = null;
    }

    public CaptureFinderBaseView(Context context, RecorderViewModel model, int left, int top, int width, int height,
                                 int pwidth, int pheight, int colorfill) {
        super(context);
        Log.d("ZSM", "CaptureFinderBaseView left==" + left + "  top==" + top + "  width==" + width + "  height==" +
                height + "  pwidth==" + pwidth + "  pheight==" + pheight + "  colorfill==" + colorfill);
        this.model = model;
        this.mcolorfill = colorfill;
        this.mleft = left;
        this.mtop = top;
        this.mwidth = width;
        this.mheight = height;
        this.pwidth = pwidth;
        this.pheight = pheight;
        // The masks are a full-width band above the window, strips left and right of it, and a
        // full-width band below. With pwidth 720, pheight 1280, left 0, top 160, width 720 and
        // height 720, the side strips are empty and the bands cover y 0..160 and 880..1280.
        rectOfMasks = new Rect[]{
                new Rect(0, 0, pwidth, mtop),
                new Rect(0, mtop, mleft, mtop + mheight),
                new Rect(mleft + mwidth, mtop, pwidth, mtop + mheight),
                new Rect(0, mtop + mheight, pwidth, pheight)
        };
        // Each corner of a 100dp square, centered on the window, gets two 20dp arms running inward
        // from 50dp to 30dp off center.
        pointsOfFocusBase = new float[]{
                // 聚焦焦点
                mleft + mwidth / 2 - CanvasUtils.dip2px(this, 50), mtop + mheight / 2 - CanvasUtils.dip2px(this, 50),
                mleft + mwidth / 2 - CanvasUtils.dip2px(this, 50), mtop + mheight / 2 - CanvasUtils.dip2px(this, 30),

                mleft + mwidth / 2 - CanvasUtils.dip2px(this, 50), mtop + mheight / 2 - CanvasUtils.dip2px(this, 50),
                mleft + mwidth / 2 - CanvasUtils.dip2px(this, 30), mtop + mheight / 2 - CanvasUtils.dip2px(this, 50),

                mleft + mwidth / 2 - CanvasUtils.dip2px(this, 50), mtop + mheight / 2 + CanvasUtils.dip2px(this, 50),
                mleft + mwidth / 2 - CanvasUtils.dip2px(this, 30), mtop + mheight / 2 + CanvasUtils.dip2px(this, 50),

                mleft + mwidth / 2 - CanvasUtils.dip2px(this, 50), mtop + mheight / 2 + CanvasUtils.dip2px(this, 50),
                mleft + mwidth / 2 - CanvasUtils.dip2px(this, 50), mtop + mheight / 2 + CanvasUtils.dip2px(this, 30),

                mleft + mwidth / 2 + CanvasUtils.dip2px(this, 50), mtop + mheight / 2 - CanvasUtils.dip2px(this, 50),
                mleft + mwidth / 2 + CanvasUtils.dip2px(this, 30), mtop + mheight / 2 - CanvasUtils.dip2px(this, 50),

                mleft + mwidth / 2 + CanvasUtils.dip2px(this, 50), mtop + mheight / 2 - CanvasUtils.dip2px(this, 50),
                mleft + mwidth / 2 + CanvasUtils.dip2px(this, 50), mtop + mheight / 2 - CanvasUtils.dip2px(this, 30),

                mleft + mwidth / 2 + CanvasUtils.dip2px(this, 50), mtop + mheight / 2 + CanvasUtils.dip2px(this, 50),
                mleft + mwidth / 2 + CanvasUtils.dip2px(this, 50), mtop + mheight / 2 + CanvasUtils.dip2px(this, 30),

                mleft + mwidth / 2 + CanvasUtils.dip2px(this, 50), mtop + mheight / 2 + CanvasUtils.dip2px(this, 50),
                mleft + mwidth / 2 + CanvasUtils.dip2px(this, 30), mtop + mheight / 2 + CanvasUtils.dip2px(this, 50)};
        mpaint = new Paint();
        mpaint.setStyle(Paint.Style.FILL);
        mpaint.setStrokeWidth(CanvasUtils.dip2px(this, 1));
        startTime = System.currentTimeMillis();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // startTime is set only in the constructor, so dt counts from creation and drives the
        // blink below.
        long now = System.currentTimeMillis();
        long dt = now - startTime;
        mpaint.setColor(mcolorfill);
        for (Rect rect : rectOfMasks) {
            canvas.drawRect(rect, mpaint);
        }
        // The masks are painted on every frame. The focus marks are skipped only while Disabled.
        if (focusState != FocusState.Disabled) {
            mpaint.setColor(focusState.color);
            // pointsOfFocusMove is non-null only after Focusing at (0, 0). The marks then stay
            // centered on the window.
            if (pointsOfFocusMove != null) {
                canvas.drawLines(pointsOfFocusMove, mpaint);
            } else {
                canvas.save();
                // The marks are shifted from the window center to the touch point. A tap at the
                // window center gives a zero offset.
                canvas.translate(focusX - (mleft + mwidth / 2), focusY - (mtop + mheight / 2));
                canvas.drawLines(pointsOfFocusBase, mpaint);
                canvas.restore();
            }
        }

        // Debug text is right-aligned 12dp from the area's right edge. Below it, the memory value
        // is divided by 1024 twice and labeled MB.
        if (debug != null) {
            mpaint.setColor(0xffcccccc);
            mpaint.setTextSize(CanvasUtils.dip2px(this, 16));
            canvas.drawText(debug, pwidth - mpaint.measureText(debug) - CanvasUtils.dip2px(this, 12),
                    CanvasUtils.dip2px(this, 40), mpaint);
            // 可用内存信息
            String memory = SystemUtils.getAvailMemory(getContext()) / 1024 / 1024 + " MB";
            mpaint.setColor(0xcccccccc);
            mpaint.setTextSize(CanvasUtils.dip2px(this, 12));
            canvas.drawText(memory, pwidth - mpaint.measureText(memory) - CanvasUtils.dip2px(this, 13),
                    CanvasUtils.dip2px(this, 54), mpaint);

        }

        switch (this.state) {
            case Capturing_OK:
            case Capturing:
                mpaint.setColor(0xffffffff);
                mpaint.setTextSize(CanvasUtils.dip2px(this, 16));
                canvas.drawText(Recording, mleft + CanvasUtils.dip2px(this, 25), CanvasUtils.dip2px(this, 20), mpaint);
                // The dot shows during even half-second periods. For dt 1200, 1200/500 = 2 and the
                // dot is drawn. For dt 1700 the result is 3 and it is hidden.
                if ((dt / 500) % 2 == 0) {
                    mpaint.setColor(0xffe51400);
                    canvas.drawCircle(mleft + CanvasUtils.dip2px(this, 17), CanvasUtils.dip2px(this, 15),
                            CanvasUtils.dip2px(this, 4), mpaint);
                }

                break;
            default:
                break;
        }
        super.onDraw(canvas);
    }

    public CaptureStates getState() {
        return state;
    }

    /**
     * This does not invalidate, so the REC label changes on the next redraw.
     */
    public void setState(CaptureStates state) {
        this.state = state;
    }

    /**
     * With ok false, or in any state besides Capturing and Pause, nothing changes.
     */
    public void toggleStateOK(boolean ok) {
        switch (this.state) {
            case Capturing:
                if (ok)
                    this.state = CaptureStates.Capturing_OK;
                break;
            case Pause:
                if (ok)
                    this.state = CaptureStates.Pause_OK;
                break;
            default:
                break;
        }
    }
    private int focusID = 0;

    public void setFocusState(FocusState state, float x, float y) {
        // Every call bumps the counter. A pending clear scheduled by an earlier call then no
        // longer matches and leaves the newer focus state alone.
        focusID++;
        if (state == FocusState.Focusing) {
            pointsOfFocusMove = null;
            focusX = x;
            focusY = y;
            // A point of (0, 0) means the center: the base points are drawn untranslated.
            if (x == 0 && y == 0) {
                pointsOfFocusMove = pointsOfFocusBase;
            }
        }
        focusState = state;
        if (state == FocusState.Focused || state == FocusState.Failed)
            ThreadUtils.runLater(new Runnable() {
                // Captures the counter value as it is when the task is created.
                int currentFocusID = focusID;

                @Override
                public void run() {
                    if (currentFocusID == focusID) {
                        focusState = FocusState.Disabled;
                    }
                    // A redraw is posted even when the state was kept, which is harmless.
                    CaptureFinderBaseView.this.postInvalidate();
                }
            }, 1000, ui);
        postInvalidate();
    }

    public void setDebug(String string) {
        this.debug = string;
        postInvalidate();
    }

    public enum FocusState {
        /**
         * The colors are ARGB: opaque white, green and red. Disabled's 0 is never painted, because
         * onDraw skips that state.
         */
        Disabled(0), Focusing(0xffffffff), Focused(0xff00ff00), Failed(0xffff0000);
        public int color;

        private FocusState(int color) {
            this.color = color;
        }
    };
}
