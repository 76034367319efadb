/*
 * Lets the user draw freehand strokes and place text stickers over a video area, and renders both
 * to the screen or to a Bitmap. In PAINT mode, touches inside mVideoRectF become quadratic Path
 * segments, and each stroke is kept as a PaintPathBean in drawing and undo order. Stickers are
 * child views: the one showing sticker is held as foreground, while dismissed ones go to a
 * background list that onDraw and saveBitmap paint with each sticker's position, scale and
 * rotation. A main-thread Handler sends the foreground sticker to the background 2 seconds after
 * it is added or released, and sticker callbacks route show and dismiss back into move2Foreground
 * and move2Background.
 */
package com.obvadex.renren.android.lib.camera.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.obvadex.base.ObvaDexApplication;
import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.base.listeners.OnSaveFileListener;
import com.obvadex.renren.android.lib.base.utils.BitmapUtils;
import com.obvadex.renren.android.lib.camera.beans.ImgStickerTextBean;
import com.obvadex.renren.android.lib.camera.beans.PaintPathBean;
import com.obvadex.renren.android.lib.camera.beans.VideoEditViewMode;
import com.obvadex.renren.android.lib.camera.listeners.OnEditVideoViewPaintLayoutListener;
import com.obvadex.renren.android.lib.camera.listeners.OnImgStickerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦和贴纸的主要view
 */
public class VideoEditViewPaintLayout extends FrameLayout implements OnImgStickerListener {
    /**
     * 在视频和编辑区域外都没有做处理
     */
    private RectF mVideoRectF = new RectF();
    /**
     * 裁切区域的矩形范围
     */
    private RectF mClipRectF = new RectF();
    /**
     * 当前编辑状态
     */
    private VideoEditViewMode mVideoEditViewMode = VideoEditViewMode.NONE;
    /**
     * 手指是否移出过可绘制区域
     * 重新进入区域时需要开始一段新的路径
     */
    protected boolean mPathIsMoveSafeArea;

    //------------------------- 画笔相关的部分 start ------------------------------//
    protected Path mPaintPath;
    protected Paint mPenPaint;
    /**
     * Last accepted touch point, in the coordinates returned by getMatrixPoint; the next quadTo
     * uses it as the control point.
     */
    protected float tempX, tempY;
    protected int mCurrentColor = -1;
    /**
     * One stroke width shared by all strokes: drawPaintPath applies it on every draw, so changing
     * it would restyle existing strokes too.
     */
    protected float mPaintWidth = 30;
    /**
     * Strokes in creation order; drawing walks the list in this order, and undoPaint removes from
     * the end.
     */
    protected List<PaintPathBean> mPaintPathList = new ArrayList<>();
    //------------------------- 画笔相关的部分 end ------------------------------//

    //------------------------- 图片和文字相关的部分 start ------------------------------//
    protected ImgStickerTextView mForegroundImgStickerTextView;
    /**
     * Dismissed stickers, kept without duplicates; drawStickers paints them itself in insertion
     * order, and updateStickerTextView treats the last entry as the most recent one.
     */
    protected List<ImgStickerTextView> mBackgroundImgStickerTextViewList = new ArrayList<>();
    //------------------------- 图片和文字相关的部分 end ------------------------------//

    //------------------------- 回调 start ------------------------------//
    private OnEditVideoViewPaintLayoutListener mOnEditVideoViewPaintLayoutListener;
    //------------------------- 回调 end ------------------------------//

    public VideoEditViewPaintLayout(Context context) {
        super(context);
        init();
    }

    public VideoEditViewPaintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoEditViewPaintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // FrameLayout skips onDraw by default; this enables it so strokes and background stickers
        // are painted.
        setWillNotDraw(false);
        initPenPaint();
    }

    private void initPenPaint() {
        mPenPaint = new Paint();
        mPenPaint.setAntiAlias(true);
        mPenPaint.setStyle(Paint.Style.STROKE);
        mPenPaint.setStrokeJoin(Paint.Join.ROUND);
        mPenPaint.setStrokeCap(Paint.Cap.ROUND);
        // Initial width only; drawPaintPath sets mPaintWidth again before each stroke.
        mPenPaint.setStrokeWidth(mPaintWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handler = false;
        if (mVideoEditViewMode == VideoEditViewMode.PAINT) {
            handler = handlerTouchPath(event);
        }
        // The non-short-circuit | makes super.onTouchEvent run in every case; in PAINT mode
        // handlerTouchPath returns true, so the view keeps receiving MOVE events after DOWN.
        return super.onTouchEvent(event) | handler;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the bottom of the clip is kept from layout; onDraw fills in left, top and right
        // from mVideoRectF. Example: bottom 1920 with video rect (0,300,1080,900) gives the clip
        // (0,300,1080,1920).
        if (changed) {
            //下次绘制的时候开启clip
            mClipRectF.set(0, 0, 0, bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // set new clip rect
        mClipRectF.set(mVideoRectF.left, mVideoRectF.top, mVideoRectF.right, mClipRectF.bottom);
        // The clip is rebuilt on every draw, so a new rect passed to setVideoRectF takes effect on
        // the next frame.
        canvas.clipRect(mClipRectF);
        drawPaintPath(canvas);
        drawStickers(canvas);
    }

    private void drawStickers(Canvas canvas) {
        // The outer save/restore pair wraps the whole sticker pass, so the canvas state after this
        // method matches the state before it.
        if (!ListUtils.isEmpty(mBackgroundImgStickerTextViewList)) {
            canvas.save();
            for (ImgStickerTextView imgStickerTextView : mBackgroundImgStickerTextViewList) {
                // Only stickers that are not showing are painted here; the showing foreground
                // sticker is not drawn in this loop.
                if (!imgStickerTextView.isShowing()) {
                    canvas.save();
                    // imgStickerTextView当前的leftTop的point
                    float tLeft = imgStickerTextView.getX();
                    float tTop = imgStickerTextView.getY();
                    // point值是中心点
                    float tPivotX = imgStickerTextView.getWidth() >> 1;
                    float tPivotY = imgStickerTextView.getHeight() >> 1;
                    // 中心点在父布局中的坐标
                    float tRawX = tLeft + tPivotX;
                    float tRawY = tTop + tPivotY;

                    // 中心点
                    float[] mPs2 = {tPivotX, tPivotY};
                    // 左上角的坐标
                    float[] mVs2 = {tLeft, tTop};

                    //移动矩阵(矩阵中的坐标也移动了)
                    canvas.translate(mVs2[0], mVs2[1]);
                    // 缩放
                    float tScale = imgStickerTextView.getScale();
                    // Scale and rotation both turn about the sticker's own centre in translated
                    // space. Example: a 200x80 view at (100,200) with scale 2 keeps its centre at
                    // (200,240) and doubles around it.
                    canvas.scale(tScale, tScale, mPs2[0], mPs2[1]);
                    // 旋转
                    float tRotation = imgStickerTextView.getRotation();
                    canvas.rotate(tRotation, mPs2[0], mPs2[1]);
                    L.d("字体控件的位置", tLeft + "***" + tTop + "***" + tPivotX + "***" + tPivotY + "***" + tRawX + "***" + tRawY + "***" + tScale);

                    // 绘制
                    imgStickerTextView.draw(canvas);
                    // The per-sticker restore stops one sticker's translate, scale and rotate from
                    // affecting the next.
                    canvas.restore();
                }
            }
            canvas.restore();
        }
    }

    /**
     * 绘制真正的涂鸦部分
     *
     * @param canvas
     */
    private void drawPaintPath(Canvas canvas) {
        // Each stroke keeps the colour it was drawn with, taken from mCurrentColor when the stroke
        // started.
        if (!ListUtils.isEmpty(mPaintPathList)) {
            for (PaintPathBean path : mPaintPathList) {
                mPenPaint.setColor(path.mColor);
                mPenPaint.setStrokeWidth(mPaintWidth);
                canvas.drawPath(path.mPath, mPenPaint);
            }
        }
    }

    /**
     * 处理涂鸦的点击事件
     *
     * @param event
     * @return
     */
    protected boolean handlerTouchPath(MotionEvent event) {
        // ACTION_UP leaves the current stroke in the list as it is; the next DOWN starts a new
        // Path. The method returns true for every action.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onPaintActionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onPaintActionMove(event);
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 按下的时候
     *
     * @param event
     */
    private void onPaintActionDown(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();

        // getMatrixPoint passes the coordinates through unchanged, so view-local touch points are
        // used directly against mVideoRectF.
        float[] floats = getMatrixPoint(eventX, eventY);
        eventX = floats[0];
        eventY = floats[1];

        // 判断是否在指定矩形内
        if (!pointIsOk(eventX, eventY)) {
            // 进入区域后再开始新的路径
            mPathIsMoveSafeArea = true;
            // A DOWN outside the area starts no stroke; the flag makes the first MOVE inside the
            // area call this method again to start one.
            return;
        }

        L.d("按下的eventX=" + eventX + "eventY=" + eventY);


        // Resets tempX and tempY so the first move measures its distance from the new stroke's
        // starting point.
        mPathIsMoveSafeArea = false;
        tempX = eventX;
        tempY = eventY;

        // paint
        if (mVideoEditViewMode == VideoEditViewMode.PAINT) {
            //new path
            mPaintPath = new Path();
            mPaintPath.moveTo(eventX, eventY);
            PaintPathBean paintPathBean = new PaintPathBean();
            paintPathBean.mPath = mPaintPath;
            paintPathBean.mColor = mCurrentColor;
            // A new stroke is added at the end of the list, and the listener is told undo is
            // possible on every new stroke.
            mPaintPathList.add(paintPathBean);
            if (mOnEditVideoViewPaintLayoutListener != null) {
                mOnEditVideoViewPaintLayoutListener.canUndo(true);
            }
        }
        postInvalidate();
    }

    /**
     * 移动的时候
     *
     * @param event
     */
    private void onPaintActionMove(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        float[] floats = getMatrixPoint(eventX, eventY);
        eventX = floats[0];
        eventY = floats[1];

        //  指定区域不处理
        if (!pointIsOk(eventX, eventY)) {
            // 标记已移出区域，再次进入时重新开始一段路径
            mPathIsMoveSafeArea = true;
            return;
        } else if (mPathIsMoveSafeArea) {
            mPathIsMoveSafeArea = false;
            // Re-entering after leaving the area starts a separate stroke at the current point.
            // Because tempX and tempY now equal this point, dx and dy are 0, and drawing resumes
            // on a later move.
            onPaintActionDown(event); // 可以绘制涂鸦，再次调用Down
        }

        float dx = eventX - tempX;
        float dy = eventY - tempY;
        // Moves under 5 px on both axes are ignored without updating tempX and tempY, so small
        // moves add up. Example: from (100,100), (103,102) is skipped; then (106,102) gives dx 6
        // and draws a segment with control point (100,100) ending at (103,101).
        if (Math.abs(dx) >= 5 || Math.abs(dy) >= 5) {
            // Calculate the center point
            //画笔画贝塞尔曲线
            float cX = (tempX + eventX) / 2;
            float cY = (tempY + eventY) / 2;

            if (mVideoEditViewMode == VideoEditViewMode.PAINT) {
                // The previous point is the control point and the midpoint is the end point. For
                // example, going from (0,0) to (10,0) ends the segment at (5,0).
                mPaintPath.quadTo(tempX, tempY, cX, cY);
            }
            // The stroke always ends at the midpoint, half a step behind the finger; the final
            // half step after the last move is never added.
            tempX = eventX;
            tempY = eventY;
            postInvalidate();
        }
    }

    /**
     * Returns a new two-element array holding the same x and y, which callers read as [0] and [1].
     */
    private float[] getMatrixPoint(float eventX, float eventY) {
        float[] mPs1 = new float[2];
        mPs1[0] = eventX;
        mPs1[1] = eventY;

        return mPs1;
    }

    /**
     * 判断 点击的位置是否可操作
     *
     * @param eventX
     * @param eventY
     * @return
     */
    private boolean pointIsOk(float eventX, float eventY) {
        // Edges count as inside. Example: with a rect from 0 to 1080 wide, x = 1080 passes and x =
        // 1080.5 fails.
        RectF rectF = new RectF(mVideoRectF);
        if (eventX < rectF.left || eventX > rectF.right) return false;
        if (eventY < rectF.top || eventY > rectF.bottom) return false;
        return true;
    }


    /**
     * 设置编辑状态
     *
     * @param videoEditViewMode
     */
    public void setVideoEditViewMode(VideoEditViewMode videoEditViewMode) {
        this.mVideoEditViewMode = videoEditViewMode;
    }

    //------------------------- 对外的方法部分  start------------------------------//

    public void setCurrentColor(int currentColor) {
        this.mCurrentColor = currentColor;
    }

    public void setVideoRectF(RectF rectF) {
        // Stores the caller's RectF object itself, so later changes the caller makes to it affect
        // clipping, hit tests and saving.
        mVideoRectF = rectF;
    }

    /**
     * Drops the newest stroke. The listener hears canUndo(false) whenever the list ends up empty,
     * including when undo is called on an already empty list.
     */
    public void undoPaint() {
        if (!ListUtils.isEmpty(mPaintPathList)) {
            mPaintPathList.remove(mPaintPathList.size() - 1);
        }
        if (ListUtils.isEmpty(mPaintPathList)) {
            if (mOnEditVideoViewPaintLayoutListener != null) {
                mOnEditVideoViewPaintLayoutListener.canUndo(false);
            }
        }
        postInvalidate();
    }

    //------------------------- 对外的方法部分  end ------------------------------//


    //------------------------- 内部的方法部分多为回调  start------------------------------//


    public void setOnEditVideoViewPaintLayoutListener(OnEditVideoViewPaintLayoutListener onEditVideoViewPaintLayoutListener) {
        this.mOnEditVideoViewPaintLayoutListener = onEditVideoViewPaintLayoutListener;
    }


    public Bitmap saveBitmap() {
        // save Bitmap
        RectF rectF = new RectF(mVideoRectF);
        // The bitmap has the video rect's size, rounded. A rect with zero width or height gives a
        // zero dimension, which Bitmap.createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(Math.round(rectF.width()), Math.round(rectF.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifts video-rect coordinates to the bitmap origin. Example: with the rect
        // (0,200,1080,808), a stroke point at (540,500) lands at (540,300) in a 1080x608 bitmap.
        // No clip is applied here.
        canvas.translate(-rectF.left, -rectF.top);
        drawPaintPath(canvas);
        drawStickers(canvas);
        return bitmap;
    }

    public void saveBitmap2File(String filePath, OnSaveFileListener onSaveFileListener) {
        // The foreground sticker is asked to leave the foreground first, because saveBitmap paints
        // only background stickers.
        move2Background(mForegroundImgStickerTextView);
        // Rendering and saving run 200 ms later on the main handler, after the dismiss request, so
        // a sticker that is no longer showing by then is included by drawStickers.
        ObvaDexApplication.getMainHandler().postDelayed(() -> {
            BitmapUtils.getInstance().saveBitmapFile(saveBitmap(), filePath, Bitmap.CompressFormat.PNG, 0, onSaveFileListener);
        }, 200);
    }

    /**
     * 移动到前台
     *
     * @param imgStickerTextView
     */
    private void move2Foreground(ImgStickerTextView imgStickerTextView) {
        if (imgStickerTextView == null) return;
        // The current foreground sticker goes back first, so at most one sticker is held as
        // foreground.
        this.move2Background(mForegroundImgStickerTextView);
        if (imgStickerTextView.isShowing()) {
            mForegroundImgStickerTextView = imgStickerTextView;
            mBackgroundImgStickerTextViewList.remove(imgStickerTextView);
        } else {
            // A sticker that is not showing is only told to show here; onShowing then calls this
            // method again with the sticker showing, which takes the first branch.
            imgStickerTextView.show();
        }
    }

    /**
     * 移动到后台
     *
     * @param imgStickerTextView
     */
    public void move2Background(ImgStickerTextView imgStickerTextView) {
        if (imgStickerTextView == null) return;
        // A hidden sticker joins the list at most once and stops being the foreground. A showing
        // sticker is only told to dismiss, and onDismiss brings it back here once it reports being
        // hidden.
        if (!imgStickerTextView.isShowing()) {
            if (!mBackgroundImgStickerTextViewList.contains(imgStickerTextView)) {
                mBackgroundImgStickerTextViewList.add(imgStickerTextView);
            }
            if (mForegroundImgStickerTextView == imgStickerTextView) {
                mForegroundImgStickerTextView = null;
            }
        } else {
            imgStickerTextView.dismiss();
        }
    }

    /**
     * Delivers DISMISS_TEXT, which sends the current foreground sticker to the background. Pending
     * messages are cleared while a sticker moves and scheduled again when touch ends.
     */
    private Handler mHandle;
    private final int DISMISS_TEXT = 201;

    {
        // The instance initializer runs before every constructor body, so the handler exists
        // before init and any callback.
        mHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case DISMISS_TEXT:
                        // Acts on whatever sticker is foreground when the message arrives, not on
                        // the sticker that scheduled it.
                        move2Background(mForegroundImgStickerTextView);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Builds a sticker view from the bean, adds it as a child, makes it the foreground, and
     * schedules its automatic move to the background after 2000 ms.
     */
    public void addStickerText(ImgStickerTextBean imageTextBean) {
        ImgStickerTextView imgStickerTextView = new ImgStickerTextView(getContext());
        imgStickerTextView.setText(imageTextBean);
        // 设置当前的缩放大小
        imgStickerTextView.setScale(imageTextBean.scale);
        // 设置当前显示的区域
        imgStickerTextView.setImageRect(mVideoRectF);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 设置当前文字控件左上角的位置
        imgStickerTextView.setX(getScrollX());
        imgStickerTextView.setY(getScrollY());
        addView(imgStickerTextView, layoutParams);
        imgStickerTextView.setOnImgStickerListener(this);
        // The listener is set before move2Foreground, so the show and dismiss callbacks it
        // triggers reach this layout.
        move2Foreground(imgStickerTextView);
        if (mHandle != null) {
            mHandle.sendMessageDelayed(mHandle.obtainMessage(DISMISS_TEXT), 2000);
        }
    }

    @Override
    public void onImgStickerMove(MotionEvent motionEvent) {
        if (mHandle != null) {
            // Passing null removes every pending DISMISS_TEXT, so a sticker being dragged stays in
            // the foreground.
            mHandle.removeCallbacksAndMessages(null);
        }
        if (mOnEditVideoViewPaintLayoutListener != null) {
            mOnEditVideoViewPaintLayoutListener.onImageStickerMoveListener(motionEvent);
        }
    }

    @Override
    public void onImgStickerCancelTouch(MotionEvent motionEvent, ImgStickerTextView imgStickerTextView) {
        if (mHandle != null) {
            // Ending a touch restarts the 2000 ms countdown toward the background.
            mHandle.sendMessageDelayed(mHandle.obtainMessage(DISMISS_TEXT), 2000);
        }
        if (mOnEditVideoViewPaintLayoutListener != null) {
            mOnEditVideoViewPaintLayoutListener.onImageStickerCancelTouchListener(motionEvent, imgStickerTextView);
        }
    }

    @Override
    public void onImgStickerContextUpdate(ImgStickerTextBean imgStickerTextBean) {
        if (mOnEditVideoViewPaintLayoutListener != null) {
            mOnEditVideoViewPaintLayoutListener.onImgStickerContextUpdate(imgStickerTextBean);
        }
    }

    @Override
    public void onDismiss(ImgStickerTextView imgStickerTextView) {
        // Invalidation is needed because background stickers are painted by this layout's onDraw.
        move2Background(imgStickerTextView);
        this.postInvalidate();
    }

    @Override
    public void onShowing(ImgStickerTextView imgStickerTextView) {
        // Moving a sticker to the foreground removes it from the list that onDraw paints, so the
        // layout redraws.
        move2Foreground(imgStickerTextView);
        this.postInvalidate();
    }

    public void removeSticker(ImgStickerTextView imgStickerTextView) {
        if (mForegroundImgStickerTextView == null) {
            return;
        }
        // A foreground match only clears the field; otherwise the sticker is removed from the
        // background list. In both cases the child view is removed.
        if (mForegroundImgStickerTextView == imgStickerTextView) {
            mForegroundImgStickerTextView = null;
        } else if (!ListUtils.isEmpty(mBackgroundImgStickerTextViewList)) {
            mBackgroundImgStickerTextViewList.remove(imgStickerTextView);
        }
        removeView(imgStickerTextView);
    }

    /**
     * 编辑之后再次回调更新
     *
     * @param imageTextBean
     */
    public void updateStickerTextView(ImgStickerTextBean imageTextBean) {
        if (mForegroundImgStickerTextView != null) {
            mForegroundImgStickerTextView.setText(imageTextBean);
        } else if (!ListUtils.isEmpty(mBackgroundImgStickerTextViewList)) {
            // With no foreground sticker, the most recently added background sticker receives the
            // new text.
            mBackgroundImgStickerTextViewList.get(mBackgroundImgStickerTextViewList.size() - 1).setText(imageTextBean);
        }
    }

    public boolean isEdit() {
        // Reports true while any stroke, background sticker or foreground sticker exists.
        if (!ListUtils.isEmpty(mPaintPathList)) return true;
        if (!ListUtils.isEmpty(mBackgroundImgStickerTextViewList) || mForegroundImgStickerTextView != null) return true;
        return false;
    }


    //------------------------- 内部的方法部分多为回调  end------------------------------//
}
