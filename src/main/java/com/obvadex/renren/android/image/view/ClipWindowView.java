/*
 * Draws a movable, resizable crop window over an image and turns touch drags into changes of that
 * window, all in this view's own coordinates. The host sets the image bounds with
 * setImageRectAndWinRectF and the window with setClipRectF; onDraw then darkens the image outside
 * the window, outlines it, and shows thirds guides only while a drag is active. On ACTION_DOWN,
 * downIsHandler picks a corner, an edge, the interior or nothing; each ACTION_MOVE then gives
 * moveClip the step since the last event, keeps edges inside the image and refuses moves below the
 * minimum size. routeUpdate rotates both rectangles together, and getClipPoint undoes that
 * rotation to report the window as per-mille fractions of the image.
 */
package com.obvadex.renren.android.image.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obvadex.base.utils.L;
import com.obvadex.renren.android.image.utils.ClipMoveCallBack;
import com.obvadex.renren.android.image.utils.Handle;
import com.obvadex.renren.android.profile.personal.adapter.DimensionUtil;
import com.obvadex.renren.android.utils.UIUtils;

/**
 * 类描述：剪切窗口
 */
public class ClipWindowView extends View {

    /**
     * Current crop window in view pixels; drawing, hit testing and moveClip all read this one
     * object, and getClipRectF hands it out directly.
     */
    private RectF mClipRectF = new RectF();
    private RectF mWinRect = new RectF();
    /**
     * Image bounds in view pixels; drag steps never move a window edge outside it, and drawBg
     * darkens only inside it.
     */
    private RectF mImageRect = new RectF();
    /**
     * Scratch matrix shared by getClipPoint and routeUpdate; each of them resets it before use.
     */
    private Matrix mMatrix = new Matrix();
    private boolean isShow = true;
    /**
     * A single paint serves every draw method, so each one sets its own color, style and stroke
     * width before drawing.
     */
    private Paint mClipWindowPaint;
    /**
     * True from a DOWN that hits the window until UP; onDraw adds the thirds grid and points only
     * while it is set.
     */
    private boolean isTouch;
    /**
     * event down 点击的地方是否在裁剪框的角上
     */
    private Handle isHandler;
    /**
     * Position of the last touch event; it is updated after each move, so moveClip always works on
     * the step since the previous event rather than since DOWN.
     */
    private float eventStartX;
    private float eventStartY;
    private ClipMoveCallBack clipMoveCallBack;
    /**
     * Angle the clip and image rects are rotated by. getClipPoint rotates by its negative to get
     * back to the image's own frame.
     */
    private float mRoute;

    public ClipWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ClipWindowView(Context context) {
        this(context, null);
    }

    public ClipWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init() {
        mClipWindowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mClipWindowPaint.setColor(Color.WHITE);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        L.d("裁剪框的范围", mClipRectF.toString());
        // Nothing is drawn while the window or image has zero width (for example before the
        // rectangles are set) or after dismiss().
        if (mClipRectF.width() == 0 || (mImageRect.width() == 0) || !isShow) {
            return;
        }
        // Layer order matters: the dark mask goes first, then the outline, then the grid, with the
        // thick corners last so they sit on top.
        drawBg(canvas);
        drawOuterRect(canvas);
        if (isTouch) {
            drawCenterLine(canvas);
            drawCenterPoint(canvas);
        }
        drawAllAngle(canvas);
    }


    /**
     * 绘制剪切框外面的背景
     *
     * @param canvas
     */
    private void drawBg(Canvas canvas) {
        // The path holds the image rect clockwise and the window counter-clockwise, so under the
        // default non-zero winding fill the window becomes a hole and only the image area around
        // it is covered with semi-transparent black.
        mClipWindowPaint.setStyle(Paint.Style.FILL);
        mClipWindowPaint.setColor(Color.parseColor("#BB000000"));
        Path path = new Path();
        path.addRect(mImageRect, Path.Direction.CW);
        path.addRect(mClipRectF, Path.Direction.CCW);
        canvas.drawPath(path, mClipWindowPaint);

    }

    /**
     * 绘制剪切框的外框
     *
     * @param canvas
     */
    private void drawOuterRect(Canvas canvas) {
        // Thin 1dp outline along the window's edges.
        mClipWindowPaint.setColor(Color.WHITE);
        mClipWindowPaint.setStyle(Paint.Style.STROKE);
        mClipWindowPaint.setStrokeWidth(DimensionUtil.dpToPx(1));
        canvas.drawRect(mClipRectF, mClipWindowPaint);
    }

    /**
     * 剪切框 内部的分割点
     *
     * @param canvas
     */
    private void drawCenterPoint(Canvas canvas) {
        mClipWindowPaint.setStyle(Paint.Style.STROKE);
        mClipWindowPaint.setColor(Color.WHITE);
        // A 3dp stroke gives drawPoint a visible dot size.
        mClipWindowPaint.setStrokeWidth(DimensionUtil.dpToPx(3));

        // The four dots sit where the thirds lines cross: for a window with left 0, top 0 and a
        // 300×300 size they fall at (100,100), (200,100), (100,200) and (200,200).
        float[] pts = new float[]{
                mClipRectF.left + mClipRectF.width() / 3,
                mClipRectF.height() / 3 + mClipRectF.top
        };
        canvas.drawPoint(pts[0], pts[1], mClipWindowPaint);

        float[] pts2 = {
                mClipRectF.left + mClipRectF.width() * (2.f / 3),
                mClipRectF.height() / 3 + mClipRectF.top

        };
        canvas.drawPoint(pts2[0], pts2[1], mClipWindowPaint);

        float[] pts3 = {
                mClipRectF.left + mClipRectF.width() / 3,
                mClipRectF.height() * (2.f / 3) + mClipRectF.top
        };
        canvas.drawPoint(pts3[0], pts3[1], mClipWindowPaint);

        float[] pts4 = {
                mClipRectF.left + mClipRectF.width() * (2.f / 3),
                mClipRectF.height() * (2.f / 3) + mClipRectF.top
        };
        canvas.drawPoint(pts4[0], pts4[1], mClipWindowPaint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A DOWN outside every handle returns false below, so this gesture's MOVE and UP
                // events never reach this view.
                isTouch = true;
                eventStartX = event.getX();
                eventStartY = event.getY();
                // Hit testing uses the DOWN position that was just stored.
                isHandler = downIsHandler();
                if (isHandler == null) {
                    isTouch = false;
                    return false;
                }
                L.d("触摸的范围是哪里", String.valueOf(isHandler));
                break;
            case MotionEvent.ACTION_MOVE:
                // moveClip must run before the start position is refreshed, because it measures
                // the step from the previous position.
                moveClip(event);
                eventStartX = event.getX();
                eventStartY = event.getY();
                // The listener is told after every MOVE, even when moveClip rejects or limits the
                // step.
                if (clipMoveCallBack != null) {
                    clipMoveCallBack.onClipWindowMove();
                }
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                isTouch = false;
                postInvalidate();
                break;
        }
        // Every event other than a missed DOWN is consumed, which keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    /**
     * 移动剪切框
     *
     * @param event
     */
    private void moveClip(MotionEvent event) {
        if (isHandler == null) {
            return;
        }
        RectF tempRectF;
        float dx, dy;
        // Smallest width and height the window may shrink to, 65dp each.
        final int miniCropWidth = UIUtils.dip2px(65);
        final int miniCropHeight = UIUtils.dip2px(65);

        // Step since the previous event; a positive dx moves right and a positive dy moves down.
        dx = event.getX() - eventStartX;
        dy = event.getY() - eventStartY;

        // Changes go to a copy so that a step that would break the minimum size can be dropped
        // whole.
        tempRectF = new RectF(mClipRectF);

        switch (isHandler) {
            case TOP_LEFT:
                // Each edge checks strictly against the image edge and is left where it was, not
                // clamped, if it would cross: with image left 0, window left 10 and dx -15, the
                // new left -5 fails and left stays 10.
                float left = mClipRectF.left + dx;
                if (left > mImageRect.left) {
                    tempRectF.left = left;

                }
                float top = mClipRectF.top + dy;
                if (top > mImageRect.top) {
                    tempRectF.top = top;
                }

                break;
            case TOP_RIGHT:
                float top2 = mClipRectF.top + dy;
                if (top2 > mImageRect.top) {
                    tempRectF.top = top2;
                }
                float right = mClipRectF.right + dx;
                if (right < mImageRect.right) {
                    tempRectF.right = right;
                }

                break;
            case BOTTOM_LEFT:

                float bottom = mClipRectF.bottom + dy;
                if (bottom < mImageRect.bottom) {
                    tempRectF.bottom = bottom;
                }
                float left2 = mClipRectF.left + dx;
                if (left2 > mImageRect.left) {
                    tempRectF.left = left2;
                }

                break;
            case BOTTOM_RIGHT:
                float bottom3 = mClipRectF.bottom + dy;
                if (bottom3 < mImageRect.bottom) {
                    tempRectF.bottom = bottom3;
                }
                float right2 = mClipRectF.right + dx;
                if (right2 < mImageRect.right) {
                    tempRectF.right = right2;
                }

                break;
            case TOP:
                float top4 = mClipRectF.top + dy;
                if (top4 > mImageRect.top) {
                    tempRectF.top = top4;
                }
                break;
            case RIGHT:
                float right3 = mClipRectF.right + dx;
                if (right3 < mImageRect.right) {
                    tempRectF.right = right3;
                }
                break;
            case BOTTOM:
                float bottom2 = mClipRectF.bottom + dy;
                if (bottom2 < mImageRect.bottom) {
                    tempRectF.bottom = bottom2;
                }
                break;
            case LEFT:
                float left3 = mClipRectF.left + dx;
                if (left3 > mImageRect.left) {
                    tempRectF.left = left3;
                }
                break;

            case CENTER:
                float right4 = mClipRectF.right + dx;
                float left4 = mClipRectF.left + dx;
                // The whole window moves on each axis only if its leading edge stays inside the
                // image, so width and height never change here; a step past the image on one axis
                // is dropped while the other axis may still move.
                if (dx > 0) {
                    if (right4 < mImageRect.right) {
                        tempRectF.left = left4;
                        tempRectF.right = right4;
                    }
                } else {
                    if (left4 > mImageRect.left) {
                        tempRectF.left = left4;
                        tempRectF.right = right4;
                    }
                }
                float top3 = mClipRectF.top + dy;
                float bottom4 = mClipRectF.bottom + dy;
                if (dy > 0) {
                    if (bottom4 < mImageRect.bottom) {
                        tempRectF.top = top3;
                        tempRectF.bottom = bottom4;
                    }
                } else {
                    if (top3 > mImageRect.top) {
                        tempRectF.top = top3;
                        tempRectF.bottom = bottom4;

                    }
                }
                break;
            default:
                break;

        }

        // A too-small result drops the whole step, including any change on the other axis.
        if (tempRectF.width() < miniCropWidth) {
            //修正已达到最小值不再缩小
            return;
        }
        if (tempRectF.height() < miniCropHeight) {
            //修正已达到最小值不再缩小
            return;
        }
        // Only a step that passed both size checks reaches the live window.
        mClipRectF.set(tempRectF);

    }

    /**
     * ACTION_DOWN 时判断是否在一个角上
     *
     * @return
     */
    private Handle downIsHandler() {

        Handle activeHandle = null;
        // Touch tolerance of 24dp around corners and edges.
        final float widitdp = UIUtils.dip2px(24);

        // Order sets priority: corners win over edges, the left/right edges over top/bottom, and
        // the interior is tested last, so a touch near a corner resizes rather than moves.
        if (isInAngle(eventStartX, eventStartY, mClipRectF.left, mClipRectF.top, widitdp)) {
            activeHandle = Handle.TOP_LEFT;
        } else if (isInAngle(eventStartX, eventStartY, mClipRectF.right, mClipRectF.top, widitdp)) {
            activeHandle = Handle.TOP_RIGHT;
        } else if (isInAngle(eventStartX, eventStartY, mClipRectF.left, mClipRectF.bottom, widitdp)) {
            activeHandle = Handle.BOTTOM_LEFT;
        } else if (isInAngle(eventStartX, eventStartY, mClipRectF.right, mClipRectF.bottom, widitdp)) {
            activeHandle = Handle.BOTTOM_RIGHT;
        } else if (isInTopOrBottomStroke(eventStartX, eventStartY, mClipRectF.left, mClipRectF.top, mClipRectF.bottom
                , widitdp)) {
            // The helper named for top/bottom actually tests a vertical edge: x near the left edge
            // and y strictly between top and bottom.
            activeHandle = Handle.LEFT;
        } else if (isInTopOrBottomStroke(eventStartX, eventStartY, mClipRectF.right, mClipRectF.top, mClipRectF.bottom
                , widitdp)) {
            activeHandle = Handle.RIGHT;
        } else if (isInLeftOrRightStroke(eventStartX, eventStartY, mClipRectF.top, mClipRectF.left, mClipRectF.right
                , widitdp)) {
            // The helper named for left/right tests a horizontal edge: y near the top edge and x
            // strictly between left and right.
            activeHandle = Handle.TOP;
        } else if (isInLeftOrRightStroke(eventStartX, eventStartY, mClipRectF.bottom, mClipRectF.left, mClipRectF.right
                , widitdp)) {
            activeHandle = Handle.BOTTOM;
        } else if (isInCenter(eventStartX, eventStartY, mClipRectF.left, mClipRectF.top, mClipRectF.right, mClipRectF.bottom
        )) {
            activeHandle = Handle.CENTER;
        }
        return activeHandle;

    }

    /**
     * 判断event 是否在矩形框里面
     *
     * @return
     */
    private boolean isInCenter(float eventStartX, float eventStartY, float left, float top, float right, float bottom) {
        // Strict comparisons, so a touch exactly on an edge line does not count as inside.
        boolean isIn = false;
        if (eventStartX > left && eventStartX < right) {
            isIn = eventStartY > top && eventStartY < bottom;
        }
        return isIn;

    }


    /**
     * 判断 event 事件发生位置角是否在角上
     *
     * @param eventStartX
     * @param eventStartY
     * @param angleX      坐标点x
     * @param angleY      坐标点y
     * @param angleWidit  容错范围
     * @return
     */
    private boolean isInAngle(float eventStartX, float eventStartY, float angleX, float angleY, float angleWidit) {

        // A square hit area of side 2×angleWidit centred on the corner point, with edges included.
        return (Math.abs(eventStartX - angleX) <= angleWidit) && (Math.abs(eventStartY - angleY) <= angleWidit);

    }

    /**
     * @param eventStartX
     * @param eventStartY
     * @param strokeY
     * @param strokeStartX
     * @param strokeEndX
     * @param angleWidit
     * @return
     */
    private boolean isInLeftOrRightStroke(float eventStartX, float eventStartY, float strokeY, float strokeStartX, float strokeEndX,
                                          float angleWidit) {


        // True when y is within angleWidit of the horizontal line and x lies strictly between its
        // ends.
        return Math.abs(eventStartY - strokeY) <= angleWidit
                && eventStartX > strokeStartX && eventStartX < strokeEndX;
    }

    /**
     * 判断点击事件发送位置是否在左边线或者右边线
     *
     * @param eventStartX  点击事件 x
     * @param eventStartY  点击事件 y
     * @param strokeX      线的 x
     * @param strokeStartY 线的 startY
     * @param strokeEndY   线的 endY
     * @param angleWidit   误差范围
     * @return
     */
    private boolean isInTopOrBottomStroke(float eventStartX, float eventStartY, float strokeX, float strokeStartY, float strokeEndY,
                                          float angleWidit) {
        // True when x is within angleWidit of the vertical line and y lies strictly between its
        // ends.
        return Math.abs(eventStartX - strokeX) <= angleWidit && eventStartY > strokeStartY && eventStartY < strokeEndY;

    }


    /**
     * 绘制裁剪区域的外框 -每个角
     */
    private void drawAllAngle(Canvas canvas) {

        mClipWindowPaint.setColor(Color.WHITE);
        mClipWindowPaint.setStyle(Paint.Style.STROKE);
        mClipWindowPaint.setStrokeWidth(DimensionUtil.dpToPx(3));

        // Each corner is drawn as one horizontal and one vertical 24dp segment of 3dp stroke; the
        // vertical segments sit 2dp inside the left and right edges.
        float cornerLength = DimensionUtil.dpToPx(24);
        float cornerInset = DimensionUtil.dpToPx(2);
        // top-left
        float[] pts1 = new float[]{
                mClipRectF.left, mClipRectF.top,
                mClipRectF.left + cornerLength, mClipRectF.top
        };
        canvas.drawLine(pts1[0], pts1[1], pts1[2], pts1[3], mClipWindowPaint);
        // top-right
        float[] pts2 = new float[]{
                mClipRectF.right - cornerLength, mClipRectF.top,
                mClipRectF.right, mClipRectF.top
        };
        canvas.drawLine(pts2[0], pts2[1], pts2[2], pts2[3], mClipWindowPaint);

        // 竖线补上
        //TOP-RIGHT
        float[] pts22 = new float[]{
                mClipRectF.right - cornerInset, mClipRectF.top,
                mClipRectF.right - cornerInset, mClipRectF.top + cornerLength,

        };
        // Vertical segment at the top-right corner, running down from the top edge.
        canvas.drawLine(pts22[0], pts22[1], pts22[2], pts22[3], mClipWindowPaint);

        //Bottom-right
        float[] pts23 = new float[]{
                mClipRectF.right - cornerInset, mClipRectF.bottom - cornerLength,
                mClipRectF.right - cornerInset, mClipRectF.bottom,
        };
        canvas.drawLine(pts23[0], pts23[1], pts23[2], pts23[3], mClipWindowPaint);

        // 底部右角
        float[] pts3 = new float[]{
                mClipRectF.right - cornerLength, mClipRectF.bottom,
                mClipRectF.right, mClipRectF.bottom
        };
        canvas.drawLine(pts3[0], pts3[1], pts3[2], pts3[3], mClipWindowPaint);
        //底部左角
        float[] pts4 = new float[]{
                mClipRectF.left, mClipRectF.bottom,
                mClipRectF.left + cornerLength, mClipRectF.bottom
        };
        canvas.drawLine(pts4[0], pts4[1], pts4[2], pts4[3], mClipWindowPaint);

        //补上
        //Bottom-left
        float[] pts41 = new float[]{
                mClipRectF.left + cornerInset, mClipRectF.bottom - cornerLength,
                mClipRectF.left + cornerInset, mClipRectF.bottom,
        };
        canvas.drawLine(pts41[0], pts41[1], pts41[2], pts41[3], mClipWindowPaint);

        //Top-Left
        float[] pts42 = new float[]{
                mClipRectF.left + cornerInset, mClipRectF.top,
                mClipRectF.left + cornerInset, mClipRectF.top + cornerLength,
        };
        canvas.drawLine(pts42[0], pts42[1], pts42[2], pts42[3], mClipWindowPaint);
    }

    /**
     * 绘制裁剪框内小格
     *
     * @param canvas
     */
    private void drawCenterLine(Canvas canvas) {
        mClipWindowPaint.setStyle(Paint.Style.STROKE);
        // Half-transparent white lines split the window into thirds each way; for a window from
        // top 0 to bottom 300 the horizontal lines fall at y 100 and 200.
        mClipWindowPaint.setColor(Color.parseColor("#7FFFFFFF"));
        mClipWindowPaint.setStrokeWidth(DimensionUtil.dpToPx(1));
        float[] pts1 = new float[]{
                mClipRectF.left, mClipRectF.height() / 3 + mClipRectF.top,
                mClipRectF.right, mClipRectF.height() / 3 + mClipRectF.top
        };
        canvas.drawLine(pts1[0], pts1[1], pts1[2], pts1[3], mClipWindowPaint);

        float[] pts2 = {
                mClipRectF.left, mClipRectF.height() * (2.f / 3) + mClipRectF.top,
                mClipRectF.right, mClipRectF.height() * (2.f / 3) + mClipRectF.top

        };
        canvas.drawLine(pts2[0], pts2[1], pts2[2], pts2[3], mClipWindowPaint);

        float[] pts3 = {
                mClipRectF.width() / 3 + mClipRectF.left, mClipRectF.top,
                mClipRectF.width() / 3 + mClipRectF.left, mClipRectF.bottom
        };
        canvas.drawLine(pts3[0], pts3[1], pts3[2], pts3[3], mClipWindowPaint);

        float[] pts4 = {
                mClipRectF.width() * (2.f / 3) + mClipRectF.left, mClipRectF.top,
                mClipRectF.width() * (2.f / 3) + mClipRectF.left, mClipRectF.bottom

        };
        canvas.drawLine(pts4[0], pts4[1], pts4[2], pts4[3], mClipWindowPaint);
    }

    /**
     * 设置裁剪框
     *
     * @param rectF
     */
    public void setClipRectF(RectF rectF) {
        // Copies the values, so later changes to the caller's rect do not move the window.
        mClipRectF.set(rectF);
        postInvalidate();
    }

    /**
     * 设置初始化图片框
     *
     * @param mImageRectF
     * @param mWinRectF   　窗口
     */
    public void setImageRectAndWinRectF(RectF mImageRectF, RectF mWinRectF) {
        mImageRect.set(mImageRectF);
        // The given rect is unrotated, so the next routeUpdate rotates from 0.
        mRoute = 0;
        // Only the size of the window rect is kept, placed at the origin.
        mWinRect.set(0, 0, mWinRectF.width(), mWinRectF.height());
        postInvalidate();
    }

    /**
     * 返回裁剪框
     */
    public RectF getClipRectF() {
        // Returns the live internal rect, not a copy; writing to it changes the window without a
        // redraw.
        return mClipRectF;
    }

    /**
     * 获取剪切点 放回左上角和右下角的点
     */
    public float[] getClipPoint() {
        float[] point = new float[4];
        float scale = 1;

        // The scale stays 1, so only the rotation has an effect; rotating by -mRoute around the
        // image centre puts both rects back into the image's unrotated frame.
        mMatrix.reset();
        mMatrix.postRotate(-mRoute, mImageRect.centerX(), mImageRect.centerY()); //旋转图片
        mMatrix.postScale(scale, scale, mImageRect.centerX(), mImageRect.centerY());//缩放图片
        // mapRect writes the rotated bounding box into copies, so the clip and image rects keep
        // their current frame.
        RectF clipRect = new RectF(mClipRectF);
        RectF imageRect = new RectF(mImageRect);
        mMatrix.mapRect(clipRect);
        mMatrix.mapRect(imageRect);

        // Results are in per-mille of the image size: image left 0 and width 400 with window left
        // 100 and right 300 give 250 and 750. An image rect of zero width or height makes these
        // float divisions give infinity or NaN.
        point[0] = (clipRect.left - imageRect.left) / imageRect.width() * 1000;
        point[1] = (clipRect.top - imageRect.top) / imageRect.height() * 1000;
        point[2] = (clipRect.right - imageRect.left) / imageRect.width() * 1000;
        point[3] = (clipRect.bottom - imageRect.top) / imageRect.height() * 1000;

        return point;
    }

    /**
     * 图片旋转角度
     *
     * @param route
     * @param scale
     */
    public void routeUpdate(float route, float scale) {
        // Rotates by the difference from the current angle around the image centre; going from 0
        // to 90 rotates by 90, and a later call with 90 rotates by 0.
        mMatrix.reset();
        mMatrix.postRotate(route - mRoute, mImageRect.centerX(), mImageRect.centerY());
        // mapRect replaces each rect in place with the axis-aligned bounds of its rotated form, so
        // the window and image turn together.
        mMatrix.mapRect(mClipRectF);
        mMatrix.mapRect(mImageRect);
        // Stored only after mapping, because the difference above needs the previous angle.
        mRoute = route;

    }

    /**
     * 消失裁剪框
     */
    public void dismiss() {

        // Hides the window without clearing its rectangles; show() brings back the same state.
        isShow = false;
        postInvalidate();

    }

    /**
     * 展示裁剪框
     */
    public void show() {

        isShow = true;
        postInvalidate();
    }

    /**
     * 设置图片旋转角度
     */
    public void setImageRote(float targetRotate) {
        // Rotation only; the scale argument passed here is 1.
        routeUpdate(targetRotate, 1);

        postInvalidate();
    }

    /**
     * 重置 裁剪框
     */
    public void resetClip() {
        // Sets the window to cover the whole current image rect.
        mClipRectF.set(mImageRect);
        postInvalidate();
    }

    /**
     * 注册裁剪框 移动监听；
     *
     * @param clipMoveCallBack
     */
    public void registerMoveCallBack(ClipMoveCallBack clipMoveCallBack) {

        // Stores only one listener; a new registration replaces the previous one, and null stops
        // the calls.
        this.clipMoveCallBack = clipMoveCallBack;
    }


}
