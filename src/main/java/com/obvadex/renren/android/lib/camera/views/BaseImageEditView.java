/*
 * Fits a bitmap into a window inset by top and bottom margins, lets the user pan and pinch it,
 * turns it in 90-degree steps, and records paint and mosaic strokes in image-pixel coordinates
 * while hosting tag and text-sticker child views. Touches pass through the scale and scroll
 * detectors, then the per-mode handler, then the subclass hook; drawing is left to subclasses.
 * Panning changes the scroll offset and zoom changes mImageRect; homing, rotation and mode-change
 * animations share one animator whose end callback folds the scroll back into mImageRect, tags and
 * background stickers. One scratch Matrix serves every geometry helper.
 */
package com.obvadex.renren.android.lib.camera.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.obvadex.base.utils.DimensionUtils;
import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.animators.animator.ResetImgAnimator;
import com.obvadex.renren.android.lib.camera.beans.ImageEditViewMode;
import com.obvadex.renren.android.lib.camera.beans.ImageTagOrigin;
import com.obvadex.renren.android.lib.camera.beans.ImgStickerTextBean;
import com.obvadex.renren.android.lib.camera.beans.MosaicPathBean;
import com.obvadex.renren.android.lib.camera.beans.MosaicType;
import com.obvadex.renren.android.lib.camera.beans.PaintPathBean;
import com.obvadex.renren.android.lib.camera.beans.ResetImgBean;
import com.obvadex.renren.android.lib.camera.listeners.BaseImageEditViewListener;
import com.obvadex.renren.android.lib.camera.listeners.OnClipWindowListener;
import com.obvadex.renren.android.lib.camera.listeners.OnImageTagListener;
import com.obvadex.renren.android.lib.camera.listeners.OnImgStickerListener;
import com.obvadex.renren.android.lib.camera.utils.ImageEditUtils;
import com.obvadex.renren.android.lib.camera.utils.MosaicHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片编辑控件基类,处理缩放、拖动、旋转、涂鸦、马赛克、标签和文字贴纸
 */
public abstract class BaseImageEditView extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener,
        ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener, OnImageTagListener, OnImgStickerListener,
        OnClipWindowListener {

    protected Bitmap mSourceBitmap;//传递过来的原始图片数据
    protected Bitmap mMosaicBitmap;//马赛克数据,对原图马赛克化处理后获得
    protected Bitmap mBlurBitmap;//模糊背景,对原图模糊化处理后获得
    /**
     * Kept in the view's content coordinates: zooming rescales it in place, while panning leaves
     * it alone and moves the scroll offset instead, until an animation ends and the offset is
     * folded in.
     */
    protected RectF mImageRect = new RectF();//图片显示在控件上的位置
    /**
     * Always starts at (0,0) and spans the laid-out width and height; it is set again on every
     * layout pass.
     */
    protected RectF mWindowRealReact = new RectF();//控件的实际显示区域
    /**
     * Derived from mWindowRealReact by setToolbarHeight; resetImgForModeChange later moves only
     * its top edge. Every fit of the image is computed inside this rectangle.
     */
    protected RectF mWindowReact = new RectF();//图片的显示区域,即实际显示区域去掉上下空白后的区域
    /**
     * Pixel size of mSourceBitmap; getScale divides the displayed width by this value.
     */
    protected int mImageWidth;//图片的真实宽度
    protected int mImageHeight;//图片的真实高度

    /**
     * Set by setImageEditViewMode and cleared in onAnimationEnd, where it makes the clip window
     * refit to the settled image.
     */
    protected boolean isResetModeChange;//是否切换mode的时候重置图片属性
    /**
     * Set by resetClipWindow and handled the same way as isResetModeChange when the animation
     * ends.
     */
    protected boolean isResetClipWindow;//是否重新设置裁剪框

    //手势相关
    protected ScaleGestureDetector mScaleGestureDetector;//缩放手势
    private GestureDetector mGestureDetector;//拖动手势
    /**
     * Set whenever a paint or mosaic touch falls outside the image; the next move back inside then
     * starts a fresh path instead of drawing a line across the gap.
     */
    protected boolean mPathIsMoveSafeArea;//触摸点是否移出过图片区域
    /**
     * Last accepted stroke point, in image pixel coordinates; it becomes the control point of the
     * next curve segment.
     */
    protected float tempX;
    protected float tempY;
    /**
     * Stored on every touch so onScale and onScaleBegin only handle a pinch while more than one
     * finger is down.
     */
    protected int mPointerCount;//多少手指触屏
    /**
     * Defaults to false, so panning, pinching and the homing animation after a touch all stay off
     * until setCanScale(true).
     */
    protected boolean isCanScale;//是否可以拖动或缩放

    protected ImageEditViewMode mImageEditViewMode = ImageEditViewMode.NONE;//图片编辑模式
    /**
     * Scratch matrix shared by every geometry helper; each use sets or resets it first, so no
     * value is carried from one call to the next.
     */
    protected Matrix mMatrix = new Matrix();//复用的matrix

    protected float mImageRotate;//旋转角度,只支持四个方向0,90,180,270
    /**
     * Set only by routeImage, always to a whole multiple of 90, but not folded into 0 to 359, so
     * repeated turns can give 360, 450 or negative values.
     */
    protected float mTargetRotate;//目标角度
    /**
     * Product of all accepted zoom factors; setImageResourceBitmap puts it back to 1 when a new
     * image is fitted.
     */
    private float mCurrentScale = 1f;//当前缩放比例,非裁剪模式下手势缩放限制在1到3之间
    protected ClipWindowView mClipWindowView;//裁剪窗口
    protected float mMarginTopWithTAGAndNONE = 78;//标签和无模式下图片顶部的空白(dp)
    protected static final float mMarginTopWithMosaicAndPaintAndClip = 42;//马赛克,涂鸦,裁剪模式下图片顶部的空白(dp)
    protected static final float mMarginBottom = 120;//图片底部的空白(dp),避免被操作栏挡住
    /**
     * Read from the isNeedMargin attribute with a default of true, but only by the constructors
     * that take an AttributeSet; a view built from a context alone keeps false.
     */
    protected boolean mIsNeedMargin;//是否需要图片的周围的空余空间,true是需要,否则不需要,默认需要

    //文字相关
    protected ImgStickerTextView mForegroundImgStickerTextView;//当前显示在前台的文字,仅此一个
    /**
     * Holds stickers that are not showing; move2Background adds each one at most once and
     * move2Foreground takes one out when it comes to the front.
     */
    protected List<ImgStickerTextView> mBackgroundImgStickerTextViewList = new ArrayList<>();//显示在背后的文字List表

    //绘画相关
    protected int mCurrentColor = Color.WHITE;//当前画笔的颜色值,默认是白色
    protected Paint mPenPaint;//绘制Path路径的画笔
    protected Path mPaintPath;//用户正在画的那条路径的Path
    protected float mPaintWidth = 30f;//绘制Path路径的画笔宽度默认是30
    /**
     * Each entry keeps its own Path and the colour current when the stroke began, so later colour
     * changes only affect new strokes.
     */
    protected List<PaintPathBean> mPaintPathList = new ArrayList<>();//保存绘画过的所有路径

    //马赛克
    protected Paint mMosaicPaint;//马赛克的画笔
    protected Path mMosaicPaintPath;//用户正在画的那条马赛克路径的Path
    /**
     * Strokes are stored in image pixel coordinates together with the mosaic type chosen when each
     * began; undoMosaic removes from the end.
     */
    protected List<MosaicPathBean> mMosaicPathBeanList = new ArrayList<>();//保存绘画过的所有路径

    protected MosaicType mMosaicType = MosaicType.MOSAIC_TYPE;//模糊还是马赛克


    //事件回调相关
    protected BaseImageEditViewListener baseImageEditViewListener;//图片编辑模式的回调
    //添加tag相关
    protected List<ImageTagView> mImageTagViewList;//添加的tag的列表

    /**
     * Created on first use in startResetImg; null until then, which isResetImgIng and stopResetImg
     * allow for.
     */
    protected ResetImgAnimator mResetImgAnimator;//图片重置动画

    public BaseImageEditView(Context context) {
        super(context);
        init(context);
    }

    public BaseImageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initAttrs(context, attrs);
    }

    public BaseImageEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        initAttrs(context, attrs);
    }

    private void init(Context context) {
        // A FrameLayout, like any ViewGroup, skips onDraw by default; turning that off lets
        // drawAllContext2Canvas run.
        setWillNotDraw(false);
        initPaint();
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
        mGestureDetector = new GestureDetector(context, new ScaleMoveHandler());
    }

    private void initAttrs(Context context, AttributeSet attributeSet) {
        // The array is recycled in finally whether or not reading the flag fails.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ImageEditView);
        try {
            if (typedArray != null) {
                mIsNeedMargin = typedArray.getBoolean(R.styleable.ImageEditView_isNeedMargin, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            typedArray.recycle();
        }
    }


    private void initPaint() {
        initPenPaint();
        initMosaicPaint();
    }

    private void initPenPaint() {
        //笔的初始化
        mPenPaint = new Paint();

        mPenPaint.setAntiAlias(true);
        mPenPaint.setStyle(Paint.Style.STROKE);
        mPenPaint.setStrokeJoin(Paint.Join.ROUND);
        mPenPaint.setStrokeCap(Paint.Cap.ROUND);
        // Width comes from mPaintWidth, whose initializer has already run by now; no colour is set
        // here because each path carries its own.
        mPenPaint.setStrokeWidth(mPaintWidth);
    }


    private void initMosaicPaint() {
        mMosaicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With filtering off, bitmap pixels are sampled without smoothing, and SRC_IN keeps source
        // pixels only where the destination already has alpha.
        mMosaicPaint.setFilterBitmap(false);
        mMosaicPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }


    @Override
    public boolean onScale(ScaleGestureDetector detector) {
            if (mPointerCount > 1 && isCanScale) {
                // The focus is shifted by the scroll offset so the zoom happens about the fingers
                // in the same coordinates as mImageRect.
                onScale(detector.getScaleFactor(), getScrollX() + detector.getFocusX(), getScrollY() + detector.getFocusY(), false);
                postInvalidate();
                return true;
            }
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return mPointerCount > 1 && isCanScale;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //此方法可能被重复调用
        int width = right - left;
        int height = bottom - top;
        // Recorded on every pass, but mWindowReact and the image fit are only derived while
        // mImageRect is still empty, so later layouts keep the user's zoom and pan.
        mWindowRealReact.set(0, 0, width, height);
        // mImageRect stays empty until both a size and a bitmap are known: with a bitmap still
        // missing, this branch runs again on the next layout, and a bitmap set after the first
        // layout is fitted by setImageResourceBitmap itself.
        if (mImageRect.width() == 0) {//第一次加载图片时

            setToolbarHeight(mIsNeedMargin ? mMarginTopWithTAGAndNONE : 0);
        }
        L.d("基础控件的位置是多少changed=" + changed + "left=" + left + "top=" + top + "right=" + right + "bottom=" + bottom);
        // Subclass hook runs on every layout, after the window rectangles are updated.
        onWindowChange(changed, left, top, right, bottom);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // All set bitmaps are recycled, so the view has no image to draw until a new one is set.
        releaseBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawAllContext2Canvas(canvas, true);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        // A touch that starts mid-animation is taken from the children and stops the homing
        // animation, so the user can grab the picture at once.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && isResetImgIng()) {
            intercept = true;
            stopResetImg();// 停止自动复位动画
        }
        return intercept || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // While the animator runs no touch is handled; in CLIP mode this view takes no touches at
        // all.
        if (isResetImgIng()) { //动画控制中，不触发操作
            return false;
        }
        if (mImageEditViewMode == ImageEditViewMode.CLIP) {
            return false;
        }
        // Stored before the detectors run, because onScaleBegin and onScale read it.
        mPointerCount = event.getPointerCount();
        boolean handled = false;
        if (isCanScale) {
            //这里做区分,只有在可以拖动和缩放情况下才处理触屏事件
            handled = mScaleGestureDetector.onTouchEvent(event);
            //拖动图片
            handled |= mGestureDetector.onTouchEvent(event);
            // When the last finger lifts or the gesture is cancelled, the picture animates back
            // inside the window; this happens only on the scaling path.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    resetImgLocation(); // 自动复位
                    break;
            }
        }

        //==============================实际手势处理========================
        if (mImageEditViewMode == ImageEditViewMode.MOSAIC || mImageEditViewMode == ImageEditViewMode.PAINT) {
            // Stroke handling always reports the event as handled, so the view keeps receiving the
            // whole stroke.
            handled |= handlerTouchPath(event);
        } else if (mImageEditViewMode == ImageEditViewMode.TAG) {
            // Tag handling claims the event only when it ends a single-finger tap.
            handled |= handlerTouchAddTag(event);
        }
        //==============================================================
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                //避免文字输入中出现抖动
                if (mForegroundImgStickerTextView != null) {
                    // Any new touch sends the front sticker back before the subclass sees the
                    // event.
                    move2Background(mForegroundImgStickerTextView);
                }
                break;
        }
        // The subclass hook runs last and is called for every event that gets this far; its result
        // is OR-ed in.
        handled |= onImageEditViewTouchEvent(event);
        return handled;

    }

    /**
     * Gesture state for tag taps: 1 after a down, 2 once a second finger touches, 3 after any
     * move. floats holds the down point in image pixel coordinates.
     */
    int type = 1;
    float[] floats;

    /**
     * 处理添加Tag标签子的触摸事件
     *
     * @param event 触屏事件
     */
    private boolean handlerTouchAddTag(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                //将事件转换为1
                type = 1;
                //这里记录按下的点位置。
                float x = event.getX();
                float y = event.getY();
                // The down point is kept in image coordinates so the up event can test it with
                // pointIsOk.
                floats = getMatrixPoint(x, y);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                //有第二个手指按下时类型改为2
                type = 2;
                break;
            // Any move event, however small, turns the gesture into a drag, so no tag is added for
            // it.
            case MotionEvent.ACTION_MOVE:
                //移动时类型改为3
                type = 3;
              break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //只有单指点击的时候才添加标签
                if (type == 1) {
                    // A tag is requested only when the down point lay inside the image; a tap
                    // outside still consumes the up event. The listener receives the up event
                    // itself.
                    if (floats != null && pointIsOk(floats[0], floats[1])) {
                        if (baseImageEditViewListener != null) {
                            baseImageEditViewListener.onAddTag(event);
                        }
                    }

                    return true;
                }
        }
        return false;
    }

    /**
     * 调整模块(模式)后图片区域变化
     */
    private void resetImgForModeChange() {
        // Any running animation is cancelled before the single animator is reused for the mode
        // change.
        stopResetImg();
        // The start values assume zero scroll and zero rotation; only the current scale is carried
        // over.
        ResetImgBean startResetImgBean = new ResetImgBean(0, 0, getScale(), 0);
        //裁剪,马赛克,画笔模式顶部留42dp,其他模式留mMarginTopWithTAGAndNONE
        if (mIsNeedMargin) {
            // Only the top inset moves; setting it straight from the dp value matches
            // setToolbarHeight because mWindowRealReact always starts at 0. Without margins the
            // window keeps the top set at layout time.
            if (mImageEditViewMode == ImageEditViewMode.CLIP
                    || mImageEditViewMode == ImageEditViewMode.MOSAIC
                    || mImageEditViewMode == ImageEditViewMode.PAINT) {
                mWindowReact.top = DimensionUtils.instance().dip2px(getContext(), mMarginTopWithMosaicAndPaintAndClip);
            } else {
                mWindowReact.top = DimensionUtils.instance().dip2px(getContext(), mMarginTopWithTAGAndNONE);
            }
        }

        // Target scroll and scale come from ImageEditUtils.getModeChange for the adjusted window
        // and the current mImageRect.
        ResetImgBean stopResetImgBean = ImageEditUtils.getModeChange(mWindowReact, mImageHeight, mImageWidth, mImageRect);
        L.d("最终的需要移动", stopResetImgBean.x + "***" + stopResetImgBean.y);
        startResetImg(startResetImgBean, stopResetImgBean);
    }

    /**
     * 图片画布自动复位
     */
    private void resetImgLocation() {
        stopResetImg();// 停止动画
        float x = getScrollX();
        float y = getScrollY();
        //相关位置初始化,这样就不会有跳动
        ResetImgBean startResetImgBean = new ResetImgBean(x, y, getScale(), getImageRotate());
        // Both ends start as the current scroll, scale and rotation; only the stop end is then
        // corrected, so nothing else moves.
        ResetImgBean stopResetImgBean = new ResetImgBean(x, y, getScale(), getImageRotate());
        // The window is offset by the scroll so it is in the same coordinates as mImageRect; the
        // image's rotated bounds are compared with it, and the picture's correction is taken off
        // the current scroll.
        RectF rect = new RectF(mWindowReact);
        rect.offset(x, y);// 滚动后的相对矩形
        RectF imgRect = new RectF();
        // Rotation is about the image centre, the same pivot getMatrixPoint undoes, so the bounds
        // tested match the turned picture.
        mMatrix.setRotate(getImageRotate(), mImageRect.centerX(), mImageRect.centerY());
        mMatrix.mapRect(imgRect, mImageRect);// 旋转后的画布图像范围
        stopResetImgBean.rConcat(ImageEditUtils.get(rect, imgRect));

        startResetImg(startResetImgBean, stopResetImgBean);
    }

    /**
     * 开始旋转动画
     */
    private void startRotateAnimator() {
        stopResetImg();// 停止动画
        float x = getScrollX();
        float y = getScrollY();
        ResetImgBean startResetImgBean = new ResetImgBean(x, y, getScale(), getImageRotate());
        RectF imgRect = new RectF();
        // The window, not the image, is turned about its own centre to the target angle; for a
        // quarter turn a 1080 by 1500 window becomes 1500 by 1080, and getImageScale picks the
        // image scale for that box. Scroll stays where it is.
        mMatrix.setRotate(getTargetRotate(), mWindowReact.centerX(), mWindowReact.centerY());

        //旋转后的尺寸,这个没考虑旋转之前的移动距离
        mMatrix.mapRect(imgRect, mWindowReact); // 旋转后的画布图像框

        //根据旋转后的中间区域确定缩放比例
        float imageScale = ImageEditUtils.getImageScale(imgRect, mImageWidth, mImageHeight);
        L.d("旋转前后的缩放比例", this.getScale() + "***" + imageScale);
        ResetImgBean stopResetImgBean = new ResetImgBean(x, y, imageScale, getTargetRotate());
        if (mClipWindowView != null) {
            // The clip window gets the same angle and the relative zoom: going from scale 0.5 to
            // 0.4 passes 0.8.
            mClipWindowView.rotateClipWindow(getTargetRotate(), imageScale / this.getScale());
        }
        startResetImg(startResetImgBean, stopResetImgBean);
    }


    /**
     * 处理画笔和马赛克的触屏事件
     *
     * @param event 触屏事件
     */
    protected boolean handlerTouchPath(MotionEvent event) {
        // Up and cancel need no work: the current path is already in its list, and the next down
        // starts a new one.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onPaintActionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onPaintActionMove(event);
                break;
        }
        return true;
    }


    /**
     * 实际处理画笔笔尖按下屏幕
     *
     * @param event 事件
     */
    private void onPaintActionDown(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Converted to image pixel coordinates, so strokes are stored independent of the current
        // zoom, pan and rotation.
        float[] xys = getMatrixPoint(x, y);
        x = xys[0];
        y = xys[1];
        L.d("按下的eventX=" + x + "eventY=" + y);
        // Paths start only inside the image; a down outside is marked as the move handler marks it,
        // so the first move inside starts the path.
        if (!pointIsOk(x, y)) {
            mPathIsMoveSafeArea = true;
        } else {
            mPathIsMoveSafeArea = false;
            tempX = x;
            tempY = y;
            // Each stroke goes into its list at once, before any segment is drawn, and tells the
            // listener undo is possible: code 1 for paint, 2 for mosaic, matching undoPaint and
            // undoMosaic.
            if (mImageEditViewMode == ImageEditViewMode.PAINT) {
                //新建一个路径Path
                mPaintPath = new Path();
                //起点为按下的位置
                mPaintPath.moveTo(x, y);
                //路径集合封装对象
                PaintPathBean paintPathBean = new PaintPathBean();
                paintPathBean.mPath = mPaintPath;
                paintPathBean.mColor = mCurrentColor;
                //画笔路径集合添加
                mPaintPathList.add(paintPathBean);
                if (baseImageEditViewListener != null) {
                    baseImageEditViewListener.canUndo(1, true);
                }
            } else if (mImageEditViewMode == ImageEditViewMode.MOSAIC) {

                mMosaicPaintPath = new Path();
                mMosaicPaintPath.moveTo(x, y);
                MosaicPathBean mosaicPathBean = new MosaicPathBean();
                mosaicPathBean.mPath = mMosaicPaintPath;
                mosaicPathBean.mMosaicType = mMosaicType;
                mMosaicPathBeanList.add(mosaicPathBean);
                if (baseImageEditViewListener != null) {
                    baseImageEditViewListener.canUndo(2, true);
                }
            }
            postInvalidate();
        }
    }

    /**
     * 笔尖触屏滑动
     *
     * @param event 事件
     */
    private void onPaintActionMove(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float[] xys = getMatrixPoint(x, y);
        x = xys[0];
        y = xys[1];
        // Points outside the image are dropped and mark the stroke as broken.
        if (!pointIsOk(x, y)) {
            mPathIsMoveSafeArea = true;
            return;
        }
        // Coming back inside starts a new path at this point, which also adds an undo step; the
        // distance below is then 0, so no segment is added for this event.
        if (mPathIsMoveSafeArea) {
            mPathIsMoveSafeArea = false;
            onPaintActionDown(event);
        }
        float dx = x - tempX;
        float dy = y - tempY;
        //移动距离小于5时忽略,降低画笔抖动
        if (Math.abs(dx) >= 5 || Math.abs(dy) >= 5) {

            // Each segment curves from the previous end, with the last accepted point as control,
            // to the midpoint of that point and the new one: from (10,10) to (20,14) the control
            // is (10,10) and the segment ends at (15,12). The 5-unit threshold is in image pixels,
            // and small moves build up because tempX and tempY stay put.
            float controlX = (tempX + x) / 2;
            float controlY = (tempY + y) / 2;
            if (mImageEditViewMode == ImageEditViewMode.PAINT) {
                mPaintPath.quadTo(tempX, tempY, controlX, controlY);
            } else if (mImageEditViewMode == ImageEditViewMode.MOSAIC) {
                mMosaicPaintPath.quadTo(tempX, tempY, controlX, controlY);
            }
            //重置位置
            tempX = x;
            tempY = y;
            postInvalidate();

        }
    }

    /**
     * Inverts the on-screen transform: add the scroll, undo the rotation about the image centre,
     * subtract the image origin, divide by the zoom. With no scroll or rotation, mImageRect at
     * (100,200) and scale 0.5, a touch at (150,260) becomes (50,60) and then (100,120).
     */
    private float[] getMatrixPoint(float x, float y) {
        float[] xys = {x, y};
        mMatrix.reset();
        mMatrix.postTranslate(getScrollX(), getScrollY());// 滚动偏移量
        mMatrix.postRotate(-getImageRotate(), mImageRect.centerX(), mImageRect.centerY());// 反向旋转
        mMatrix.postTranslate(-mImageRect.left, -mImageRect.top);// 平移到图片左上角
        float s = 1f / getScale();
        mMatrix.postScale(s, s);// 还原图片缩放
        //反向求原始点位
        mMatrix.mapPoints(xys);
        return xys;
    }

    /**
     * 计算后的点是否在图片区域内
     *
     * @param x x
     * @param y y
     * @return 是否在图片区域内
     */
    private boolean pointIsOk(float x, float y) {
        // Mapping mImageRect through the same origin shift and 1/scale gives (0, 0, mImageWidth,
        // height/scale), so this tests whether an already converted point lies within the bitmap's
        // pixel bounds, edges included.
        RectF rectFF = new RectF(mImageRect);
        getMatrixRectF(rectFF);
        if (x >= rectFF.left && x <= rectFF.right && y >= rectFF.top && y <= rectFF.bottom) {
            return true;
        }
        return false;
    }

    private void getMatrixRectF(RectF rectFF) {
        mMatrix.reset();
        mMatrix.postTranslate(-mImageRect.left, -mImageRect.top);// 平移到图片左上角
        float s = 1f / getScale();
        mMatrix.postScale(s, s);// 还原图片缩放
        mMatrix.mapRect(rectFF);
    }

    /**
     * 将一个ImgStickerView移动到最顶层，并接收缩放，平移，拖动
     *
     * @param currentImgStickerTextView 文字贴纸
     */
    private void move2Foreground(ImgStickerTextView currentImgStickerTextView) {
        if (currentImgStickerTextView == null) {
            return;
        }
        move2Background(mForegroundImgStickerTextView);
        // Only a sticker that is already showing takes the foreground field; a hidden one is just
        // asked to show, and the field is left unchanged in that call.
        if (currentImgStickerTextView.isShowing()) { // 如果显示，则移动到前台
            mForegroundImgStickerTextView = currentImgStickerTextView;
            mBackgroundImgStickerTextViewList.remove(currentImgStickerTextView);
        } else { // 如果隐藏，先将其显示
            currentImgStickerTextView.show();
        }
    }

    /**
     * 将一个ImgStickerView退到背后，隐藏，并不接收平移，拖动，缩放
     *
     * @param currentImgStickerTextView 文字贴纸
     */
    public void move2Background(ImgStickerTextView currentImgStickerTextView) {
        if (currentImgStickerTextView == null) {
            return;
        }
        // A sticker that is still showing is only dismissed, with the list and foreground field
        // untouched; the bookkeeping runs only for a sticker no longer showing, and onDismiss also
        // routes here. The contains check keeps duplicates out of the list.
        if (!currentImgStickerTextView.isShowing()) {
            if (!mBackgroundImgStickerTextViewList.contains(currentImgStickerTextView)) {
                mBackgroundImgStickerTextViewList.add(currentImgStickerTextView);
            }
            if (mForegroundImgStickerTextView == currentImgStickerTextView) {
                mForegroundImgStickerTextView = null;
            }
        } else {
            currentImgStickerTextView.dismiss();
        }
    }


    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        ResetImgBean pv = (ResetImgBean) valueAnimator.getAnimatedValue();
        // The animator carries absolute scale, so it is turned into a step factor: at width 500
        // for a 1000-pixel image (scale 0.5) and an animated 0.6, the factor is 1.2. Passing
        // isReset lets the step skip the 1 to 3 limits.
        onScale(pv.scale / getScale(), mImageRect.centerX(), mImageRect.centerY(), true);
        mImageRotate = pv.rotate;
        // scrollTo already redraws when the offset changes; only when it stays the same is an
        // explicit redraw needed for the new scale and rotation.
        if (!onScrollTo(Math.round(pv.x), Math.round(pv.y))) {
            postInvalidate();
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // The clip window is hidden while the image moves and shown again in onAnimationEnd.
        if (mClipWindowView != null && mImageEditViewMode == ImageEditViewMode.CLIP) {
            mClipWindowView.dismiss(); //动画中隐藏
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Moves the scroll offset into mImageRect, the background stickers and the tags, then
        // zeroes the scroll: a scroll of (40,-20) shifts mImageRect by (-40,20). After every
        // animation the picture position is described by mImageRect alone.
        mImageRect.offset(-getScrollX(), -getScrollY());
        translateImgStickerView(-getScrollX(), -getScrollY());
        translateTagView(-getScrollX(), -getScrollY());
        scrollTo(0, 0);
        // Both flags refit the clip window to the settled image only in CLIP mode, but each flag
        // is cleared whatever the mode.
        if (isResetModeChange) {
            if (mImageEditViewMode == ImageEditViewMode.CLIP) {
                //模块切换时如果是裁剪要重置大小和ClipView大小
                if (mClipWindowView != null) {
                    mClipWindowView.setImageRectAndWinRectF(mImageRect);
                    mClipWindowView.setClipRectF(mImageRect);
                }
            }
            isResetModeChange = false;
        }
        if (isResetClipWindow) {
            if (mImageEditViewMode == ImageEditViewMode.CLIP) {
                if (mClipWindowView != null) {
                    mClipWindowView.setImageRectAndWinRectF(mImageRect);
                    mClipWindowView.setClipRectF(mImageRect);
                }
            }
            isResetClipWindow = false;
        }

        if (mClipWindowView != null && mImageEditViewMode == ImageEditViewMode.CLIP) {
            mClipWindowView.show(); //动画结束后显示
        }
        postInvalidate();
    }

    private void translateImgStickerView(int translateX, int translateY) {
        if (!ListUtils.isEmpty(mBackgroundImgStickerTextViewList)) {
            for (ImgStickerTextView view : mBackgroundImgStickerTextViewList) {
                float[] xys = view.getCenterXY();
                mMatrix.setTranslate(translateX, translateY);
                mMatrix.mapPoints(xys);
                view.setCenterXY(xys);
                view.setImageRect(mImageRect);
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    public void routeImage(int angle) {
        if (isResetImgIng()) {
            return;
        }
        // Rounds to a multiple of 90: from 90, angle 90 gives 180 and angle -90 gives 0; from 30,
        // angle 0 gives 0. Calls made while an animation runs are dropped.
        mTargetRotate = Math.round((mImageRotate + angle) / 90.0f) * 90;
        startRotateAnimator();
    }

    @Override
    public void onTagMove(MotionEvent motionEvent) {
        if (baseImageEditViewListener != null) {
            baseImageEditViewListener.onTagMoveListener(motionEvent);
        }
    }

    @Override
    public void onTagCancelTouch(MotionEvent motionEvent, ImageTagView currentImageTagView) {
        if (baseImageEditViewListener != null) {
            baseImageEditViewListener.onTagCancelTouchListener(motionEvent, currentImageTagView);
        }
    }

    /**
     * 清除所有马赛克路径
     */
    public void clearAllMosaicPath() {
        // Unlike undoMosaic, clearing does not tell the listener that undo is no longer possible.
        if (!ListUtils.isEmpty(mMosaicPathBeanList)) {
            mMosaicPathBeanList.clear();
            postInvalidate();
        }
    }

    /**
     * 清除所有路径
     */
    public void clearAllPaintPath() {
        if (!ListUtils.isEmpty(mPaintPathList)) {
            mPaintPathList.clear();
            postInvalidate();
        }
    }

    @Override
    public void onImgStickerMove(MotionEvent motionEvent) {
        if (baseImageEditViewListener != null) {
            baseImageEditViewListener.onImageStickerMoveListener(motionEvent);
        }
    }

    @Override
    public void onImgStickerCancelTouch(MotionEvent motionEvent, ImgStickerTextView currentImageTagView) {
        if (baseImageEditViewListener != null) {
            baseImageEditViewListener.onImageStickerCancelTouchListener(motionEvent, currentImageTagView);
        }
    }

    @Override
    public void onImgStickerContextUpdate(ImgStickerTextBean bean) {
        if (baseImageEditViewListener != null) {
            baseImageEditViewListener.onImgStickerContextUpdate(bean);
        }
    }


    @Override
    public void onDismiss(ImgStickerTextView currentImgStickerTextView) {
        move2Background(currentImgStickerTextView);
        postInvalidate();
    }

    @Override
    public void onShowing(ImgStickerTextView currentImgStickerTextView) {
        move2Foreground(currentImgStickerTextView);
        postInvalidate();
    }

    /**
     * 重设裁剪框,并旋转回0度
     */
    public void resetClipWindow() {
        isResetClipWindow = true;
        // The turn undoes the target's remainder mod 360: a target of 270 gives -270 and rotates
        // back to 0, while 450 gives -90 and ends at 360, the same orientation. If an animation is
        // running the turn is dropped but the flag stays set for the next animation end.
        int endDegree = (int) -(getTargetRotate() % 360);
        routeImage(endDegree);
    }

    /**
     * 裁剪窗口改变后通知回调
     */
    @Override
    public void onClipWindowMoveListener() {
        if (baseImageEditViewListener != null) {
            baseImageEditViewListener.onClipWindowChange();
        }
    }

    /**
     * GestureDetector gives distance as previous minus current position, so dragging left gives a
     * positive distanceX and a larger scroll, which moves the content left with the finger.
     */
    private boolean onScaleScroll(float distanceX, float distanceY) {
        return onScrollTo(getScrollX() + Math.round(distanceX), getScrollY() + Math.round(distanceY));
    }

    /**
     * Returns whether the offset actually changed, which onAnimationUpdate uses to decide on a
     * redraw.
     */
    private boolean onScrollTo(int newScrollX, int newScrollY) {
        if (getScrollX() != newScrollX || getScrollY() != newScrollY) {
            scrollTo(newScrollX, newScrollY);
            return true;
        }
        return false;
    }

    private void startResetImg(ResetImgBean startResetImgBean, ResetImgBean stopResetImgBean) {
        // The animator is built once and this view is registered as its listener only then, so
        // listeners are never added twice.
        if (mResetImgAnimator == null) {
            mResetImgAnimator = new ResetImgAnimator();
            mResetImgAnimator.addUpdateListener(this);
            mResetImgAnimator.addListener(this);
        }
        mResetImgAnimator.setHomingValues(startResetImgBean, stopResetImgBean);
        mResetImgAnimator.start();
    }

    private void stopResetImg() {
        if (mResetImgAnimator != null) {
            mResetImgAnimator.cancel();
        }
    }

    private boolean isResetImgIng() {
        return mResetImgAnimator != null && mResetImgAnimator.isRunning();
    }

    /**
     * Called before a new image is set and when the view is detached; each bitmap that is set is
     * recycled and cleared.
     */
    protected void releaseBitmap() {
        if (mSourceBitmap != null) {
            mSourceBitmap.recycle();
            mSourceBitmap = null;
        }
        if (mMosaicBitmap != null) {
            mMosaicBitmap.recycle();
            mMosaicBitmap = null;
        }
        if (mBlurBitmap != null) {
            mBlurBitmap.recycle();
            mBlurBitmap = null;
        }
    }

    protected void onScale(float scale, float focusX, float focusY, boolean isReset) {
        // A factor of exactly 1 is a no-op. Outside CLIP mode, user pinches that would leave the 1
        // to 3 range are dropped whole, not clamped: at 2.9 a factor of 1.05 (3.045) is ignored
        // and the scale stays 2.9. Animation steps pass isReset and are always applied.
        if (scale == 1.0f) {
            return;
        }
        float tempScale = mCurrentScale * scale;
        if (mImageEditViewMode != ImageEditViewMode.CLIP && !isReset && (tempScale > 3 || tempScale < 1)) {
            return;
        }
        mCurrentScale = tempScale;
        // Scaling mImageRect about the focus point keeps that point fixed; tags and background
        // stickers get the same transform so they stay on the picture.
        mMatrix.setScale(scale, scale, focusX, focusY);
        mMatrix.mapRect(mImageRect);
        scaleTagView(scale, focusX, focusY);
        scaleAndRouteStickerText(scale, focusX, focusY);
    }

    private void scaleAndRouteStickerText(float scale, float focusX, float focusY) {
        if (!ListUtils.isEmpty(mBackgroundImgStickerTextViewList)) {
            for (ImgStickerTextView backStickerText : mBackgroundImgStickerTextViewList) {

                // Each background sticker's own scale is multiplied by the step factor and its
                // centre is scaled about the same focus, so it keeps its place on the picture.
                float sticketScale = backStickerText.getScale();
                backStickerText.setScale(scale * sticketScale);
                float[] xys = backStickerText.getCenterXY();
                mMatrix.setScale(scale, scale, focusX, focusY);
                mMatrix.mapPoints(xys);
                backStickerText.setCenterXY(xys);
                backStickerText.setImageRect(mImageRect);
            }
        }
    }

    private void translateTagView(int translateX, int translateY) {
        // Tags keep an anchor point; only that point is shifted, and the updated mImageRect is
        // passed with it.
        if (translateX == 0 && translateY == 0) {
            return;
        }
        if (!ListUtils.isEmpty(mImageTagViewList)) {
            for (ImageTagView tagView : mImageTagViewList) {
                float[] xys = tagView.getPointXY();
                mMatrix.setTranslate(translateX, translateY);
                mMatrix.mapPoints(xys);
                tagView.setImageRect(mImageRect, xys[0], xys[1]);
            }
        }
    }

    private void scaleTagView(float scale, float focusX, float focusY) {
        if (!ListUtils.isEmpty(mImageTagViewList)) {
            for (ImageTagView tagView : mImageTagViewList) {
                float[] xys = tagView.getPointXY();
                mMatrix.setScale(scale, scale, focusX, focusY);
                mMatrix.mapPoints(xys);
                tagView.setImageRect(mImageRect, xys[0], xys[1]);
            }
        }
    }

    public void undoMosaic() {
        // Removes the newest stroke; the listener hears that undo is unavailable once the list is
        // empty, and hears it again on every later call while it stays empty.
        if (!ListUtils.isEmpty(mMosaicPathBeanList)) {
            mMosaicPathBeanList.remove(mMosaicPathBeanList.size() - 1);
        }
        if (ListUtils.isEmpty(mMosaicPathBeanList) && baseImageEditViewListener != null) {
            baseImageEditViewListener.canUndo(2, false);
        }
        postInvalidate();
    }

    public void undoPaint() {
        if (!ListUtils.isEmpty(mPaintPathList)) {
            mPaintPathList.remove(mPaintPathList.size() - 1);
        }
        if (ListUtils.isEmpty(mPaintPathList) && baseImageEditViewListener != null) {
            baseImageEditViewListener.canUndo(1, false);
        }
        postInvalidate();
    }

    public void setImageResource(String path) {
        // Decodes the whole file at full size on the calling thread.
        final Bitmap bitmap = BitmapFactory.decodeFile(path);
        setImageResourceBitmap(bitmap);
    }

    public void setImageResourceBitmap(Bitmap bitmap) {
        // Expects a non-null bitmap, since its size is read straight away. Earlier bitmaps are
        // recycled first, and the zoom counter restarts at 1 because the new image is fitted
        // afresh.
        releaseBitmap();
        mSourceBitmap = bitmap;
        mImageWidth = mSourceBitmap.getWidth();//图片原始的宽
        mImageHeight = mSourceBitmap.getHeight();//图片原始的高;
        mCurrentScale = 1f;
        L.d("图片的真实宽高mImageWidth=" + mImageWidth + "mImageHeight=" + mImageHeight);
        calculateImageWidthAndHeight();
    }


    /**
     * 根据显示窗口计算图片的显示区域
     */
    private void calculateImageWidthAndHeight() {
        // Needs both a laid-out window and a loaded image; otherwise it waits for whichever
        // arrives second.
        if (mWindowReact.width() == 0 || mImageWidth == 0) {
            return;
        }
        mMatrix.reset();
        RectF rect = new RectF();
        // 当前图片的旋转角度
        mMatrix.setRotate(getImageRotate(), mWindowReact.centerX(), mWindowReact.centerY());
        mMatrix.mapRect(rect, mWindowReact);// 旋转后的显示窗口
        // Replaces mImageRect outright, discarding any earlier zoom of the rectangle, and notifies
        // onInit each time a fit is made.
        mImageRect.set(ImageEditUtils.getImageRectF(mWindowReact, mImageWidth, mImageHeight));
        L.d("图片显示的上下左右", mImageRect.toString());
        postInvalidate();
        if (baseImageEditViewListener != null) {
            baseImageEditViewListener.onInit();
        }
    }

    public void setToolbarHeight(float toolBarHeight) {
        // The top inset is given in dp and converted with dip2px; the bottom keeps 120 dp only
        // when margins are on. The image is then refitted, so calling this after the user has
        // zoomed resets the picture's rectangle.
        mWindowReact.set(mWindowRealReact);
        //图片的显示区域全是根据mWindowReact计算的
        mWindowReact.top = mWindowRealReact.top + DimensionUtils.instance().dip2px(getContext(), toolBarHeight);
        if (mIsNeedMargin) {
            mWindowReact.bottom = mWindowRealReact.bottom - DimensionUtils.instance().dip2px(getContext(), mMarginBottom);
        }else{
            mWindowReact.bottom = mWindowRealReact.bottom;
        }
        L.d("图片显示的区域窗口是多少", mWindowReact.toString());
        calculateImageWidthAndHeight();
    }

    //切换编辑模式
    public void setImageEditViewMode(ImageEditViewMode imageEditViewMode) {
        // Order matters: the sticker is sent back, isResetModeChange is set before the animation
        // starts so its end refits the clip window, and only then is the old clip window removed
        // and a new one made for CLIP. Entering MOSAIC builds the mosaic and blur bitmaps from the
        // source each time.
        mImageEditViewMode = imageEditViewMode;
        //避免文字输入中出现抖动
        if (mForegroundImgStickerTextView != null) {
            move2Background(mForegroundImgStickerTextView);
        }
        isResetModeChange = true;
        resetImgForModeChange();
        if (mClipWindowView != null) {
            removeView(mClipWindowView);
            mClipWindowView = null;
        }
        switch (mImageEditViewMode) {
            case CLIP:
                showClipWindow();
                break;
            case MOSAIC:
                if (mSourceBitmap != null) {
                    mMosaicBitmap = MosaicHelper.getMosaic(mSourceBitmap);
                }
                if (mSourceBitmap != null) {
                    mBlurBitmap = MosaicHelper.getBlur(mSourceBitmap);
                }
                break;
        }
    }

    public void setCanScale(boolean shouldScale) {
        isCanScale = shouldScale;
    }

    public float getScale() {
        // Derived from the displayed width rather than stored: 540 on screen for a 1080-pixel
        // image gives 0.5.
        return mImageRect.width() * 1.0f / mImageWidth;
    }

    public float getImageRotate() {
        return mImageRotate;
    }

    public float getTargetRotate() {
        return mTargetRotate;
    }

    public void setCurrentColor(int mCurrentColor) {
        this.mCurrentColor = mCurrentColor;
    }


    public ImageEditViewMode getImageEditViewMode() {
        return mImageEditViewMode;
    }

    public Bitmap getSourceBitmap() {
        return mSourceBitmap;
    }

    public void showClipWindow() {
        //初始化RectF==0,如果还没初始化直接返回.
        if (mImageRect.width() == 0) {
            return;
        }
        // A new clip window is created on each call; setImageEditViewMode removes the previous one
        // first.
        mClipWindowView = new ClipWindowView(getContext());
        mClipWindowView.setOnClipWindowListener(this);
        addView(mClipWindowView);
    }

    public void setBaseImageEditViewListener(BaseImageEditViewListener baseImageEditViewListener) {
        this.baseImageEditViewListener = baseImageEditViewListener;
    }

    /**
     * 设置马赛克类型(马赛克或模糊)
     *
     * @param mosaicType 马赛克类型
     */
    public void setMosaicType(MosaicType mosaicType) {
        this.mMosaicType = mosaicType;
    }

    public void addTagView(float x, float y) {
        ImageTagView tagView = new ImageTagView(getContext());
        // x and y are view coordinates; adding the scroll puts the tag anchor in the same
        // coordinates as mImageRect.
        tagView.setImageRect(mImageRect, getScrollX() + x, getScrollY() + y);
        // The list is created lazily, so getImageTagViewList returns null until the first tag is
        // added.
        if (ListUtils.isEmpty(mImageTagViewList)) {
            mImageTagViewList = new ArrayList<>();
        }
        mImageTagViewList.add(tagView);
        tagView.setOnImageTagListener(this);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(tagView, layoutParams);
    }

    /**
     * 赋值tag默认居右
     *
     * @param text text
     */
    public void setTagViewText(String text) {
        // Labels the most recently added tag.
        if (!ListUtils.isEmpty(mImageTagViewList)) {
            ImageTagView tagView = mImageTagViewList.get(mImageTagViewList.size() - 1);
            tagView.setText(text, ImageTagOrigin.RIGHT);
        }
    }

    public void setTagViewText(String text, ImageTagOrigin type) {
        if (!ListUtils.isEmpty(mImageTagViewList)) {
            ImageTagView tagView = mImageTagViewList.get(mImageTagViewList.size() - 1);
            tagView.setText(text, type);
        }
    }

    /**
     * 删除最新的一个
     */
    public void removeTagView() {
        if (!ListUtils.isEmpty(mImageTagViewList)) {
            ImageTagView tagView = mImageTagViewList.get(mImageTagViewList.size() - 1);
            removeTagView(tagView);
        }
    }

    public List<ImageTagView> getImageTagViewList() {
        return this.mImageTagViewList;
    }

    /**
     * 删除指定tag标签
     */
    public void removeTagView(ImageTagView currentTagView) {
        if (!ListUtils.isEmpty(mImageTagViewList) && mImageTagViewList.contains(currentTagView)) {
            mImageTagViewList.remove(currentTagView);
            removeView(currentTagView);
        }
    }

    public void removeAllTagView() {
        if (!ListUtils.isEmpty(mImageTagViewList)) {
            for (ImageTagView tagView : mImageTagViewList) {
                removeView(tagView);
            }
            mImageTagViewList.clear();
        }
    }

    public void updateStickerTextView(ImgStickerTextBean bean) {
        // Updates the front sticker or, failing that, the newest one in the background list; with
        // neither, the bean is ignored.
        if (mForegroundImgStickerTextView != null) {
            mForegroundImgStickerTextView.setText(bean);
        } else if (!ListUtils.isEmpty(mBackgroundImgStickerTextViewList)) {
            ImgStickerTextView textView =
                    mBackgroundImgStickerTextViewList.get(mBackgroundImgStickerTextViewList.size() - 1);
            textView.setText(bean);
        }
    }

    /**
     * 删除指定Sticker标签
     */
    public void removeSticker(ImgStickerTextView textView) {
        // Does nothing when no sticker is in front, even if textView is in the background list;
        // otherwise it is dropped from whichever place holds it and removed as a child.
        if (mForegroundImgStickerTextView == null) {
            return;
        }
        if (mForegroundImgStickerTextView == textView) {
            mForegroundImgStickerTextView = null;
        } else if (!ListUtils.isEmpty(mBackgroundImgStickerTextViewList)) {
            mBackgroundImgStickerTextViewList.remove(textView);
        }
        removeView(textView);
    }

    /**
     * 创建一个文字图层
     *
     * @param imageTextBean textBean
     */
    public void addStickerTextView(ImgStickerTextBean imageTextBean) {
        ImgStickerTextView textView = new ImgStickerTextView(getContext());
        textView.setText(imageTextBean);
        textView.setScale(imageTextBean.scale);
        textView.setImageRect(mImageRect);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Placing it at the scroll offset puts its origin at the top-left of the visible area,
        // because children scroll with the content.
        textView.setX(getScrollX());
        textView.setY(getScrollY());
        addView(textView, layoutParams);
        textView.setOnImgStickerListener(this);
        // The listener is attached before move2Foreground, so callbacks from this point on reach
        // this view.
        move2Foreground(textView);
    }


    /**
     * Called at the end of every onLayout, after mWindowRealReact is updated.
     */
    protected abstract void onWindowChange(boolean change, int left, int top, int right, int bottom);

    /**
     * Called from onDraw with showBackground set to true.
     */
    protected abstract void drawAllContext2Canvas(Canvas canvas, boolean showBackground);

    /**
     * Receives every event that passes the animation and CLIP checks, last of all in onTouchEvent;
     * its result is OR-ed into the return value.
     */
    protected abstract boolean onImageEditViewTouchEvent(MotionEvent event);

    /**
     * 手势监听
     */
    private class ScaleMoveHandler extends GestureDetector.SimpleOnGestureListener {
        /**
         * Returning true makes the detector report the down as handled, so onTouchEvent returns
         * true for it and the later moves keep arriving.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return onScaleScroll(distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings add no motion; the default returns false.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
}
