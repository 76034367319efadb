/*
 * A View that records freehand strokes from touch events handed to drawOnCanvas and repaints them.
 * A single-finger gesture builds the current `stroke` through touch_start, touch_move and
 * touch_up; on release the stroke is appended to mStrokes. onDraw paints finished strokes in
 * order, then the one in progress. A second finger sets mode to ZOOM, so later moves stop
 * extending the stroke until the next ACTION_DOWN. undoStroke drops the most recent stroke.
 */
package com.obvadex.renren.android.ui.emotion.privacyimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

public class CanvasView extends View {
    /**
     * Null between gestures; created on ACTION_DOWN and cleared by touch_up.
     */
    private Stroke stroke;// 表示当前拖动的笔触
    private int currentColor = Color.RED;
    private boolean isStroke = false;
    private Point downPoint, lastPoint;
    private ArrayList<Stroke> mStrokes = new ArrayList<Stroke>();
    private Paint paint = new Paint();
    /**
     * Set to DRAG on ACTION_DOWN and ZOOM on ACTION_POINTER_DOWN; only ACTION_MOVE reads it.
     */
    private int mode = DRAG;

    private static final int DRAG = 0; // 拖动
    private static int ZOOM = 1; // 缩放

    private static final float TOUCH_TOLERANCE = 10f;
    private static final float TOUCH_MIN = 1.0f;

    public CanvasView(Context context) {
        super(context);
    }

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanvasView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStrokes == null) {
            return;
        }
        Iterator<Stroke> iterator = mStrokes.iterator();
        if (iterator == null) {
            return;
        }
        // Oldest strokes are painted first, so later strokes cover earlier ones where they
        // overlap.
        while (iterator.hasNext()) {
            Stroke str = iterator.next();
            // Null entries are skipped.
            if (str != null) {
                str.draw(canvas);
            }
        }
        // The unfinished stroke is drawn last, on top of every committed one.
        if (stroke != null) {
            stroke.draw(canvas);
        }
    }

    /**
     * 根据触摸事件在canvas上跟踪绘制笔触，多指按下后不再绘制
     */
    public void drawOnCanvas(MotionEvent e) {
        if (e == null)
            return;
        float x = e.getX();
        float y = e.getY();
        // ACTION_MASK strips the pointer-index bits, so ACTION_POINTER_DOWN matches for any extra
        // finger; getX and getY read the first pointer.
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Log.d("dd", "ACTION_DOWN");
                mode = DRAG;
                touch_start(x, y);
                // postInvalidate schedules onDraw and may be called from a thread other than the
                // UI thread.
                postInvalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.d("dd", "ACTION_POINTER_DOWN");
                mode = ZOOM;
                break;
            case MotionEvent.ACTION_MOVE:
                // 第一个手指抬起前有第二个手指按下，之后虽然第一个手指一直未抬起，但应被判定为缩放操作
                if (mode == ZOOM){
                    break;
                }else {
                    Log.d("dd", "ACTION_MOVE");
                    touch_move(x, y);
                    postInvalidate();
                }
                break;
            // Mode is not checked here, so a stroke begun before a second finger went down is
            // still committed on release.
            case MotionEvent.ACTION_UP:
                touch_up(x, y);
                postInvalidate();
                break;
        }
    }

    /**
     * 触摸开始，初始化数据结构，标志点为当前触摸的点。并将初始点作为path的起点。
     */
    private void touch_start(float x, float y) {
        try {
            Log.d("d", "canvas touch start:X" + x + "----Y:" + y);
            // The colour is captured at gesture start, so setColor during a gesture affects only
            // the next stroke.
            stroke = new Stroke(currentColor);
            lastPoint = new Point((int) x, (int) y);
            if (stroke.p != null) {
                stroke.p.moveTo(lastPoint.x, lastPoint.y);
                stroke.p.lineTo(lastPoint.x, lastPoint.y);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 以上一个点为控制点，用二次曲线连到与当前点的中点，并将当前点设为lastPoint。
     */
    private void touch_move(float x, float y) {
        isStroke = true;
        // Without a prior touch_start lastPoint is null, so the curve's control point falls back
        // to the origin (0, 0).
        int lastx = 0;
        int lasty = 0;
        if (lastPoint != null) {
            lastx = lastPoint.x;
            lasty = lastPoint.y;
        }
        if (stroke != null && stroke.p != null) {
            // Curves to the midpoint of the last and new points, e.g. last (10, 20) and new (30,
            // 40) give control (10, 20) and end (20, 30), which smooths the line between samples.
            stroke.p.quadTo(lastx, lasty, (x + lastx) / 2, (y + lasty) / 2);
        }
        if (lastPoint != null) {
            lastPoint.x = (int) x;
            lastPoint.y = (int) y;
        }
    }

    /**
     * Commits the current stroke and resets all gesture state; x and y are ignored, so the line
     * ends at the last midpoint, not at the release point.
     */
    public void touch_up(float x, float y) {
        // Adds the stroke only when one is in progress.
        if (mStrokes != null && stroke != null)
            mStrokes.add(stroke);

        downPoint = null;
        stroke = null;
        isStroke = false;
        lastPoint = null;
    }

    public void setColor(int color) {
        currentColor = color;
        paint.setColor(currentColor);
    }

    public int getCurrentColor() {
        return currentColor;
    }

    /**
     * Returns the colour of the stroke that becomes last after removal, e.g. strokes [red, blue]
     * drop blue and return red. Returns -1 with nothing removed when the list is empty or its last
     * entry or that entry's markPaint is null, and also -1 when the removal empties the list.
     */
    public int undoStroke() {
        if (mStrokes == null || mStrokes.size() == 0){
            return -1;
        }
        if( mStrokes.get(mStrokes.size() - 1)  == null){
            return -1;
        }else if( mStrokes.get(mStrokes.size() - 1).markPaint ==null){
            return -1;
        }
        mStrokes.remove(mStrokes.size() - 1);
        postInvalidate();
        if(mStrokes.size() == 0){
            return -1;
        }
        return mStrokes.get(mStrokes.size() - 1).markPaint.getColor();
    }

    /**
     * True whenever any stroke is recorded, even if undoStroke would refuse because the last
     * entry's markPaint is null.
     */
    public boolean hasUndoStrok() {
        return !(mStrokes == null || mStrokes.size() == 0);
    }
}
