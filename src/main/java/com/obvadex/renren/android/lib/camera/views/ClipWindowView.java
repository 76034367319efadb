/*
 * Draws a crop frame over an image area and lets the user drag its corners, edges or interior to
 * resize or move it. The state is two rectangles in view coordinates: the image bounds, set by
 * setImageRectAndWinRectF, and the crop frame, set by setClipRectF. setClipRectF reads the image
 * bounds when square mode is on, so the image should be set first. On ACTION_DOWN the touch code
 * picks a handle, and moveClip then applies each finger delta, keeping the frame inside the image
 * and at least 65dp per side. rotateClipWindow rotates and scales both rectangles around the image
 * centre, and getClipPoint undoes the stored rotation to report the frame in thousandths of the
 * image size.
 */
package com.obvadex.renren.android.lib.camera.views;

import android.annotation.SuppressLint;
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

import com.obvadex.base.utils.DimensionUtils;
import com.obvadex.base.utils.L;
import com.obvadex.renren.android.lib.camera.beans.ClipPlace;
import com.obvadex.renren.android.lib.camera.listeners.OnClipWindowListener;

public class ClipWindowView extends View {
    private Paint mClipWindowPaint;
    /**
     * Crop frame in view coordinates. onDraw draws nothing while its width is zero.
     */
    private RectF mClipRectF = new RectF();
    /**
     * Image bounds in view coordinates. Every drag in moveClip is limited to stay strictly inside
     * them.
     */
    private RectF mImageRect = new RectF();
    /**
     * True while a gesture that started on a handle is in progress. It turns on the thirds grid
     * and the grid points in onDraw.
     */
    private boolean isTouch;
    /**
     * Handle picked on ACTION_DOWN by downIsHandler. Null means the press hit no handle, and
     * moveClip then does nothing.
     */
    private ClipPlace mClipPlace;
    /**
     * Last touch position. It is updated after every move, so each move applies only the delta
     * since the previous event, not since the press.
     */
    private float eventStartX;
    private float eventStartY;
    private boolean isShow = true;
    /**
     * Read only inside setClipRectF, so changing it does not reshape a frame that is already set.
     */
    private boolean clipWindowIsSquare;

    private OnClipWindowListener onClipWindowListener;
    /**
     * Scratch matrix shared by rotateClipWindow and getClipPoint. Each of them resets it before
     * use.
     */
    private Matrix mMatrix;
    /**
     * Absolute rotation in degrees last passed to rotateClipWindow. It turns the next request into
     * a relative turn, and getClipPoint uses it to undo the rotation.
     */
    private float mRoute;

    public ClipWindowView(Context context) {
        super(context);
        mMatrix = new Matrix();
        init(context);
    }

    public ClipWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMatrix = new Matrix();
        init(context);
    }

    public ClipWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMatrix = new Matrix();
        init(context);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        // One Paint is shared by every draw helper. Each helper sets its own style, colour and
        // stroke width before drawing, so no settings leak from one helper to the next.
        mClipWindowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mClipWindowPaint.setColor(Color.WHITE);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        L.d("裁剪框的范围",mClipRectF.toString());
        // Skips drawing until both rectangles have a nonzero width, and while dismiss() has hidden
        // the frame.
        if (mClipRectF.width() == 0 || mImageRect.width() == 0 || !isShow) {
            return;
        }
        // Order matters. The dark backdrop goes under the outline, and the corner marks are drawn
        // last so they sit on top of the outline and the grid.
        drawBg(canvas);
        drawOuterRect(canvas);
        if (isTouch) {
            drawCenterLine(canvas);
            drawCenterPoint(canvas);
        }
        drawAllAngle(canvas);
    }

    /**
     * 绘制背景
     *
     * @param canvas
     */
    private void drawBg(Canvas canvas) {
        mClipWindowPaint.setStyle(Paint.Style.FILL);
        mClipWindowPaint.setColor(Color.parseColor("#BB000000"));
        // The image rectangle is wound clockwise and the frame counterclockwise. Under the path's
        // default non-zero fill rule the two cancel inside the frame, so only the image area
        // outside the frame is darkened.
        Path mPath = new Path();
        mPath.addRect(mImageRect, Path.Direction.CW);
        mPath.addRect(mClipRectF, Path.Direction.CCW);
        canvas.drawPath(mPath, mClipWindowPaint);
    }

    /**
     * 绘制裁剪框
     *
     * @param canvas
     */
    private void drawOuterRect(Canvas canvas) {
        mClipWindowPaint.setColor(Color.WHITE);
        mClipWindowPaint.setStyle(Paint.Style.STROKE);
        mClipWindowPaint.setStrokeWidth(DimensionUtils.instance().dip2px(getContext(), 1.0f));
        canvas.drawRect(mClipRectF, mClipWindowPaint);
    }

    /**
     * 绘制中心点
     *
     * @param canvas
     */
    private void drawCenterPoint(Canvas canvas) {
        mClipWindowPaint.setStyle(Paint.Style.STROKE);
        mClipWindowPaint.setColor(Color.WHITE);
        mClipWindowPaint.setStrokeWidth(DimensionUtils.instance().dip2px(getContext(), 3.0f));
        // The points mark the four crossings of the thirds grid. For example, frame left 100 and
        // width 300 put the points at x 200 and x 300.
        final float[] leftTopPoint = new float[]{mClipRectF.left + mClipRectF.width() / 3,
                mClipRectF.height() / 3 + mClipRectF.top};
        canvas.drawPoint(leftTopPoint[0], leftTopPoint[1], mClipWindowPaint);

        final float[] rightTopPoint = new float[]{mClipRectF.left + mClipRectF.width() * (2f / 3),
                mClipRectF.height() / 3 + mClipRectF.top};
        canvas.drawPoint(rightTopPoint[0], rightTopPoint[1], mClipWindowPaint);

        final float[] leftBottomPoint = new float[]{mClipRectF.left + mClipRectF.width() / 3,
                mClipRectF.height() * (2f / 3) + mClipRectF.top};
        canvas.drawPoint(leftBottomPoint[0], leftBottomPoint[1], mClipWindowPaint);


        final float[] rightBottomPoint = new float[]{mClipRectF.left + mClipRectF.width() * (2f / 3),
                mClipRectF.height() * (2f / 3) + mClipRectF.top};
        canvas.drawPoint(rightBottomPoint[0], rightBottomPoint[1], mClipWindowPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouch = true;
                eventStartX = event.getX();
                eventStartY = event.getY();
                mClipPlace = downIsHandler();
                // Returning false for ACTION_DOWN when no handle is hit means this view does not
                // take the gesture, so the later events of that gesture are not delivered here.
                if (mClipPlace == null) {
                    isTouch = false;
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                isTouch = true;
                // moveClip reads the previous eventStart values, so they must be overwritten only
                // after it returns.
                moveClip(event);
                eventStartX = event.getX();
                eventStartY = event.getY();
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel hides the grid and redraws. mClipPlace stays set until the next
                // ACTION_DOWN.
                isTouch = false;
                postInvalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 滑动裁剪框
     *
     * @param event
     */
    private void moveClip(MotionEvent event) {
        if (mClipPlace == null) {
            return;
        }
        // The listener is told on every move event, even when the move is then rejected by the
        // size check.
        if (onClipWindowListener != null) {
            onClipWindowListener.onClipWindowMoveListener();
        }
        // Minimum frame size in pixels, 65dp on each axis.
        final int clipMinWidth = DimensionUtils.instance().dip2px(getContext(), 65.0f);
        final int clipMinHeight = DimensionUtils.instance().dip2px(getContext(), 65.0f);
        float xOffset = event.getX() - eventStartX;
        float yOffset = event.getY() - eventStartY;
        // Changes go to a copy, so a move that would make the frame too small can be dropped as a
        // whole.
        final RectF mTmpRect = new RectF(mClipRectF);
        switch (mClipPlace) {
            case TOP_LEFT:
                // Each edge moves only if its new value stays strictly inside the image; otherwise
                // it keeps its old value instead of snapping to the image edge. For example, with
                // image left 0, frame left 10 and xOffset -15, the new left is -5, so the left
                // edge stays at 10.
                if (mClipRectF.left + xOffset > mImageRect.left) {
                    mTmpRect.left = mClipRectF.left + xOffset;
                }
                if (mClipRectF.top + yOffset > mImageRect.top) {
                    mTmpRect.top = mClipRectF.top + yOffset;
                }
                break;
            case TOP_RIGHT:
                if (mClipRectF.top + yOffset > mImageRect.top) {
                    mTmpRect.top = mClipRectF.top + yOffset;
                }
                if (mClipRectF.right + xOffset < mImageRect.right) {
                    mTmpRect.right = mClipRectF.right + xOffset;
                }
                break;
            case BOTTOM_LEFT:
                if (mClipRectF.bottom + yOffset < mImageRect.bottom) {
                    mTmpRect.bottom = mClipRectF.bottom + yOffset;
                }
                if (mClipRectF.left + xOffset > mImageRect.left) {
                    mTmpRect.left = mClipRectF.left + xOffset;
                }
                break;
            case BOTTOM_RIGHT:
                if (mClipRectF.bottom + yOffset < mImageRect.bottom) {
                    mTmpRect.bottom = mClipRectF.bottom + yOffset;
                }
                if (mClipRectF.right + xOffset < mImageRect.right) {
                    mTmpRect.right = mClipRectF.right + xOffset;
                }
                break;
            // CENTER moves both edges of an axis together, checking only the edge that leads in
            // the direction of travel, so the frame slides without changing size. Each axis is
            // checked on its own, so a diagonal drag against one side still slides along the other
            // axis.
            case CENTER:
                float right = mClipRectF.right + xOffset;
                float left = mClipRectF.left + xOffset;
                if (xOffset > 0) {
                    if (right < mImageRect.right) {
                        mTmpRect.right = right;
                        mTmpRect.left = left;
                    }
                } else {
                    if (left > mImageRect.left) {
                        mTmpRect.right = right;
                        mTmpRect.left = left;
                    }
                }
                float bottom = mClipRectF.bottom + yOffset;
                float top = mClipRectF.top + yOffset;
                if (yOffset > 0) {
                    if (bottom < mImageRect.bottom) {
                        mTmpRect.top = top;
                        mTmpRect.bottom = bottom;
                    }
                } else {
                    if (top > mImageRect.top) {
                        mTmpRect.top = top;
                        mTmpRect.bottom = bottom;
                    }
                }
                break;
            // A side handle moves one edge along its own axis and ignores the offset on the other
            // axis.
            case LEFT:
                left = mClipRectF.left + xOffset;
                if (left > mImageRect.left) {
                    mTmpRect.left = left;
                }
                break;
            case TOP:
                top = mClipRectF.top + yOffset;
                if (top > mImageRect.top) {
                    mTmpRect.top = top;
                }
                break;

            case RIGHT:
                right = mClipRectF.right + xOffset;
                if (right < mImageRect.right) {
                    mTmpRect.right = right;
                }
                break;
            case BOTTOM:
                bottom = mClipRectF.bottom + yOffset;
                if (bottom < mImageRect.bottom) {
                    mTmpRect.bottom = bottom;
                }
                break;
            default:
                break;
        }

        // The size check runs on the result. A rejected move leaves the frame unchanged, but
        // onTouchEvent still advances eventStart past it.
        if (mTmpRect.width() < clipMinWidth || mTmpRect.height() < clipMinHeight) {
            return;
        }
        mClipRectF.set(mTmpRect);
    }

    /**
     * 判断事件处理
     *
     * @return
     */
    private ClipPlace downIsHandler() {
        ClipPlace clipPlace = null;
        final float leftRangeX, rightRangeX;
        // Both hit ranges are 24dp, the same length as the corner marks drawn in drawAllAngle.
        leftRangeX = rightRangeX = DimensionUtils.instance().dip2px(getContext(), 24.0f);
        // The tests run in priority order: corners first, so a press near a corner resizes two
        // edges even though it is also near an edge. Next come the left and right edges, then the
        // top and bottom edges, then the interior. A press outside every zone returns null.
        if (isInAngle(eventStartX, eventStartY, mClipRectF.left, mClipRectF.top, leftRangeX)) {
            //左上角
            clipPlace = ClipPlace.TOP_LEFT;
        } else if (isInAngle(eventStartX, eventStartY, mClipRectF.right, mClipRectF.top, rightRangeX)) {
            //右上角
            clipPlace = ClipPlace.TOP_RIGHT;
        } else if (isInAngle(eventStartX, eventStartY, mClipRectF.left, mClipRectF.bottom, leftRangeX)) {
            //左下角
            clipPlace = ClipPlace.BOTTOM_LEFT;
        } else if (isInAngle(eventStartX, eventStartY, mClipRectF.right, mClipRectF.bottom, rightRangeX)) {
            //右下角
            clipPlace = ClipPlace.BOTTOM_RIGHT;
        } else if (isInTopOrBottomStroke(eventStartX, eventStartY, mClipRectF.left, mClipRectF.top,
                mClipRectF.bottom, leftRangeX)) {
            //左边
            clipPlace = ClipPlace.LEFT;
        } else if (isInTopOrBottomStroke(eventStartX, eventStartY, mClipRectF.right, mClipRectF.top,
                mClipRectF.bottom, rightRangeX)) {
            //右边
            clipPlace = ClipPlace.RIGHT;
        } else if (isInLeftOrRightStroke(eventStartX, eventStartY, mClipRectF.top, mClipRectF.left,
                mClipRectF.right, rightRangeX)) {
            //顶部
            clipPlace = ClipPlace.TOP;
        } else if (isInLeftOrRightStroke(eventStartX, eventStartY, mClipRectF.bottom, mClipRectF.left,
                mClipRectF.right, rightRangeX)) {
            //底部
            clipPlace = ClipPlace.BOTTOM;
        } else if (isInCenter(eventStartX, eventStartY, mClipRectF.left, mClipRectF.top,
                mClipRectF.right, mClipRectF.bottom)) {
            clipPlace = ClipPlace.CENTER;
        }
        return clipPlace;
    }

    /**
     * The comparisons are strict, so a press exactly on the frame border does not count as the
     * interior.
     */
    private boolean isInCenter(float eventX, float eventY, float left, float top, float right, float bottom) {
        if (eventX > left && eventX < right) {
            if (eventY > top && eventY < bottom) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断事件在角上
     *
     * @param eventStartX
     * @param eventStartY
     * @param anchorX
     * @param anchorY
     * @param rangeWidth
     * @return
     */
    private boolean isInAngle(float eventStartX, float eventStartY, float anchorX, float anchorY,
                              float rangeWidth) {
        // The corner zone is an inclusive square of side 2*rangeWidth centred on the anchor. For
        // example, with range 48 and anchor (100,100), a press at (140,60) matches.
        float xDistanceOfTranslate = Math.abs(eventStartX - anchorX);
        float yDistanceOfTranslate = Math.abs(eventStartY - anchorY);
        if (xDistanceOfTranslate <= rangeWidth && yDistanceOfTranslate <= rangeWidth) {
            return true;
        }
        return false;
    }

    /**
     * 判断事件在垂直方向
     *
     * @param eventStartX
     * @param eventStartY
     * @param anchorX
     * @param startY
     * @param endY
     * @param rangeX
     * @return
     */
    private boolean isInLeftOrRightStroke(float eventStartX, float eventStartY, float anchorX,
                                          float startY, float endY, float rangeX) {
        // Returns true when y is within rangeX of the anchor and x lies strictly between the two
        // bounds. downIsHandler passes the top or bottom edge as the anchor and the frame's left
        // and right as the bounds.
        if (Math.abs(eventStartY - anchorX) <= rangeX && eventStartX > startY && eventStartX < endY) {
            return true;
        }
        return false;
    }

    /**
     * 判断事件在水平方向
     *
     * @param eventStartX
     * @param eventStartY
     * @param anchorY
     * @param startX
     * @param endX
     * @param rangeY
     * @return
     */
    private boolean isInTopOrBottomStroke(float eventStartX, float eventStartY, float anchorY,
                                          float startX, float endX, float rangeY) {
        // Returns true when x is within rangeY of the anchor and y lies strictly between the two
        // bounds. downIsHandler passes the left or right edge as the anchor and the frame's top
        // and bottom as the bounds.
        if (Math.abs(eventStartX - anchorY) <= rangeY && eventStartY > startX && eventStartY < endX) {
            return true;
        }
        return false;
    }

    /**
     * 绘制角
     *
     * @param canvas
     */
    private void drawAllAngle(Canvas canvas) {
        mClipWindowPaint.setColor(Color.WHITE);
        mClipWindowPaint.setStyle(Paint.Style.STROKE);
        mClipWindowPaint.setStrokeWidth(DimensionUtils.instance().dip2px(getContext(), 3.0f));
        // Each corner is drawn as two 24dp segments with a 3dp stroke. One runs along the
        // horizontal edge, and the other runs along the vertical edge, inset 2dp into the frame.
        float widthOfLine = DimensionUtils.instance().dip2px(getContext(), 24.0f);
        float spaceOfLine = DimensionUtils.instance().dip2px(getContext(), 2.0f);
        //左上
        float[] startLeftTop = new float[]{mClipRectF.left, mClipRectF.top};
        float[] stopLeftTop = new float[]{mClipRectF.left + widthOfLine, mClipRectF.top};
        canvas.drawLine(startLeftTop[0], startLeftTop[1], stopLeftTop[0], stopLeftTop[1],
                mClipWindowPaint);
        //右上
        float[] startRightTop = new float[]{mClipRectF.right - widthOfLine, mClipRectF.top};
        float[] stopRightTop = new float[]{mClipRectF.right, mClipRectF.top};
        canvas.drawLine(startRightTop[0], startRightTop[1], stopRightTop[0],
                stopRightTop[1], mClipWindowPaint);

        // Vertical half of the top-right corner, inset 2dp left of the right edge.
        float[] startTopRight = new float[]{mClipRectF.right - spaceOfLine, mClipRectF.top};
        float[] stopTopRight = new float[]{mClipRectF.right - spaceOfLine,
                mClipRectF.top + widthOfLine};
        canvas.drawLine(startTopRight[0], startTopRight[1], stopTopRight[0],
                stopTopRight[1], mClipWindowPaint);
        //右下
        float[] startRightBottom = new float[]{mClipRectF.right - spaceOfLine, mClipRectF.bottom
                - widthOfLine};
        float[] stopRightBottom = new float[]{mClipRectF.right - spaceOfLine, mClipRectF
                .bottom};
        canvas.drawLine(startRightBottom[0], startRightBottom[1], stopRightBottom[0],
                stopRightBottom[1], mClipWindowPaint);

        float[] startBottomRight = new float[]{mClipRectF.right - widthOfLine, mClipRectF.bottom};
        float[] stopBottomRight = new float[]{mClipRectF.right, mClipRectF.bottom};
        canvas.drawLine(startBottomRight[0], startBottomRight[1], stopBottomRight[0],
                stopBottomRight[1], mClipWindowPaint);
        //左下
        float[] startLeftBottom = new float[]{mClipRectF.left, mClipRectF.bottom};
        float[] stopLeftBottom = new float[]{mClipRectF.left + widthOfLine, mClipRectF.bottom};
        canvas.drawLine(startLeftBottom[0], startLeftBottom[1], stopLeftBottom[0],
                stopLeftBottom[1], mClipWindowPaint);

        float[] startBottomLeft = new float[]{mClipRectF.left + spaceOfLine, mClipRectF.bottom
                - widthOfLine};
        float[] stopBottomLeft = new float[]{mClipRectF.left + spaceOfLine, mClipRectF.bottom};
        canvas.drawLine(startBottomLeft[0], startBottomLeft[1], stopBottomLeft[0],
                stopBottomLeft[1], mClipWindowPaint);

        float[] startTopLeft = new float[]{mClipRectF.left + spaceOfLine, mClipRectF.top};
        float[] stopTopLeft = new float[]{mClipRectF.left + spaceOfLine,
                mClipRectF.top + widthOfLine};
        canvas.drawLine(startTopLeft[0], startTopLeft[1], stopTopLeft[0], stopTopLeft[1],
                mClipWindowPaint);
    }

    /**
     * 绘制中心分界线
     *
     * @param canvas
     */
    private void drawCenterLine(Canvas canvas) {
        mClipWindowPaint.setStyle(Paint.Style.STROKE);
        // The grid lines are a thin, translucent 1dp and split the frame into thirds on each axis.
        mClipWindowPaint.setColor(Color.parseColor("#7FFFFFFF"));
        mClipWindowPaint.setStrokeWidth(DimensionUtils.instance().dip2px(getContext(), 1.0f));
        //水平线1
        float[] startLine1 = new float[]{mClipRectF.left, mClipRectF.height() / 3 + mClipRectF.top};
        float[] stopLine1 = new float[]{mClipRectF.right, mClipRectF.height() / 3 + mClipRectF.top};
        canvas.drawLine(startLine1[0], startLine1[1], stopLine1[0], stopLine1[1], mClipWindowPaint);
        //水平线2
        float[] startLine2 = new float[]{mClipRectF.left, mClipRectF.height() * (2f / 3) + mClipRectF.top};
        float[] stopLine2 = new float[]{mClipRectF.right, mClipRectF.height() * (2f / 3) + mClipRectF.top};
        canvas.drawLine(startLine2[0], startLine2[1], stopLine2[0], stopLine2[1], mClipWindowPaint);
        //垂直线1
        float[] startLine3 = new float[]{mClipRectF.width() / 3 + mClipRectF.left, mClipRectF.top};
        float[] stopLine3 = new float[]{mClipRectF.width() / 3 + mClipRectF.left, mClipRectF.bottom};
        canvas.drawLine(startLine3[0], startLine3[1], stopLine3[0], stopLine3[1], mClipWindowPaint);
        //垂直线2
        float[] startLine4 = new float[]{mClipRectF.width() * (2f / 3) + mClipRectF.left, mClipRectF.top};
        float[] stopLine4 = new float[]{mClipRectF.width() * (2f / 3) + mClipRectF.left, mClipRectF.bottom};
        canvas.drawLine(startLine4[0], startLine4[1], stopLine4[0], stopLine4[1], mClipWindowPaint);
    }

    /**
     * 设置裁剪区域
     *
     * @param mClipRectF
     */
    public void setClipRectF(RectF mClipRectF) {
        // The caller's rectangle is copied, so later changes to it do not move the frame.
        this.mClipRectF.set(mClipRectF);
        if (clipWindowIsSquare) {
            // Square mode trims the image's longer axis from both sides, by the difference between
            // the frame's length on that axis and the image's shorter side. For example, with an
            // image of 400x300 and a frame of 400x300, minSide is 300 and spaceOfParams is
            // (400-300)/2 = 50, giving a frame from x 50 to x 350, a 300x300 square. The result is
            // square only when the frame's other side already equals minSide.
            float minSide = Math.min(mImageRect.width(), mImageRect.height());
            if (mImageRect.width() > mImageRect.height()) {
                float spaceOfParams = (this.mClipRectF.width() - minSide) / 2;
                this.mClipRectF.set(this.mClipRectF.left + spaceOfParams,
                        this.mClipRectF.top,
                        this.mClipRectF.right - spaceOfParams,
                        this.mClipRectF.bottom);
            } else {
                float spaceOfParams = (this.mClipRectF.height() - minSide) / 2;
                this.mClipRectF.set(this.mClipRectF.left,
                        this.mClipRectF.top + spaceOfParams,
                        this.mClipRectF.right,
                        this.mClipRectF.bottom - spaceOfParams);
            }
        }
        postInvalidate();
    }

    /**
     * 设置图片区域
     *
     * @param mImageRectF
     */
    public void setImageRectAndWinRectF(RectF mImageRectF) {
        // The image bounds are copied. The frame is not adjusted here, so an existing frame may
        // end up partly outside the new bounds.
        mImageRect.set(mImageRectF);
        postInvalidate();
    }

    /**
     * 容器与图片旋转
     *
     * @param rotate 当前需要的选择的角度
     */
    public void rotateClipWindow(float rotate, float scale) {
        // Rotates by the difference from the last angle around the image centre, then scales
        // around the same point. For example, with mRoute at 90 and rotate at 180, the rectangles
        // turn 90 more. The scale is applied to the current rectangles on each call, so repeated
        // calls compound it.
        mMatrix.reset();
        mMatrix.postRotate(rotate - mRoute, mImageRect.centerX(), mImageRect.centerY());
        mMatrix.postScale(scale, scale, mImageRect.centerX(), mImageRect.centerY());
        // mapRect replaces each rectangle in place with the axis-aligned bounds of its transformed
        // corners. This is exact for multiples of 90 degrees.
        mMatrix.mapRect(mClipRectF);
        mMatrix.mapRect(mImageRect);
        mRoute = rotate;
    }

    /**
     * 隐藏
     */
    public void dismiss() {
        this.isShow = false;
        postInvalidate();
    }

    /**
     * 显示
     */
    public void show() {
        this.isShow = true;
        postInvalidate();
    }

    public void setOnClipWindowListener(OnClipWindowListener onClipWindowListener) {
        this.onClipWindowListener = onClipWindowListener;
    }

    /**
     * 获取坐标点
     *
     * @return {x1,y1,x2,y2}-->{left,top,right,bottom}
     */
    public float[] getClipPoint() {
        float[] clipPoint = new float[4];
        // Both rectangles are saved because the mapping below changes them in place. They are
        // restored before returning, so the on-screen frame stays as it was.
        final RectF savedClipRect = new RectF(mClipRectF);
        final RectF savedImageRect = new RectF(mImageRect);
        mMatrix.reset();
        // Only the rotation is undone. Any scale from rotateClipWindow was applied to both
        // rectangles around the same centre, so it cancels out in the ratios below.
        mMatrix.postRotate(-mRoute, mImageRect.centerX(), mImageRect.centerY());
        mMatrix.mapRect(mClipRectF);
        mMatrix.mapRect(mImageRect);
        // Each frame edge is given relative to the image's top-left corner, as a share of the
        // image width or height times 1000. For example, with image left 0 and width 200, frame
        // left 50 gives 250 and frame right 150 gives 750. An image of zero width or height makes
        // the float division yield infinity or NaN.
        final float widthAspectOfClip1 = (mClipRectF.left - mImageRect.left) / mImageRect.width();
        clipPoint[0] = widthAspectOfClip1 * 1000;
        final float heightAspectOfClip1 = (mClipRectF.top - mImageRect.top) / mImageRect.height();
        clipPoint[1] = heightAspectOfClip1 * 1000;

        final float widthAspectOfClip2 = (mClipRectF.right - mImageRect.left) / mImageRect.width();
        clipPoint[2] = widthAspectOfClip2 * 1000;
        final float heightAspectOfClip2 = (mClipRectF.bottom - mImageRect.top) / mImageRect.height();
        clipPoint[3] = heightAspectOfClip2 * 1000;
        mClipRectF.set(savedClipRect);
        mImageRect.set(savedImageRect);
        return clipPoint;
    }

    /**
     * 设置是否为正方形
     *
     * @param clipWindowIsSquare
     */
    public void setClipWindowIsSquare(boolean clipWindowIsSquare) {
        // Takes effect only at the next setClipRectF.
        this.clipWindowIsSquare = clipWindowIsSquare;
    }

}
