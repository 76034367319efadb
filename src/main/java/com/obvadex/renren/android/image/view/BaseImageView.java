/*
 * A FrameLayout that shows one decoded bitmap fitted into the view and lets the user pan and pinch
 * it, draw freehand strokes, paint mosaic or blur over parts of it, rotate it in 90-degree steps,
 * crop it through a child ClipWindowView, and place text stickers and tags over it. Each layout
 * pass (onLayout, then onWindowsChanged) recomputes mImageRect, the image's on-screen rectangle.
 * Everything else hangs off that rectangle: strokes are stored in image-pixel coordinates and
 * scaled by getScale() when drawn, and stickers, tags and the clip window keep their positions as
 * thousandths of the rectangle, so they are re-placed whenever it changes. When a touch ends,
 * resetImg animates scroll and scale so the image settles back inside the window. saveBitmap
 * renders every layer into a new bitmap at the image's own resolution, and saveClip feeds that
 * bitmap back in as the new source.
 */
package com.obvadex.renren.android.image.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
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
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.gallery.AsyncTask;
import com.obvadex.renren.android.image.animator.ResetImgAnimator;
import com.obvadex.renren.android.image.bean.BaseImageViewMode;
import com.obvadex.renren.android.image.bean.ImageTagBen;
import com.obvadex.renren.android.image.bean.ImageTagOrigin;
import com.obvadex.renren.android.image.bean.ImgStickerTextBean;
import com.obvadex.renren.android.image.bean.MosaicPathBean;
import com.obvadex.renren.android.image.bean.MosaicType;
import com.obvadex.renren.android.image.bean.PaintPathBean;
import com.obvadex.renren.android.lib.camera.beans.ResetImgBean;
import com.obvadex.renren.android.image.mosaic.MosaicHelper;
import com.obvadex.renren.android.image.sticker.TagViewData;
import com.obvadex.renren.android.image.utils.BaseImgCallback;
import com.obvadex.renren.android.image.utils.BitmapUtils;
import com.obvadex.renren.android.image.utils.ClipMoveCallBack;
import com.obvadex.renren.android.image.utils.EditImageManager;
import com.obvadex.renren.android.image.utils.EditImgUtils;
import com.obvadex.renren.android.image.utils.ImgStickerCallback;
import com.obvadex.renren.android.image.utils.OnEditFileListener;
import com.obvadex.renren.android.profile.personal.adapter.DimensionUtil;
import com.obvadex.renren.utils.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides drawing, the view acts as the callback target for its own scale detector, its homing
 * animator, its sticker children (ImgStickerCallback, BaseImgCallback) and its clip window
 * (ClipMoveCallBack), and it forwards most of those events to the listeners registered on it.
 */
public class BaseImageView extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener
        , ValueAnimator.AnimatorUpdateListener, ImgStickerCallback, Animator.AnimatorListener, BaseImgCallback, ClipMoveCallBack {
    /**
     * Outer listener set by registerCallback; showEditTextDialog and onCanUndo are passed on to it
     * only when it is non-null.
     */
    private ImgStickerCallback mImgStickerCallback;
    /**
     * Image rectangle in content coordinates, before scroll is applied; its width divided by
     * mImageWidth is the display scale returned by getScale.
     */
    private RectF mImageRect = new RectF();
    /**
     * Area the image must fit inside, rebuilt on each layout; in CLIP mode it is inset by
     * mClipMargin on the left and right.
     */
    private RectF mWindowReact = new RectF();
    /**
     * Shared scratch matrix. Every method that uses it first calls reset, setScale or setRotate,
     * so no transform carries over from one call to the next.
     */
    private Matrix mMatrix = new Matrix();
    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;
    /**
     * Pixel size of the current source bitmap. Both stay zero until a bitmap is set, and
     * onWindowsChanged does nothing while either is zero.
     */
    private int mImageWidth, mImageHeight;
    /**
     * The current mode chooses how touches are routed, how much space is reserved at the bottom
     * during layout, and whether the image re-homes after a layout.
     */
    private BaseImageViewMode mBaseImageViewMode = BaseImageViewMode.NONE;
    private ResetImgAnimator mResetImgAnimator;
    /**
     * Each new paint stroke copies this color at ACTION_DOWN, so changing it never recolors
     * strokes that already exist.
     */
    private int mCurrentColor = Color.WHITE;
    //涂鸦的画笔
    private Paint mPaint;
    //涂鸦的宽度
    private float mPaintWidth = 30;
    /**
     * The stroke being drawn. The same Path object is also held by the last PaintPathBean in
     * mPaintPathList, so extending it here extends the stroke that gets drawn.
     */
    private Path mPaintPath;

    /**
     * Paint strokes in image-pixel coordinates, drawn in list order; undoPaint removes the last
     * one.
     */
    private List<PaintPathBean> mPaintPathList = new ArrayList<>();
    /**
     * The source bitmap together with the mosaic and blur versions MosaicHelper derives from it;
     * all three are recycled and replaced as a group.
     */
    private Bitmap mSourceBitmap;
    private Bitmap mMosaicBitmap;
    private Bitmap mBlurBitmap;

    //马赛克画笔
    private Paint mMosaicPaint;
    //存储路径轨迹
    private Path mMosaicPaintPath;
    /**
     * Mosaic type given to each new mosaic stroke; strokes already drawn keep the type they
     * started with.
     */
    private MosaicType mMosaicType = MosaicType.MOSAIC_TYPE;
    private List<MosaicPathBean> mMosaicPathBeanList = new ArrayList<>();

    //总的角度
    private float mTargetRotate;
    //随着手指滑动的角度
    private float mRoute;
    //裁剪窗口
    private ClipWindowView mClipWindowView;
    //裁剪窗外的间距
    private float mClipMargin;
    //裁剪的四点位置
    private float[] mClipPoints;
    //是否执行了裁剪
    private boolean isSaveClip;
    //裁剪框
    private RectF mClipRectF = new RectF();
    //当前的缩放大小
    private float mCurrentScale = 1;
    //当前的手指数量
    private int mPointerCount;
    //是否可以缩放图片
    private boolean isCanScale;
    //贴纸相关
    //所有的贴纸文字
    private List<ImgStickerTextView> mBackgroundImgStickerTextViewList = new ArrayList<>();
    //前台的贴纸文字
    private ImgStickerTextView mForegroundImgStickerTextView;
    /**
     * Handler that moves the foreground sticker to the background when a DISMISS_TEXT message
     * arrives. onCancelTouch posts that message with a 2000 ms delay, and onMove with type 1
     * clears pending messages first.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DISMISS_TEXT:
                    move2Background(mForegroundImgStickerTextView);
                    break;
            }
        }
    };
    /**
     * Message code used only between onCancelTouch and mHandle.
     */
    private final int DISMISS_TEXT = 201;
    //打标签的回调
    private BaseImgCallback baseImgCallback;
    //裁剪的回调
    private ClipMoveCallBack clipMoveCallBack;
    /**
     * Set when a touch point lands outside the image. The next in-image move then starts a fresh
     * stroke through onPaintActionDown, so a stroke never bridges the part of the drag that was
     * outside.
     */
    private boolean mEventXyNotOk;
    /**
     * Set by setImageResource. onWindowsChanged replays tagViewData once mImageRect has a width,
     * then clears this flag so the replay runs only once.
     */
    private boolean isResetLayout;

    //压缩的图片
    private String mZipPath;
    /**
     * Created lazily by addTagView or resetTagView, so it stays null until the first tag; every
     * reader checks it with ListUtils.isEmpty.
     */
    private List<ImageTagView> mImageTagViewList;


    /**
     * Each constructor hands off to the three-argument one, which is the only one that calls init.
     */
    public BaseImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseImageView(Context context) {
        this(context, null);
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Sets up both paints and both detectors. Pinch events go to this view's onScale callbacks,
     * and single-finger scrolls go to ScaleMoveHandler for panning. mClipMargin is fixed at 30 dp.
     */
    private void init(Context context) {
        //允许调用 onDraw
        setWillNotDraw(false);
        initPaint();
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
        mGestureDetector = new GestureDetector(context, new ScaleMoveHandler());
        mClipMargin = DimensionUtil.dpToPx(30);
    }

    /**
     * 初始马赛克和涂鸦画笔
     */
    private void initPaint() {
        // The pen paint must be created first, because drawMosaicPath also uses it to draw the
        // mosaic masks.
        initPenPaint();
        initMosaicPaint();
    }

    /**
     * 初始化画笔
     */
    private void initMosaicPaint() {
        // SRC_IN makes the mosaic or blur bitmap appear only where the layer already has stroke
        // pixels. With bitmap filtering off, scaled mosaic cells keep hard edges.
        mMosaicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMosaicPaint.setFilterBitmap(false);
        mMosaicPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    /**
     * 初始化画笔
     */
    private void initPenPaint() {
        // Pen settings are round joins and caps with stroke style. The width is set again before
        // every draw from mPaintWidth divided by getScale.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mPaintWidth);
    }

    /**
     * Removes 122 dp from the bottom in NONE mode and 144 dp in every other mode before fitting
     * the image. mCurrentScale returns to 1 because the layout refits the image, and the pinch
     * limits in onScale count from this fitted size.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mBaseImageViewMode == BaseImageViewMode.NONE) {
            bottom = bottom - DimensionUtil.dpToPx(122);
        } else {
            bottom = bottom - DimensionUtil.dpToPx(144);
        }
        mCurrentScale = 1;
        L.d("基础控件的位置是多少changed=" + changed + "left=" + left + "top=" + top + "right=" + right + "bottom=" + bottom);
        onWindowsChanged(changed, left, top, right, bottom);
    }

    /**
     * The fit scale from the previous layout pass. Stickers are scaled by the new fit scale
     * divided by this value, so they follow only the change since the last layout.
     */
    private float tempScale;//上次的

    /**
     * Refits the image into the window for this layout, then brings stickers, the clip window and
     * tags into line with the new mImageRect. After a saveClip it instead rescales stickers from
     * the old crop rectangle into the new full-image rectangle.
     */
    private void onWindowsChanged(boolean changed, int left, int top, int right, int bottom) {
        if (mImageWidth <= 0 || mImageHeight <= 0) {
            return;
        }
        int contentWidth = right - left;
        int contentHeight = bottom - top;
        // In CLIP mode the window leaves mClipMargin free on each side, so the crop frame is
        // fitted narrower than the full content width.
        if (mBaseImageViewMode == BaseImageViewMode.CLIP) {
            mWindowReact.set(mClipMargin, 0, contentWidth - mClipMargin, contentHeight);
        } else {
            mWindowReact.set(0, 0, contentWidth, contentHeight);
        }
        L.d("基础控件内容的宽高contentWidth=" + contentWidth + "contentHeight=" + contentHeight);
        if (!isSaveClip) {
            if (mBaseImageViewMode == BaseImageViewMode.CLIP) {
                //默认情况下的缩放比例
                //旋转 裁剪框 返回 mImageRect的宽高 已经在图片缩放到和控件一样宽高前提下 图片旋转后 缩放比例
                RectF mClipRect = new RectF();
                // Rotating the window about its center and taking the bounding box swaps width and
                // height at 90 or 270 degrees. For a 1000x1500 window at 90 degrees the box is
                // 1500x1000, and a 3000x2000 image then gets min(1500/3000, 1000/2000) = 0.5.
                mMatrix.setRotate(getTargetRotate(), mWindowReact.centerX(), mWindowReact.centerY());
                mMatrix.mapRect(mClipRect, mWindowReact);
                mClipRect.set(0, 0, mClipRect.width(), mClipRect.height());
                float widthScale = mClipRect.width() / mImageWidth;
                float heightScale = mClipRect.height() / mImageHeight;
                // Taking the smaller of the two ratios fits the whole image and keeps its aspect
                // ratio. For example, a 1080x1600 window and a 4000x3000 image give min(0.27,
                // 0.533) = 0.27, which is 1080x810.
                float scale = Math.min(widthScale, heightScale);
                int realWidth = (int) (mImageWidth * scale);//剪切框的宽
                int realHeight = (int) (mImageHeight * scale);//裁剪框的高
                L.d("图片显示的宽高realWidth=" + realWidth + "realHeight=" + realHeight);
                // Centers the fitted image inside the content area, with integer division rounding
                // down. Continuing the example, top = (1600 - 810) / 2 = 395.
                int imageLeft = (contentWidth - realWidth) / 2;
                int imageTop = (contentHeight - realHeight) / 2;
                int imageRight = imageLeft + realWidth;
                int imageBottom = imageTop + realHeight;
                L.d("图片显示的上下左右imageLeft=" + imageLeft + "imageTop=" + imageTop + "imageRight=" + imageRight + "imageBottom=" + imageBottom);
                mImageRect.set(imageLeft, imageTop, imageRight, imageBottom);

                //以图片中心，重新计算视图与窗口差距的 scale
                float chazhiForceScale = 1 / tempScale * scale;
                // Scales background stickers about the image center by the new fit scale over the
                // previous one. If the previous scale was 0.25 and the new one is 0.5, stickers
                // double in size and keep their proportional positions.
                scaleAndRouteStickerText(chazhiForceScale, mImageRect.centerX(), mImageRect.centerY());
                tempScale = scale;
            } else {
                //默认情况下的缩放比例
                float widthScale = mWindowReact.width() / mImageWidth;
                float heightScale = mWindowReact.height() / mImageHeight;
                float scale = Math.min(widthScale, heightScale);
                int realWidth = (int) (mImageWidth * scale);
                int realHeight = (int) (mImageHeight * scale);
                L.d("图片显示的宽高realWidth=" + realWidth + "realHeight=" + realHeight);
                int imageLeft = (contentWidth - realWidth) / 2;
                int imageTop = (contentHeight - realHeight) / 2;
                int imageRight = imageLeft + realWidth;
                int imageBottom = imageTop + realHeight;
                L.d("图片显示的上下左右imageLeft=" + imageLeft + "imageTop=" + imageTop + "imageRight=" + imageRight + "imageBottom=" + imageBottom);
                mImageRect.set(imageLeft, imageTop, imageRight, imageBottom);

                //以图片中心，重新计算视图与窗口差距的 scale
                float chazhiForceScale = 1 / tempScale * scale;
                // Same ratio step as in the CLIP branch, so stickers track fit changes such as
                // those that follow a rotation or a mode switch.
                scaleAndRouteStickerText(chazhiForceScale, mImageRect.centerX(), mImageRect.centerY());
                tempScale = scale;
            }
        }
        //保存裁剪
        if (isSaveClip) {
            float widthScale = mWindowReact.width() / mImageWidth;
            float heightScale = mWindowReact.height() / mImageHeight;
            float scale = Math.min(widthScale, heightScale);
            int realWidth = (int) (mImageWidth * scale);
            int realHeight = (int) (mImageHeight * scale);
            L.d("图片显示的宽高realWidth=" + realWidth + "realHeight=" + realHeight);
            int imageLeft = (contentWidth - realWidth) / 2;
            int imageTop = (contentHeight - realHeight) / 2;
            int imageRight = imageLeft + realWidth;
            int imageBottom = imageTop + realHeight;
            L.d("图片显示的上下左右imageLeft=" + imageLeft + "imageTop=" + imageTop + "imageRight=" + imageRight + "imageBottom=" + imageBottom);
            mImageRect.set(imageLeft, imageTop, imageRight, imageBottom);

            tempScale = scale;

            // For example, a crop rectangle 500 px wide and a new image rectangle 1000 px wide
            // make every background sticker twice its size.
            float scaleResult = mImageRect.width() / mClipRectF.width();
            L.d("放大比例", String.valueOf(scaleResult));
            scaleStickerText(scaleResult);//执行放大比例
            if (!ListUtils.isEmpty(mBackgroundImgStickerTextViewList)) {
                for (ImgStickerTextView imgStickerTextView : mBackgroundImgStickerTextViewList) {
                    L.d("放大比例后的裁剪框", mClipRectF.toString());
                    // Reads the sticker center as thousandths of the old crop rectangle and maps
                    // it onto the new image rectangle, so a sticker at the crop's middle (500,
                    // 500) lands at the new image's middle.
                    float[] clipPointsStickerText = imgStickerTextView.getPointProportionXYForClipRect(mClipRectF);
                    float[] centerXY = {clipPointsStickerText[0] / 1000f * mImageRect.width() + mImageRect.left, clipPointsStickerText[1] / 1000f * mImageRect.height() + mImageRect.top};
                    imgStickerTextView.setCenterXY(centerXY);
                    imgStickerTextView.setImageRect(mImageRect);
                    // setX and setY place the view's top-left corner, so half the view's size is
                    // subtracted to put its center on centerXY.
                    imgStickerTextView.setX(centerXY[0] - (imgStickerTextView.getRight() - imgStickerTextView.getLeft()) / 2f);
                    imgStickerTextView.setY(centerXY[1] - (imgStickerTextView.getBottom() - imgStickerTextView.getTop()) / 2f);
                }
            }
            // Clearing the crop rectangle lets saveBitmap, which checks mClipRectF.width() != 0,
            // go back to using the full image rectangle. Clearing isSaveClip makes this branch run
            // only once per saveClip.
            mClipRectF.set(0, 0, 0, 0);
            isSaveClip = false;
        }

        // When mClipPoints is null (the window was just created, or the mode was changed), the
        // crop frame starts out covering the whole image rectangle.
        if (mClipWindowView != null) {
            if (mClipPoints == null) {
                mClipWindowView.setImageRectAndWinRectF(mImageRect, mWindowReact);
                //窗口上别设置
                mClipWindowView.setClipRectF(mImageRect);
                mClipPoints = mClipWindowView.getClipPoint();
            } else {
                // The current proportions are read before the rectangles are updated because they
                // are relative to the old image rectangle. They are then scaled onto the new one,
                // so the crop keeps its relative position across rotations and refits.
                mClipPoints = mClipWindowView.getClipPoint();
                //缩放了 或者重新计算了
                mClipWindowView.setImageRectAndWinRectF(mImageRect, mWindowReact);
                //重新计算裁剪窗口的大小
                RectF curClipRectF = new RectF();
                curClipRectF.left = mClipPoints[0] / 1000f * mImageRect.width() + mImageRect.left;
                curClipRectF.top = mClipPoints[1] / 1000f * mImageRect.height() + mImageRect.top;
                curClipRectF.right = mClipPoints[2] / 1000f * mImageRect.width() + mImageRect.left;
                curClipRectF.bottom = mClipPoints[3] / 1000f * mImageRect.height() + mImageRect.top;
                mClipWindowView.setClipRectF(curClipRectF);
            }
            // Passes the image rotation on to the clip window.
            mClipWindowView.setImageRote(getTargetRotate());
        }
        // Tags are re-placed from their stored thousandths, so a tag at (250, 750) stays a quarter
        // of the way across and three quarters down the image after each refit.
        if (!ListUtils.isEmpty(mImageTagViewList)) {
            float[] imageTagPoints = new float[2];
            for (ImageTagView imageTagView : mImageTagViewList) {
                float[] clipPoints = imageTagView.getPointProportionXY();
                imageTagPoints[0] = clipPoints[0] / 1000f * mImageRect.width() + mImageRect.left;
                imageTagPoints[1] = clipPoints[1] / 1000f * mImageRect.height() + mImageRect.top;
                imageTagView.setImageRect(mImageRect, imageTagPoints[0], imageTagPoints[1]);
            }

        }
        // In PAINT, MOSAIC and TAG modes every layout also starts a homing animation, so any pan
        // or zoom left from before settles back into the window.
        if (mBaseImageViewMode == BaseImageViewMode.PAINT
                || mBaseImageViewMode == BaseImageViewMode.MOSAIC
                || mBaseImageViewMode == BaseImageViewMode.TAG) {
            resetImg();
        }
        // Tag data that arrived while the image had no size is applied here, once mImageRect has a
        // width.
        if (isResetLayout && mImageRect.width() > 0) {
            resetTagView(tagViewData);
            isResetLayout = false;
        }
    }

    /**
     * Tag data held by resetTagView while mImageRect still has zero width; onWindowsChanged uses
     * it when isResetLayout is set.
     */
    private List<TagViewData> tagViewData;

    /**
     * On-screen drawing passes true, so stickers are included; saveClip renders through the same
     * path with false.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawAll2Bitmap(canvas, true);
    }

    /**
     * Every layer is rotated together about the image center. The drawing order is source, then
     * mosaic, then paint strokes, then stickers, so strokes cover mosaic and stickers cover both.
     * saveBitmap calls this with its own pre-transformed canvas.
     */
    private void drawAll2Bitmap(Canvas canvas, boolean isHaveSticker) {
        canvas.save();
        canvas.rotate(getTargetRotate(), mImageRect.centerX(), mImageRect.centerY());
        drawSourceBitmap(canvas);
        drawMosaicPath(canvas);
        drawPaintPath(canvas);
        //绘制文字贴纸
        if (isHaveSticker) {
            drawStickers(canvas);
        }
        canvas.restore();
    }

    /**
     * The null source rectangle draws the whole bitmap, stretched into mImageRect.
     */
    private void drawSourceBitmap(Canvas canvas) {
        canvas.save();
        if (mSourceBitmap != null) {
            canvas.drawBitmap(mSourceBitmap, null, mImageRect, null);
        }
        canvas.restore();
    }

    /***
     * 绘制文字贴纸
     * @param canvas
     */
    private void drawStickers(Canvas canvas) {
        //绘制文字
        if (!ListUtils.isEmpty(mBackgroundImgStickerTextViewList)) {
            // Only background stickers that are not showing are drawn onto this canvas. Each one
            // is moved to its view position, scaled and rotated about its own center, and then
            // renders itself with draw(), so it turns with the image and is included when a bitmap
            // is saved.
            canvas.save();
            for (ImgStickerTextView imgStickerTextView : mBackgroundImgStickerTextViewList) {
                if (!imgStickerTextView.isShowing()) {
                    canvas.save();
                    float left = imgStickerTextView.getX();
                    float top = imgStickerTextView.getY();
                    // The shift halves the integer size and rounds down; for example, a width of
                    // 301 gives 150.
                    float halfWidth = imgStickerTextView.getWidth() >> 1;
                    float halfHeight = imgStickerTextView.getHeight() >> 1;
                    float pivotX = left + halfWidth;
                    float pivotY = top + halfHeight;

                    float[] textCenterXY = {halfWidth, halfHeight};
                    float[] textLeftTopXY = {left, top};
                    //使视图本身的View.Draw() 方法来绘制自己的内容,在自己的坐标系上进行操作,然后让创建出来的Bitmap作用到Canvas上,
                    canvas.translate(textLeftTopXY[0], textLeftTopXY[1]);
                    float scale = imgStickerTextView.getScale();
                    canvas.scale(scale, scale, textCenterXY[0], textCenterXY[1]);
                    canvas.rotate(imgStickerTextView.getRotation(), textCenterXY[0], textCenterXY[1]);
                    L.d("字体控件的位置", left + "***" + top + "***" + halfWidth + "***" + halfHeight + "***" + pivotX + "***" + pivotY + "***" + scale);
                    //隐藏、显示文字边框
                    if (mBaseImageViewMode == BaseImageViewMode.CLIP) {
                        imgStickerTextView.setVisibility(INVISIBLE);
                    } else {
                        imgStickerTextView.setVisibility(VISIBLE);
                    }
                    imgStickerTextView.draw(canvas);
                    canvas.restore();
                }
            }
            canvas.restore();
        }
    }

    /**
     * 绘制涂鸦的数据
     *
     * @param canvas
     */
    private void drawPaintPath(Canvas canvas) {
        // Paths are in image pixels, so translating to the rectangle's corner and scaling by
        // getScale puts them on screen. The stroke width is divided by the same scale so it
        // appears as mPaintWidth screen pixels; at scale 0.25 that is 120 image px, which shows as
        // 30 px.
        if (!ListUtils.isEmpty(mPaintPathList)) {
            canvas.save();
            canvas.translate(mImageRect.left, mImageRect.top);
            canvas.scale(getScale(), getScale());
            for (PaintPathBean paintPathBean : mPaintPathList) {
                mPaint.setColor(paintPathBean.mColor);
                float scale = 1 / getScale();
                mPaint.setStrokeWidth(mPaintWidth * scale);
                canvas.drawPath(paintPathBean.mPath, mPaint);
            }
            canvas.restore();
        }
    }

    /**
     * For each stroke this opens an offscreen layer clipped to the image and draws the stroke with
     * mPaint as a mask. It then draws the mosaic or blur bitmap with the SRC_IN paint so it shows
     * only under the stroke, and restoreToCount merges the layer down. The color of the mask
     * stroke does not matter because SRC_IN keeps only coverage.
     */
    private void drawMosaicPath(Canvas canvas) {
        if (!ListUtils.isEmpty(mMosaicPathBeanList) && mMosaicBitmap != null) {
            canvas.save();
            for (MosaicPathBean mosaicPathBean : mMosaicPathBeanList) {
                //创建新的图层
                int count = canvas.saveLayer(mImageRect.left, mImageRect.top, mImageRect.right, mImageRect.bottom,
                        null, Canvas.ALL_SAVE_FLAG
                );
                //保存现有的图层
                canvas.save();
                canvas.translate(mImageRect.left, mImageRect.top);
                canvas.scale(getScale(), getScale());
                float scale = 1 / getScale();
                mPaint.setStrokeWidth(mPaintWidth * scale);
                canvas.drawPath(mosaicPathBean.mPath, mPaint);
                canvas.restore();
                //绘制图片
                if (mosaicPathBean.mMosaicType == MosaicType.MOSAIC_TYPE) {
                    canvas.drawBitmap(mMosaicBitmap, null, mImageRect, mMosaicPaint);
                    canvas.restoreToCount(count);
                } else if (mosaicPathBean.mMosaicType == MosaicType.BLUR_TYPE) {
                    canvas.drawBitmap(mBlurBitmap, null, mImageRect, mMosaicPaint);
                    canvas.restoreToCount(count);
                }
            }
            canvas.restore();
        }
    }

    /**
     * With no zipPath, the bitmap is decoded from path and turned by the degree BitmapUtils
     * reports for that file. With a zipPath, that file is decoded unrotated and remembered so
     * onDetachedFromWindow can delete it. isResetLayout is set so stored tag data is replayed
     * after the next layout.
     */
    public void setImageResource(String path, String zipPath) {
        isResetLayout = true;
        if (TextUtils.isEmpty(zipPath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            int deg = BitmapUtils.getInstance().getBitmapDegree(path);
            L.e("path=" + path
                    + ",rotate=" + BitmapUtils.getInstance().getBitmapDegree(path) + ""
                    + ",deg===" + deg);
            if (deg != 0) {
                bitmap = BitmapUtils.getInstance().setRotateAngle(deg, bitmap);
            }
            setImageResourceBitmap(bitmap);
        } else {
            try {
                // Any exception in this branch is caught and ignored, and mZipPath is then left
                // unchanged.
                Bitmap bitmap = BitmapFactory.decodeFile(zipPath);
                setImageResourceBitmap(bitmap);
                mZipPath = zipPath;
            } catch (Exception e) {
            }
        }


    }

    /**
     * The previous source, mosaic and blur bitmaps are recycled before the new one is installed,
     * so callers must stop using them. The new bitmap must be non-null, because its width and
     * height are read right away.
     */
    public void setImageResourceBitmap(Bitmap bitmap) {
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
        mSourceBitmap = bitmap;
        mImageWidth = mSourceBitmap.getWidth();
        mImageHeight = mSourceBitmap.getHeight();
        L.d("图片的真实宽高mImageWidth=" + mImageWidth + "mImageHeight=" + mImageHeight);
        if (mSourceBitmap != null) {
            mMosaicBitmap = MosaicHelper.getMosaic(mSourceBitmap);
        }
        if (mSourceBitmap != null) {
            mBlurBitmap = MosaicHelper.getBlur(mSourceBitmap);
        }
        // requestLayout leads to onLayout and onWindowsChanged, which fit the new dimensions;
        // postInvalidate repaints.
        requestLayout();
        postInvalidate();
    }

    public RectF getImageRect() {
        return mImageRect;
    }

    /**
     * Screen pixels per image pixel. For a 4000 px wide image shown 1080 px wide this is 0.27, and
     * getMatrixPoint and drawing divide or multiply by it.
     */
    public float getScale() {
        return mImageRect.width() * 1f / mImageWidth;
    }


    /**
     * Frees all three bitmaps and deletes the decoded zip file, if one was used.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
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
        if (!TextUtils.isEmpty(mZipPath)) {
            FileUtils.delete(new File(mZipPath));
        }
    }

    /**
     * 此处拦截事件
     *
     * @param ev
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A new gesture that starts while the homing animation runs cancels the animation and
        // takes the whole gesture away from the child stickers and tags, so it goes to this view's
        // onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            boolean mInterceptResult = false;
            if (isResetImgIng()) {
                stopResetImg();
                mInterceptResult = true;
            }
            return mInterceptResult || super.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // No gestures are handled while homing is running. In CLIP mode touches are left to the
        // clip window child.
        if (isResetImgIng()) {
            return false;
        }
        if (mBaseImageViewMode == BaseImageViewMode.CLIP) {
            return false;
        }
        // The pointer count is stored for onScale and onScaleBegin, which react only to two or
        // more fingers.
        mPointerCount = event.getPointerCount();
        boolean isHandler = false;
        if (isCanScale) {
            isHandler = mScaleGestureDetector.onTouchEvent(event);
        }

        // In PAINT and MOSAIC modes, strokes get the touch. TAG mode checks for taps. Every other
        // mode pans through mGestureDetector. The scale detector runs first in every mode when
        // scaling is allowed.
        if (mBaseImageViewMode == BaseImageViewMode.MOSAIC || mBaseImageViewMode == BaseImageViewMode.PAINT) {
            //点在区域内才去处理事件
            isHandler |= handlerTouchPath(event);

        } else if (mBaseImageViewMode == BaseImageViewMode.TAG) {
            isHandler |= handlerTouchAddTag(event);

        } else {
            boolean isHandlerMove = mGestureDetector.onTouchEvent(event);
            isHandler |= isHandlerMove;
        }
        switch (event.getActionMasked()) {
            //按下是移动到最底层
            case MotionEvent.ACTION_DOWN:
                // Any new touch on the image sends the current foreground sticker back to the
                // background.
                move2Background(mForegroundImgStickerTextView);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Outside TAG mode, lifting the finger starts the homing animation so the image
                // springs back into the window.
                if (mBaseImageViewMode != BaseImageViewMode.TAG) {
                    resetImg();
                }
                break;
            default:
                break;
        }
        return isHandler;
    }

    /**
     * Phase of the current gesture for handlerTouchAddTag. It stays 1 only when no second finger
     * and no MOVE event came after DOWN, which makes the gesture a tap.
     */
    int type = 1; //1:手指一指down 2:多只手指down 3:移动

    /**
     * 添加标签处理事件
     *
     * @param event
     * @return
     */
    private boolean handlerTouchAddTag(MotionEvent event) {
        // On DOWN the touch point is saved in image coordinates. On UP or CANCEL, if the gesture
        // was still a tap and the saved point lies inside the image, baseImgCallback.onTagAddDown
        // gets the final event. Every tap returns true; any other gesture returns false and is
        // left to the scale detector.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                type = 1;
                floats = getMatrixPoint(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                type = 2;
                break;
            case MotionEvent.ACTION_MOVE:
                type = 3;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (type == 1) {
                    if (floats != null) {
                        if (pointIsOk(floats[0], floats[1])) {
                            if (baseImgCallback != null) {
                                baseImgCallback.onTagAddDown(event);
                                return true;
                            }
                        }
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Always returns true, even when the touch starts outside the image, so the rest of the
     * gesture keeps arriving here.
     */
    private boolean handlerTouchPath(MotionEvent event) {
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
     * Public entry that sends back whatever sticker is currently in the foreground.
     */
    public void move2Background() {
        move2Background(mForegroundImgStickerTextView);
    }

    /**
     * A sticker that is still showing is only dismissed here. The list changes on a later call
     * that finds it no longer showing, which is what onDismiss does. Adding twice is guarded by
     * the contains check.
     */
    private void move2Background(ImgStickerTextView imgStickerTextView) {
        if (imgStickerTextView == null) {
            return;
        }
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
     * Sends the current foreground sticker back first. A showing sticker becomes the foreground
     * and leaves the background list; one that is not showing is only asked to show, and onShowing
     * calls this method again.
     */
    private void move2Foreground(ImgStickerTextView imgStickerTextView) {
        if (imgStickerTextView == null) {
            return;
        }
        move2Background(mForegroundImgStickerTextView);
        if (imgStickerTextView.isShowing()) {
            mForegroundImgStickerTextView = imgStickerTextView;
            mBackgroundImgStickerTextViewList.remove(imgStickerTextView);
        } else {
            imgStickerTextView.show();
        }
    }

    /**
     * Builds start and end states from the current scroll, scale and rotation, which begin
     * identical. The end state then takes the correction EditImgUtils.get computes from the
     * visible window and the rotated image bounds, and the animator moves between the two states
     * through onAnimationUpdate.
     */
    private void resetImg() {
        L.d("重置图片的位置");
        stopResetImg();
        float x = getScrollX();
        float y = getScrollY();
        ResetImgBean sornam = new ResetImgBean(x, y, getScale(), getTargetRotate());
        ResetImgBean endHoming = new ResetImgBean(x, y, getScale(), getTargetRotate());
        // In CLIP mode the target scale is reset to fit the rotated window, and the clip window is
        // told the rotation and the ratio of target scale to current scale. mClipWindowView must
        // be set in this mode.
        if (mBaseImageViewMode == BaseImageViewMode.CLIP) {
            //默认情况下的缩放比例
            //旋转 裁剪框 返回 mImageRect的宽高 已经在图片缩放到和控件一样宽高前提下 图片旋转后 缩放比例
            RectF mClipRect = new RectF();
            mMatrix.setRotate(getTargetRotate(), mWindowReact.centerX(), mWindowReact.centerY());
            mMatrix.mapRect(mClipRect, mWindowReact);
            mClipRect.set(0, 0, mClipRect.width(), mClipRect.height());
            float widthScale = mClipRect.width() / mImageWidth;
            float heightScale = mClipRect.height() / mImageHeight;
            float scale = Math.min(widthScale, heightScale);
            endHoming.scale = scale;
            mClipWindowView.routeUpdate(getTargetRotate(), scale / getScale());

            RectF dstWindowRectF = new RectF(mWindowReact);//目标裁剪窗口
            // Offsetting by the scroll turns the window into content coordinates of the part the
            // user currently sees.
            dstWindowRectF.offset(x, y);
            RectF srcWindowRectF = new RectF();//原来的裁剪窗口
            // Bounds of the image after rotation about its center; at 90 degrees a 1080x810
            // rectangle gives a 810x1080 box.
            mMatrix.setRotate(getTargetRotate(), mImageRect.centerX(), mImageRect.centerY());
            mMatrix.mapRect(srcWindowRectF, mImageRect);
            endHoming.rConcat(EditImgUtils.get(dstWindowRectF, srcWindowRectF));
        } else {
            RectF dstWindowRectF = new RectF(mWindowReact);//目标裁剪窗口
            dstWindowRectF.offset(x, y);
            RectF srcWindowRectF = new RectF();//原来的裁剪窗口
            mMatrix.setRotate(getTargetRotate(), mImageRect.centerX(), mImageRect.centerY());
            mMatrix.mapRect(srcWindowRectF, mImageRect);
            endHoming.rConcat(EditImgUtils.get(dstWindowRectF, srcWindowRectF));
        }
        startResetImg(sornam, endHoming);
    }


    /**
     * Last accepted stroke point in image coordinates; onPaintActionMove uses it as the control
     * point of the next curve.
     */
    float tempX, tempY;

    /**
     * 处理事件
     */
    private void onPaintActionDown(MotionEvent event) {
        // Converts the touch to image pixels and, if the point is inside the image, starts a new
        // stroke. The stroke goes into its list at once so undo is available right away: onCanUndo
        // type 2 means paint and type 1 means mosaic.
        float eventX = event.getX();
        float eventY = event.getY();
        float[] eventXY = getMatrixPoint(eventX, eventY);
        eventX = eventXY[0];
        eventY = eventXY[1];
        L.d("按下的eventX=" + eventX + "eventY=" + eventY);
        if (!pointIsOk(eventX, eventY)) {
            mEventXyNotOk = true;
            return;
        }
        mEventXyNotOk = false;
        tempX = eventX;
        tempY = eventY;
        if (mBaseImageViewMode == BaseImageViewMode.PAINT) {
            mPaintPath = new Path();
            mPaintPath.moveTo(eventX, eventY);
            PaintPathBean paintPathBean = new PaintPathBean();
            paintPathBean.mPath = mPaintPath;
            paintPathBean.mColor = mCurrentColor;
            mPaintPathList.add(paintPathBean);
            onCanUndo(2, true);
        } else if (mBaseImageViewMode == BaseImageViewMode.MOSAIC) {
            mMosaicPaintPath = new Path();
            mMosaicPaintPath.moveTo(eventX, eventY);
            MosaicPathBean mosaicPathBean = new MosaicPathBean();
            mosaicPathBean.mPath = mMosaicPaintPath;
            mosaicPathBean.mMosaicType = mMosaicType;
            mMosaicPathBeanList.add(mosaicPathBean);
            onCanUndo(1, true);
        }
        postInvalidate();
    }

    /**
     * 点击的位置，在 经过的矩阵之后 当前点击的坐标
     *
     * @param eventX
     * @param eventY
     * @return
     */
    private float[] getMatrixPoint(float eventX, float eventY) {
        // Maps a view touch to image pixels: add the scroll to get content coordinates, undo the
        // rotation about the image center, move the origin to the image's top-left, then divide by
        // the display scale. With scale 0.5, rectangle corner (0, 100), no scroll and no rotation,
        // (200, 300) becomes (400, 400).
        float[] eventXY = {eventX, eventY};
        mMatrix.reset();
        mMatrix.postTranslate(getScrollX(), getScrollY());
        mMatrix.postRotate(-getTargetRotate(), mImageRect.centerX(), mImageRect.centerY());
        mMatrix.postTranslate(-mImageRect.left, -mImageRect.top);
        float scale = 1 / getScale();
        mMatrix.postScale(scale, scale);
        mMatrix.mapPoints(eventXY);
        return eventXY;
    }

    /**
     * Same mapping without scroll or rotation. Applied to mImageRect, it gives roughly (0, 0,
     * mImageWidth, mImageHeight).
     */
    private void getMatrixRectF(RectF structRectF) {
        mMatrix.reset();
        mMatrix.postTranslate(-mImageRect.left, -mImageRect.top);
        float scale = 1 / getScale();
        mMatrix.postScale(scale, scale);
        mMatrix.mapRect(structRectF);
    }

    /**
     * Moves outside the image only set the flag. The first move back inside starts a new stroke
     * through onPaintActionDown, which sets tempX and tempY to this point, so no segment is added
     * on that event.
     */
    private void onPaintActionMove(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        float[] eventXY = getMatrixPoint(eventX, eventY);
        eventX = eventXY[0];
        eventY = eventXY[1];
        if (!pointIsOk(eventX, eventY)) {
            mEventXyNotOk = true;
            return;
        }
        if (mEventXyNotOk) {
            mEventXyNotOk = false;
            onPaintActionDown(event);
        }
        float dx = eventX - tempX;
        float dy = eventY - tempY;
        // Segments are added only after at least 5 image pixels of movement on either axis, which
        // keeps the number of path segments down.
        if (Math.abs(dx) >= 5 || Math.abs(dy) >= 5) {
            // The curve uses the previous point as control and the midpoint as end, which smooths
            // the stroke. For example, previous (100, 100) and current (110, 104) give control
            // (100, 100) and end (105, 102).
            float endX = (tempX + eventX) / 2;
            float endY = (tempY + eventY) / 2;
            if (mBaseImageViewMode == BaseImageViewMode.PAINT) {
                mPaintPath.quadTo(tempX, tempY, endX, endY);
            } else if (mBaseImageViewMode == BaseImageViewMode.MOSAIC) {
                mMosaicPaintPath.quadTo(tempX, tempY, endX, endY);
            }
            tempX = eventX;
            tempY = eventY;
            postInvalidate();
        }
    }

    /**
     * Bounds check in image coordinates: the point must lie within 0..width and 0..height, edges
     * included.
     */
    private boolean pointIsOk(float eventX, float eventY) {
        RectF imageRect = new RectF(mImageRect);
        getMatrixRectF(imageRect);
        L.d("按下的eventX=" + eventX + "eventY=" + eventY + "区域=" + imageRect.toString());
        if (eventX >= imageRect.left && eventX <= imageRect.right) {
            if (eventY >= imageRect.top && eventY <= imageRect.bottom) {
                return true;
            }
        }
        return false;
    }

    public float getTargetRotate() {
        return mTargetRotate;
    }

    public void setCanScale(boolean canScale) {
        isCanScale = canScale;
    }

    /**
     * Sum of the raw rotation requests since the last saveClip or saveBitmap, reported through
     * getClipRoute; unlike mTargetRotate it is not rounded.
     */
    private float mClipRoute;

    /**
     * Ignored while homing runs. The total rotation is rounded to the nearest multiple of 90, with
     * halves rounding up: 0 + 90 gives 90, 90 - 45 gives 90 because Math.round(0.5) is 1, and 0 -
     * 45 gives 0 because Math.round(-0.5) is 0.
     */
    public void routeImage(float route) {
        if (isResetImgIng()) {
            return;
        }
        mClipRoute += route;
        mTargetRotate = Math.round((mTargetRotate + route) / 90) * 90;
        requestLayout();
        postInvalidate();
    }

    /**
     * Image-coordinate point from the last TAG-mode ACTION_DOWN, checked when the finger lifts.
     */
    float[] floats;

    /**
     * Turns each background sticker by route degrees and moves it into the bounding box of the
     * image rotated by the same angle. The order must stay as it is: set the new rectangle, set
     * the rotated center, read its proportion back, then place the view from that proportion. A
     * zero route changes nothing.
     */
    public void routeStickerText(float route) {
        L.d("旋转的角度", String.valueOf(route));
        if (route == 0) {
            return;
        }

        RectF dstWindowRectF = new RectF();//目标裁剪窗口
        mMatrix.setRotate(route, mImageRect.centerX(), mImageRect.centerY());
        mMatrix.mapRect(dstWindowRectF, mImageRect);

        if (!ListUtils.isEmpty(mBackgroundImgStickerTextViewList)) {
            for (ImgStickerTextView imgStickerTextView : mBackgroundImgStickerTextViewList) {
                float rotation = imgStickerTextView.getRotation();
                imgStickerTextView.setRotation(rotation + route);
                //移动 按中心点移动 需要重新赋
                imgStickerTextView.setImageRect(dstWindowRectF);
                float[] centerXY = imgStickerTextView.getCenterXY();
                mMatrix.mapPoints(centerXY);
                imgStickerTextView.setCenterXY(centerXY);

                float[] clipPoints = imgStickerTextView.getPointProportionXY();
                float[] centerXYResult = {clipPoints[0] / 1000f * dstWindowRectF.width() + dstWindowRectF.left, clipPoints[1] / 1000f * dstWindowRectF.height() + dstWindowRectF.top};
                imgStickerTextView.setCenterXY(centerXYResult);
                imgStickerTextView.setX(centerXYResult[0] - (imgStickerTextView.getRight() - imgStickerTextView.getLeft()) / 2f);
                imgStickerTextView.setY(centerXYResult[1] - (imgStickerTextView.getBottom() - imgStickerTextView.getTop()) / 2f);
            }
        }
    }

    /**
     * Does nothing until the image has been laid out. The new clip window reports moves to this
     * view, and onClipWindowMove passes them on.
     */
    public void showClipWindow() {
        if (mImageRect.width() == 0) {
            return;
        }
        mClipWindowView = new ClipWindowView(getContext());
        mClipWindowView.registerMoveCallBack(this);
        addView(mClipWindowView);
    }

    public void setMosaicType(MosaicType mosaicType) {
        mMosaicType = mosaicType;
    }

    /**
     * The animator is created once and gets its listeners once; each call only sets new endpoints
     * and restarts it.
     */
    private void startResetImg(ResetImgBean sornam, ResetImgBean endHoming) {
        if (mResetImgAnimator == null) {
            mResetImgAnimator = new ResetImgAnimator();
            mResetImgAnimator.addUpdateListener(this);
            mResetImgAnimator.addListener(this);
        }
        mResetImgAnimator.setHomingValues(sornam, endHoming);
        mResetImgAnimator.start();
    }

    /**
     * Cancelling does not jump to the end state; the image stays wherever the last update put it.
     */
    private void stopResetImg() {
        if (mResetImgAnimator != null) {
            mResetImgAnimator.cancel();
        }
    }

    private boolean isResetImgIng() {
        if (mResetImgAnimator != null && mResetImgAnimator.isRunning()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 更新贴纸文字的内容
     *
     * @param imageTextBean
     */
    public void updateStickerText(ImgStickerTextBean imageTextBean) {
        // When no sticker is in the foreground, the text goes to the most recently backgrounded
        // sticker, so the background list must not be empty in that case.
        if (mForegroundImgStickerTextView != null) {
            mForegroundImgStickerTextView.setText(imageTextBean);
        } else {
            mBackgroundImgStickerTextViewList.get(mBackgroundImgStickerTextViewList.size() - 1).setText(imageTextBean);
        }
    }

    /***
     * 添加贴纸
     */
    public void addStickerText(ImgStickerTextBean imgStickerTextBean) {
        // The new sticker starts at the visible top-left (the current scroll position) and is
        // centered once it has been laid out, through the posted setCenterXY(null). It becomes the
        // foreground sticker, and any previous foreground sticker goes to the background.
        ImgStickerTextView imgStickerTextView = new ImgStickerTextView(getContext());
        imgStickerTextView.setText(imgStickerTextBean);
        imgStickerTextView.setScale(imgStickerTextBean.scale);
        imgStickerTextView.setImageRect(mImageRect);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        imgStickerTextView.setX(getScrollX());
        imgStickerTextView.setY(getScrollY());
        imgStickerTextView.post(new Runnable() {
            @Override
            public void run() {
                imgStickerTextView.setCenterXY(null);
            }
        });
        addView(imgStickerTextView, layoutParams);
        imgStickerTextView.registerCallback(this);
        imgStickerTextView.registerChildViewCallback(this);
        move2Foreground(imgStickerTextView);
    }

    /**
     * *******************放大缩小*********************
     */
    /************************************************************************************************************/
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Focus points are in view coordinates; adding the scroll puts them in the same content
        // space as mImageRect.
        if (mPointerCount > 1 && isCanScale) {
            onScale(detector.getScaleFactor(), getScrollX() + detector.getFocusX(), getScrollY() + detector.getFocusY(), true);
            postInvalidate();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keeps the cumulative zoom between 1 and 3 when isCanSaleMin is true. A step that would leave
     * that range is dropped entirely rather than clamped, so 2.8 times 1.2 = 3.36 is ignored.
     * Homing passes false so it can cross the limits. The same scale about the focus is applied to
     * the image, the crop rectangle, the stickers and the tags.
     */
    private void onScale(float scale, float focusX, float focusY, boolean isCanSaleMin) {
        L.d("缩放比例是多少", "scale=" + scale + "focusX=" + focusX + "focusY=" + focusY);
        if (scale == 1) {
            return;
        }
        float tempCurrentScale = mCurrentScale * scale;
        if ((tempCurrentScale > 3 || tempCurrentScale < 1) && isCanSaleMin) {
            return;
        }
        mCurrentScale = tempCurrentScale;
        mMatrix.setScale(scale, scale, focusX, focusY);
        mMatrix.mapRect(mImageRect);
        mMatrix.mapRect(mClipRectF);
        scaleAndRouteStickerText(scale, focusX, focusY);
        translateTagView(scale, focusX, focusY);
    }

    /**
     * Scales each tag's anchor point about the pinch focus and hands it the already-scaled image
     * rectangle.
     */
    private void translateTagView(float scale, float focusX, float focusY) {
        if (!ListUtils.isEmpty(mImageTagViewList)) {
            for (ImageTagView imageTagView : mImageTagViewList) {
                float[] xyScroller = imageTagView.getPointXY();
                mMatrix.setScale(scale, scale, focusX, focusY);
                mMatrix.mapPoints(xyScroller);
                imageTagView.setImageRect(mImageRect, xyScroller[0], xyScroller[1]);
            }
        }
    }

    /**
     * Scales each sticker's frame and scale factor, then re-places its center from its
     * proportional position in mImageRect. Callers must update mImageRect before calling, as
     * onScale and onWindowsChanged do.
     */
    private void scaleAndRouteStickerText(float scale, float focusX, float focusY) {
        if (!ListUtils.isEmpty(mBackgroundImgStickerTextViewList)) {
            mMatrix.setScale(scale, scale, focusX, focusY);
            for (ImgStickerTextView imgStickerTextView : mBackgroundImgStickerTextViewList) {
                //缩放位置是根据矩形的左上角顶点位置来缩放
                mMatrix.mapRect(imgStickerTextView.getFrame());
                float imgScale = imgStickerTextView.getScale();
                imgStickerTextView.setScale(imgScale * scale);
                float[] clipPoints = imgStickerTextView.getPointProportionXY();
                float[] xyResult = {clipPoints[0] / 1000f * mImageRect.width() + mImageRect.left, clipPoints[1] / 1000f * mImageRect.height() + mImageRect.top};
                imgStickerTextView.setImageRect(mImageRect);
                imgStickerTextView.setCenterXY(xyResult);
                imgStickerTextView.setX(xyResult[0] - (imgStickerTextView.getRight() - imgStickerTextView.getLeft()) / 2f);
                imgStickerTextView.setY(xyResult[1] - (imgStickerTextView.getBottom() - imgStickerTextView.getTop()) / 2f);
            }
        }
    }

    /**
     * Multiplies only the scale factor; positions are set afterwards by the caller.
     */
    private void scaleStickerText(float scale) {
        if (!ListUtils.isEmpty(mBackgroundImgStickerTextViewList)) {
            for (ImgStickerTextView imgStickerTextView : mBackgroundImgStickerTextViewList) {
                float imgScale = imgStickerTextView.getScale();
                imgStickerTextView.setScale(imgScale * scale);
            }
        }
    }

    /**
     * Returning false keeps a single finger from starting a scale gesture, so one-finger drags go
     * to panning or drawing.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return mPointerCount > 1 && isCanScale;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    /**
     * ***************************拖动图片***********************************************
     */
    /************************************************************************************************************/
    private class ScaleMoveHandler extends GestureDetector.SimpleOnGestureListener {
        /**
         * Returning true for the down event lets GestureDetector go on to report scrolls for this
         * gesture.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * The distances are the previous position minus the current one, so adding them to the
         * scroll moves the content with the finger.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return onScaleScroll(distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * Distances are rounded because scrollTo takes whole pixels.
     */
    private boolean onScaleScroll(float distanceX, float distanceY) {
        return onScrollTo(getScrollX() + Math.round(distanceX), getScrollY() + Math.round(distanceY));
    }

    /**
     * Reports whether the scroll changed. scrollTo repaints on its own, so onAnimationUpdate
     * invalidates only when no scroll happened.
     */
    private boolean onScrollTo(int x, int y) {
        if (getScrollX() != x || getScrollY() != y) {
            scrollTo(x, y);
            return true;
        } else {
            return false;
        }
    }

    /************************************************************************************************************/
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame scales by the ratio of the animated scale to the current one about the image
        // center, with zoom limits off, then scrolls to the animated position.
        ResetImgBean resetImgBean = (ResetImgBean) animation.getAnimatedValue();
        onScale(resetImgBean.scale / getScale(), mImageRect.centerX(), mImageRect.centerY(), false);
        mRoute = resetImgBean.rotate;
        if (!onScrollTo(Math.round(resetImgBean.x), Math.round(resetImgBean.y))) {
            postInvalidate();
        }
    }

    /**
     * Called by a sticker once it is no longer showing, which completes the list move started in
     * move2Background.
     */
    @Override
    public void onDismiss(ImgStickerTextView imgStickerTextView) {
        move2Background(imgStickerTextView);
        postInvalidate();
    }

    /**
     * Called by a sticker that has begun showing, which makes it the foreground sticker.
     */
    @Override
    public void onShowing(ImgStickerTextView imgStickerTextView) {
        move2Foreground(imgStickerTextView);
        postInvalidate();
    }

    /**
     * The foreground sticker is not in the background list, so only its reference is cleared. A
     * background sticker is unregistered and taken out of the list. The view is removed from this
     * layout in both cases.
     */
    @Override
    public boolean onRemove(ImgStickerTextView imgStickerTextView) {
        if (mForegroundImgStickerTextView == imgStickerTextView) {
            mForegroundImgStickerTextView = null;
        } else {
            imgStickerTextView.unregisterChildViewCallback(this);
            imgStickerTextView.unregisterCallback(this);
            mBackgroundImgStickerTextViewList.remove(imgStickerTextView);
        }
        removeView(imgStickerTextView);
        return true;
    }

    @Override
    public void showEditTextDialog(ImgStickerTextBean bean) {
        if (mImgStickerCallback != null) {
            mImgStickerCallback.showEditTextDialog(bean);
        }
    }

    /**
     * Within this view, type 1 reports mosaic undo and type 2 reports paint undo.
     */
    @Override
    public void onCanUndo(int type, boolean canUndo) {
        if (mImgStickerCallback != null) {
            mImgStickerCallback.onCanUndo(type, canUndo);
        }
    }

    /**
     * A type 1 move cancels the pending DISMISS_TEXT, so a sticker being dragged is not sent back
     * partway through. The event is always forwarded with type 1.
     */
    @Override
    public void onMove(MotionEvent event, int type) {
        if (type == 1) {
            mHandle.removeCallbacksAndMessages(null);
        }
        if (baseImgCallback != null) {
            baseImgCallback.onMove(event, 1);
        }
    }

    /**
     * Two seconds after the last touch on a sticker ends, it is sent to the background unless
     * another move cancels the message first.
     */
    @Override
    public void onCancelTouch(MotionEvent event, int type) {
        mHandle.sendMessageDelayed(mHandle.obtainMessage(DISMISS_TEXT), 2000);
        if (baseImgCallback != null) {
            baseImgCallback.onCancelTouch(event, 1);
        }
    }

    /**
     * Tag-tap events are produced by this view rather than received, so this implementation does
     * nothing.
     */
    @Override
    public void onTagAddDown(MotionEvent event) {

    }

    @Override
    public void onTagCancelTouch(MotionEvent motionEvent, ImageTagView imageTagView) {
        if (baseImgCallback != null) {
            baseImgCallback.onTagCancelTouch(motionEvent, imageTagView);
        }
    }

    /**
     * The lists returned here are live, so changes made by callers affect what gets drawn.
     */
    public List<ImgStickerTextView> getBackgroundImgStickerTextViewList() {
        return mBackgroundImgStickerTextViewList;
    }

    public List<MosaicPathBean> getMosaicPathBeanList() {
        return mMosaicPathBeanList;
    }

    public List<PaintPathBean> getPaintPathList() {
        return mPaintPathList;
    }

    /*****
     * 获取所有标签
     *
     * @return
     */
    public List<ImageTagBen> getImageTagBenList() {
        // Builds a new snapshot of every tag with its position in thousandths of the image, its
        // text and its origin side; it returns an empty list when there are no tags.
        List<ImageTagBen> tagBens = new ArrayList<>();
        if (!ListUtils.isEmpty(mImageTagViewList)) {
            for (ImageTagView imageTagView : mImageTagViewList) {
                ImageTagBen imageTagBen = new ImageTagBen();
                float[] xyScroller = imageTagView.getPointProportionXY();
                imageTagBen.x = xyScroller[0];
                imageTagBen.y = xyScroller[1];
                imageTagBen.text = imageTagView.getText();
                imageTagBen.mImageTagOrigin = imageTagView.getImageTagOrigin();
                tagBens.add(imageTagBen);
            }
        }

        return tagBens;
    }

    /**
     * Only background stickers are included, so a sticker currently in the foreground is left out.
     */
    public List<ImgStickerTextBean> getImgStickerTextBeanList() {
        List<ImgStickerTextBean> imgStickerTextBeanList = new ArrayList<>();
        if (!ListUtils.isEmpty(mBackgroundImgStickerTextViewList)) {
            for (ImgStickerTextView imgStickerTextView : mBackgroundImgStickerTextViewList) {
                imgStickerTextBeanList.add(imgStickerTextView.getImageTextBean());
            }
        }
        return imgStickerTextBeanList;
    }

    /**
     * Becomes null whenever the mode changes to anything but CLIP; otherwise it holds left, top,
     * right and bottom in thousandths of the image rectangle.
     */
    public float[] getClipPoints() {
        return mClipPoints;
    }

    /**
     * 删除贴纸
     *
     */
    public void removeSticker() {
        // Only the foreground sticker can be removed this way.
        if (mForegroundImgStickerTextView == null) {
            return;
        }
        mForegroundImgStickerTextView.remove();
    }

    /***
     * 注册
     *
     * @param callback
     */
    public void registerCallback(ImgStickerCallback callback) {
        mImgStickerCallback = callback;
    }

    /**
     * 注册裁剪回调
     */
    public void registerClipWindowCallback(ClipMoveCallBack callBack2) {
        clipMoveCallBack = callBack2;
    }

    /**
     * 解绑
     */
    public void unregisterCallback() {
        mImgStickerCallback = null;
    }

    /*****
     * 打标签
     * @param baseImgCallback
     */
    public void registerChildViewCallback(BaseImgCallback baseImgCallback) {
        this.baseImgCallback = baseImgCallback;
    }

    /****
     * 解绑打标签的回调
     */
    public void unregisterChildViewCallback() {
        baseImgCallback = null;
    }


    /**
     * 重制参数的回调
     */
    @Override
    public void onAnimationStart(Animator animation) {
        // The crop frame is hidden while the image animates in CLIP mode.
        if (mClipWindowView != null && mBaseImageViewMode == BaseImageViewMode.CLIP) {
            mClipWindowView.dismiss();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android's Animator also reports the end after a cancel, so a cancelled homing brings the
        // crop frame back as well.
        if (mClipWindowView != null && mBaseImageViewMode == BaseImageViewMode.CLIP) {
            mClipWindowView.show();
        }

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * 设置颜色
     */
    public void setCurrentColor(int currentColor) {
        // Applies only to strokes started after this call.
        mCurrentColor = currentColor;
    }


    /**
     * 撤销
     */
    public void undoMosaic() {
        // Removes the newest mosaic stroke and, once none are left, tells the listener mosaic undo
        // is no longer possible.
        if (!ListUtils.isEmpty(mMosaicPathBeanList)) {
            mMosaicPathBeanList.remove(mMosaicPathBeanList.size() - 1);
        }
        if (ListUtils.isEmpty(mMosaicPathBeanList)) {
            onCanUndo(1, false);
        }
        postInvalidate();
    }

    /**
     * Removes the newest paint stroke and, once none are left, tells the listener paint undo is no
     * longer possible.
     */
    public void undoPaint() {
        if (!ListUtils.isEmpty(mPaintPathList)) {
            mPaintPathList.remove(mPaintPathList.size() - 1);
        }
        if (ListUtils.isEmpty(mPaintPathList)) {
            onCanUndo(2, false);
        }
        postInvalidate();
    }

    /**
     * 设置编辑图片模式
     *
     * @param baseImageViewMode
     */
    public void setBaseImageViewMode(BaseImageViewMode baseImageViewMode) {
        // Drops any clip window, resets the zoom, sends the foreground sticker back, then sets up
        // the new mode. Pinch zoom is on only in NONE and TAG modes. MOSAIC rebuilds missing
        // mosaic and blur bitmaps. Crop proportions are kept only for CLIP, and the scroll always
        // returns to the origin.
        mBaseImageViewMode = baseImageViewMode;
        if (mClipWindowView != null) {
            removeView(mClipWindowView);
            mClipWindowView = null;
        }
        mCurrentScale = 1;
        move2Background(mForegroundImgStickerTextView);
        if (mBaseImageViewMode == BaseImageViewMode.NONE) {
            setCanScale(true);
        } else if (mBaseImageViewMode == BaseImageViewMode.MOSAIC) {
            if (mMosaicBitmap == null) {
                mMosaicBitmap = MosaicHelper.getMosaic(mSourceBitmap);
            }
            if (mBlurBitmap == null) {
                mBlurBitmap = MosaicHelper.getBlur(mSourceBitmap);
            }
            setCanScale(false);
        } else if (mBaseImageViewMode == BaseImageViewMode.PAINT) {
            setCanScale(false);
        } else if (mBaseImageViewMode == BaseImageViewMode.CLIP) {
            setCanScale(false);
            showClipWindow();

        } else if (mBaseImageViewMode == BaseImageViewMode.TAG) {
            setCanScale(true);
            requestLayout();
        }
        if (mBaseImageViewMode != BaseImageViewMode.CLIP) {
            mClipPoints = null;
        }
        scrollTo(0, 0);
    }

    /**
     * 添加文字标签
     */
    public void addTagView(float x, float y) {
        // x and y are view coordinates; adding the scroll turns them into content coordinates, the
        // same space as mImageRect.
        ImageTagView imageTagView = new ImageTagView(getContext());
        imageTagView.setImageRect(mImageRect, getScrollX() + x, getScrollY() + y);
        if (ListUtils.isEmpty(mImageTagViewList)) {
            mImageTagViewList = new ArrayList<>();
        }
        mImageTagViewList.add(imageTagView);
        imageTagView.registerChildViewCallback(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(imageTagView, layoutParams);
    }

    /**
     * 添加文字标签
     */
    public void setTagViewText(String str) {
        // Sets the text of the most recently added tag, with its origin on the right.
        if (!ListUtils.isEmpty(mImageTagViewList)) {
            ImageTagView imageTagView = mImageTagViewList.get(mImageTagViewList.size() - 1);
            imageTagView.setText(str, ImageTagOrigin.RIGHT);
        }
    }

    /**
     * 添加文字标签
     */
    public void setTagViewText(String str, ImageTagOrigin imageTagOrigin) {
        // Sets the text of the most recently added tag, with the given origin side.
        if (!ListUtils.isEmpty(mImageTagViewList)) {
            ImageTagView imageTagView = mImageTagViewList.get(mImageTagViewList.size() - 1);
            imageTagView.setText(str, imageTagOrigin);
        }
    }

    /**
     * 撤回 文字标签
     */
    public void removeTagView() {
        // Removes the most recently added tag, if there is one.
        if (!ListUtils.isEmpty(mImageTagViewList)) {
            ImageTagView imageTagView = mImageTagViewList.get(mImageTagViewList.size() - 1);
            removeTagView(imageTagView);
        }
    }

    /**
     * 返回 所有标签
     *
     * @return
     */
    public List<ImageTagView> getImageTagViewList() {
        // May be null when no tag has been added yet.
        return mImageTagViewList;
    }

    /**
     * 移除标签
     *
     * @param imageTagView
     */
    public void removeTagView(ImageTagView imageTagView) {
        // Does nothing for a tag that is not in the list.
        if (!ListUtils.isEmpty(mImageTagViewList) && mImageTagViewList.contains(imageTagView)) {
            mImageTagViewList.remove(imageTagView);
            removeView(imageTagView);
        }
    }

    /**
     * 移除所有标签
     */
    public void removeAllTagView() {
        // Every tag view is removed from this layout before the list is cleared.
        if (!ListUtils.isEmpty(mImageTagViewList)) {
            for (ImageTagView imageTagView : mImageTagViewList) {
                removeView(imageTagView);
            }
            mImageTagViewList.clear();
        }
    }

    /**
     * 重置裁剪框
     */
    public void resetClipWindow() {
        // Does nothing when no clip window exists.
        if (mClipWindowView != null) {
            mClipWindowView.resetClip();
        }
    }

    /**
     * Converts the crop proportions into an on-screen rectangle, renders the rotated, cropped
     * image without stickers, and installs the result as the new source. mClipPoints must be
     * non-null by this point.
     */
    public void saveClip() {
        mClipRoute = 0;
        if (mClipWindowView != null) {
            mClipPoints = mClipWindowView.getClipPoint();
        }
        if (mClipPoints != null) {
            mClipRectF.left = (mClipPoints[0] / 1000f) * mImageRect.width() + mImageRect.left;
            mClipRectF.top = (mClipPoints[1] / 1000f) * mImageRect.height() + mImageRect.top;
            mClipRectF.right = (mClipPoints[2] / 1000f) * mImageRect.width() + mImageRect.left;
            mClipRectF.bottom = (mClipPoints[3] / 1000f) * mImageRect.height() + mImageRect.top;
        }
        // Kept in a local because saveBitmap sets mTargetRotate to zero before the crop rectangle
        // is rotated.
        float rotate = getTargetRotate();
        setImageResourceBitmap(saveBitmap(false));
        // mImageRect has not been refitted yet, because layout only runs later, so the crop
        // rectangle is rotated about the old image center, where it was drawn.
        mMatrix.setRotate(rotate, mImageRect.centerX(), mImageRect.centerY());
        mMatrix.mapRect(mClipRectF);
        // isSaveClip is set only when the crop differs from the full (0, 0, 1000, 1000); otherwise
        // the next layout treats the image as unchanged apart from its rotation.
        if (mClipPoints[0] != 0 || mClipPoints[1] != 0 || mClipPoints[2] != 1000f || mClipPoints[3] != 1000f) {
            isSaveClip = true;
        }
    }

    /**
     * 重置打标的数据
     */
    public void resetTagView(List<TagViewData> tagViewData) {
        // Clears existing tags. If the image has no size yet, the data is kept for
        // onWindowsChanged; otherwise each entry becomes a tag at its thousandths position. For
        // example, leftMargin 500 on a rectangle with left 0 and width 1080 gives x = 540.
        if (ListUtils.isEmpty(mImageTagViewList)) {
            mImageTagViewList = new ArrayList<>();
        } else {
            removeAllTagView();
        }
        if (mImageRect.width() == 0) {
            this.tagViewData = tagViewData;
        }
        if (!ListUtils.isEmpty(tagViewData) && mImageRect.width() != 0) {
            for (TagViewData tagViewDatum : tagViewData) {
                float x = tagViewDatum.leftMargin / 1000f * mImageRect.width() + mImageRect.left;
                float y = tagViewDatum.topMargin / 1000f * mImageRect.height() + mImageRect.top;
                addTagView(x, y);
                if (tagViewDatum.showLeft) {
                    setTagViewText(tagViewDatum.showText, ImageTagOrigin.LEFT);
                } else {
                    setTagViewText(tagViewDatum.showText, ImageTagOrigin.RIGHT);
                }
            }
            // Requests a layout so the new tags are positioned against the current image
            // rectangle.
            requestLayout();
        }
    }

    /**
     * 裁剪旋转的角度
     *
     * @return
     */
    public float getClipRoute() {
        // Raw sum of rotation requests since the last reset.
        return mClipRoute;
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    /**
     * Neither this method nor clearEditPaint redraws or reports undo state.
     */
    public void clearEditMosaic() {
        if (!ListUtils.isEmpty(mMosaicPathBeanList)) {
            mMosaicPathBeanList.clear();
        }
    }

    public void clearEditPaint() {
        if (!ListUtils.isEmpty(mPaintPathList)) {
            mPaintPathList.clear();
        }
    }

    /**
     * Passes clip window moves on to the registered crop listener, if there is one.
     */
    @Override
    public void onClipWindowMove() {
        if (clipMoveCallBack != null) {
            clipMoveCallBack.onClipWindowMove();
        }
    }

    public BaseImageViewMode getBaseImageViewMode() {
        return mBaseImageViewMode;
    }

    /**
     * 保存视图
     */
    public Bitmap saveBitmap(boolean isHaveSticker) {
        // Sends the foreground sticker back so it is included in the render. The output covers the
        // crop rectangle if one is set, otherwise the whole image rectangle, rotated and scaled
        // back to image resolution. With a 1080x810 rectangle for a 4000x3000 image and no
        // rotation, that is about 4000x3000; at 90 degrees it is 3000x4000.
        move2Background(mForegroundImgStickerTextView);
        float scale = 1 / getScale();
        RectF dstRectF = new RectF(mImageRect);
        if (mClipRectF.width() != 0) {
            dstRectF = new RectF(mClipRectF);
        }
        mMatrix.reset();
        // Rotating and then scaling by 1/scale about the image center gives the bounding box of
        // the output in that transformed space.
        mMatrix.postRotate(getTargetRotate(), mImageRect.centerX(), mImageRect.centerY());
        mMatrix.postScale(scale, scale, mImageRect.centerX(), mImageRect.centerY());
        mMatrix.mapRect(dstRectF);
        Bitmap newBitmap = Bitmap.createBitmap(Math.round(dstRectF.width()), Math.round(dstRectF.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // Moving the box's corner to the origin and applying the same scale about the same center
        // makes the drawn content fill the new bitmap exactly.
        canvas.translate(-dstRectF.left, -dstRectF.top);
        canvas.scale(scale, scale, mImageRect.centerX(), mImageRect.centerY());
        drawAll2Bitmap(canvas, isHaveSticker);
        // The result is also stored in EditImageManager, and all rotation state is zeroed because
        // the output already contains the rotation.
        EditImageManager.getInstance().mBitmap = newBitmap;
        mRoute = 0;
        mTargetRotate = 0;
        mClipRoute = 0;
        return newBitmap;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 on the AsyncTask's background step, then reports
     * success (code 0) or failure (code 1) through onPostExecute. The bitmap is recycled in every
     * case, so callers must not use it afterwards.
     */
    public void saveBitmapFile(final Bitmap bitmap, final String filePath, final OnEditFileListener onEditFileListener) {

        new AsyncTask<Integer, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Integer... integers) {
                int code = 0;
                File file = new File(filePath);
                BufferedOutputStream bufferedOutputStream = null;
                try {
                    bufferedOutputStream = new BufferedOutputStream(
                            new FileOutputStream(file));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
                    bufferedOutputStream.flush();
                    // Closing again in finally covers the path where an exception skipped this
                    // close; any error from the second close is ignored.
                    bufferedOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    code = 1;
                } finally {
                    if (bufferedOutputStream != null) {
                        try {
                            bufferedOutputStream.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
                return code;
            }

            @Override
            protected void onPostExecute(Integer code) {
                super.onPostExecute(code);
                if (code == 0) {
                    if (onEditFileListener != null) {
                        onEditFileListener.onSuccess();
                    }
                } else {
                    if (onEditFileListener != null) {
                        onEditFileListener.onFailure();
                    }
                }
            }
        }.execute();
    }
}
