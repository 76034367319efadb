/*
 * Shows a cover image scaled by an image matrix to fill a fixed cover area, placed from offsets
 * saved in a CoverModel. setCoverInfo starts a load, and each drawable that arrives goes through
 * setImageDrawable into init. init picks the scale, sets mBitmapWidth and mBitmapHeight, applies
 * the saved offset and records mOriginalMatrix. In edit mode, drags pan the image inside clamped
 * bounds; getCoverInfo turns the current position back into ratios, and getNowMatrix derives the
 * matrix for a changed visible height. mVersion stays Version_Two within this class, so
 * version-one branches run only if that field changes.
 */
package com.obvadex.renren.android.lbsgroupplugin.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.profile.CoverModel;
import com.obvadex.renren.android.utils.Methods;

public class CoverViewV3 extends AutoAttachRecyclingImageView {

    /**
     * Last model given to setCoverInfo. init reads its saved ratios, and the URL rewrite and
     * resetCover read its large image URL.
     */
    private CoverModel mCoverModel;
    /**
     * Scaled height in pixels of the current drawable, set by init; mBitmapWidth below holds the
     * scaled width. Both stay 0 until a drawable arrives, and getCoverInfo divides by them.
     */
    private float mBitmapHeight;
    private float mBitmapWidth;
    /**
     * Screen width in pixels, taken once in the constructor. mCoverHeight below starts at 200dp,
     * and mCoverMaxHeight starts at the mask height derived from it.
     */
    protected float mCoverWidth;
    //所带头部视图的总高度
    protected float mCoverHeight;
    //最大Height
    protected float mCoverMaxHeight;
    /**
     * Selects which branch runs in init, caculate, getCoverMaskHeight and getNowMatrix.
     */
    private int mVersion = CoverVersion.Version_Two;

    /**
     * Set from computePixelsWithDensity(50). In version one the image may extend this far past the
     * view's top and bottom edges.
     */
    private float mVerticalInvisibleHeight = 0;
    /**
     * Version-one lock flags, set by initVersionOne when the unscaled drawable already matches the
     * cover size. caculate then zeroes that axis of a drag.
     */
    private boolean mVerticalCannotMove = false;
    private boolean mHorizontalCannotMove = false;
    /**
     * Version-two offsets applied by initVersiontTwo. mDeltaY is how far the image sits above the
     * view top, and getNowMatrix uses it to decide when sliding turns into scaling.
     */
    private float mDeltaX = 0;
    private float mDeltaY = 0;

    /**
     * True when the height scale wins in initVersiontTwo. The scaled width then overflows the
     * cover, and the selected-cover branch centers it.
     */
    private boolean isWidthOverFlow = false;

    private BaseImageLoadingListener baseImageLoadingListener;

    private LoadOptions options;

    //region 移动部分所使用的变量
    private boolean mEnabled = false;
    /**
     * Read by init only in edit mode: a newly chosen cover gets a starting offset instead of the
     * saved one.
     */
    private boolean isSelectedCover = false;

    //表示第一下点击事件的点
    PointF start = new PointF();
    //表示当前处理过点击事件之后的矩阵状态
    Matrix matrix = new Matrix();
    //表示移动事件开始之前的矩阵状态
    Matrix savedMatrix = new Matrix();
    //记录CoverView在Original状态下的matrix以及高度
    private Matrix mOriginalMatrix = new Matrix();
    //endregion

    //标志位，标志真实的图片加载完成
    private boolean loadRealCoverOver = false;

    public interface CoverVersion
    {
        int Version_One = 1;
        int Version_Two = 2;
    }

    /**
     * 定义一个内部类来描述Coverview的状态。可用于缩放所用。
     */
    class ImageState
    {
        /**
         * Edges of the drawn image in view coordinates, filled by getNowImageState.
         */
        private float left;
        private float top;
        private float right;
        private float bottom;

        public float getLeft() {
            return left;
        }

        public void setLeft(float left) {
            this.left = left;
        }

        public float getTop() {
            return top;
        }

        public void setTop(float top) {
            this.top = top;
        }

        public float getRight() {
            return right;
        }

        public void setRight(float right) {
            this.right = right;
        }

        public float getBottom() {
            return bottom;
        }

        public void setBottom(float bottom) {
            this.bottom = bottom;
        }
    }

    /**
     * Order matters: mVerticalInvisibleHeight and mCoverHeight must be set before
     * getCoverMaskHeight reads them. mCoverHeight is 200dp, which is 600 pixels at density 3.
     */
    public CoverViewV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type is required for the setImageMatrix calls below to take effect.
        setScaleType(ImageView.ScaleType.MATRIX);
        mVerticalInvisibleHeight = Methods.computePixelsWithDensity(50);
        mCoverHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                getResources().getDisplayMetrics());
        mCoverMaxHeight = getCoverMaskHeight();
        mCoverWidth = getResources().getDisplayMetrics().widthPixels;

        options = new LoadOptions();
        options.imageOnFail = R.drawable.profile_cover_default;
        options.setRequestWebp(true);
    }

    /**
     * Rounds to the nearest pixel: 600.4 gives 600, and 600.6 gives 601.
     */
    public int getCoverHeight() {
        return (int) (mCoverHeight + 0.5);
    }

    public float getMaxCoverHeight() {
        return mCoverMaxHeight;
    }

    /**
     * Reads the display width on each call, unlike mCoverWidth, which keeps the width seen at
     * construction.
     */
    public int getCoverWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Every drawable re-runs init, including loader placeholders and the failure image, so the
        // scale and offsets always match the drawable now shown.
        init(drawable);

        requestFocus();
        requestLayout();
        invalidate();
    }

    public void setSelectedCover(boolean isSelectedCover) {
        this.isSelectedCover = isSelectedCover;
    }

    public Matrix getOriginalMatrix() {
        return mOriginalMatrix;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //如果不是编辑状态的话直接return,onTouch事件会监听不到
        if (!mEnabled)
        {
            return super.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        if (parent != null)
        {
            // Stops a scrolling parent from taking over the drag while editing. setEditable(false)
            // hands interception back.
            parent.requestDisallowInterceptTouchEvent(true);
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                // The drag starts from the matrix now on screen, and savedMatrix keeps that matrix
                // for the whole gesture.
                matrix.set(getImageMatrix());
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move resets to savedMatrix and applies the total offset from the down
                // point, so moves never accumulate. Because getNowImageState reads matrix,
                // caculate clamps against the starting position.
                matrix.set(savedMatrix);
                caculate(event.getX() - start.x, event.getY() - start.y);
                break;
        }
            // Runs for every action, so UP and CANCEL just reapply the last matrix. Returning true
            // keeps the rest of the gesture coming here.
            setImageMatrix(matrix);
            invalidate();
            return true;
    }

    /**
     * Takes left and top from the translation entries (2 and 5), and uses entry 0, the x scale,
     * for both width and height, so it assumes an unrotated uniform scale. Bounds 1000x500, scale
     * 1.2 and translation (-100, -50) give left -100, top -50, right 1100, bottom 550. With no
     * drawable it reports the whole cover area. It reads the matrix field, not getImageMatrix.
     */
    public ImageState getNowImageState()
    {
        Rect rect = new Rect();
        if (getDrawable() == null)
        {
            ImageState state = new ImageState();
            state.setLeft(0);
            state.setTop(0);
            state.setRight(mCoverWidth);
            state.setBottom(mCoverHeight);
            return state;
        }
        getDrawable().copyBounds(rect);
        float[] values = new float[9];
        matrix.getValues(values);
        ImageState state = new ImageState();
        state.setLeft(values[2]);
        state.setTop(values[5]);
        state.setRight(state.getLeft() + rect.width() * values[0]);
        state.setBottom(state.getTop() + rect.height() * values[0]);
        return state;
    }

    private void init(Drawable drawable)
    {
        if (mVersion != CoverVersion.Version_Two)
        {
            initVersionOne(drawable);
        }
        else
            initVersiontTwo(drawable);
    }

    /**
     * Trims a drag so the image keeps covering the view. Version two moves only vertically:
     * dragging down stops when top reaches 0, and dragging up stops when bottom reaches the view
     * height. With top at -120, a drag of +200 becomes +120. Version one also clamps x against the
     * view width, and lets top and bottom pass the edges by mVerticalInvisibleHeight.
     */
    private void caculate(float deltaX, float deltaY)
    {
        ImageState state = getNowImageState();
        if (state == null) return;
        float left = state.getLeft();
        float right = state.getRight();
        if (mVersion == CoverVersion.Version_Two) {
            float top = state.getTop();
            float bottom = state.getBottom();
            if (mVerticalCannotMove) {
                deltaY = 0;
            } else {
                //需要向下拖动
                if (deltaY >= 0) {
                    if (top + deltaY >= 0) {
                        deltaY = 0 - top;
                    }
                } else { //需要向上拖动
                    if (bottom + deltaY <= getHeight()) {
                        deltaY = getHeight() - bottom;
                    }
                }
            }
            matrix.postTranslate(0, deltaY);
            getNowImageState();
        } else {
            if (mHorizontalCannotMove) {
                deltaX = 0;

            } else {
                //需要向右拖动
                if (deltaX >= 0) {
                    if (left + deltaX >= 0) {
                        deltaX = 0 - left;
                    }
                } else {
                    if (right + deltaX <= getWidth()) {
                        deltaX = getWidth() - right;
                    }
                }
            }

            float top = state.getTop();
            float bottom = state.getBottom();
            if (mVerticalCannotMove) {
                deltaY = 0;
            } else {
                //需要向下拖动
                if (deltaY >= 0) {
                    if (top + deltaY >= -mVerticalInvisibleHeight) {
                        deltaY = (-mVerticalInvisibleHeight) - top;
                    }
                } else { //需要向上拖动
                    if (bottom + deltaY <= getHeight() + mVerticalInvisibleHeight) {
                        deltaY = (getHeight() + mVerticalInvisibleHeight) - bottom;
                    }
                }
            }

        matrix.postTranslate(deltaX, deltaY);
            getNowImageState();
        }
    }

    /**
     * Turning editing off hands touch interception back to the parent. Turning it on changes
     * nothing until the next touch, when onTouchEvent blocks the parent.
     */
    public void setEditable(boolean editable) {
        mEnabled = editable;
        if (!mEnabled)
        {
            final ViewParent parent = getParent();
            if (parent != null)
            {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
    }

    public boolean getEditable() {
        return mEnabled;
    }

    /**
     * Stores the position as ratios of the scaled image. mXScale is where the point 10dp from the
     * view's left falls across the image, and mYScale is the same for 105dp from the top. With
     * left 30, x translation -90 and mBitmapWidth 1200, mXScale is (30 + 90) / 1200 = 0.1. init
     * turns the ratios back into offsets by subtracting computePixelsWithDensity(10) and (105).
     */
    public CoverModel getCoverInfo()
    {
        final CoverModel coverModel = new CoverModel();
        final int leftMargin = 10;
        final int topMargin = 105;
        final float left = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftMargin,
                getResources().getDisplayMetrics());
        final float top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topMargin,
                getResources().getDisplayMetrics());
        ImageState state = null;
        if ((state = getNowImageState()) == null) return null;
        // Reads the view's image matrix rather than the matrix field, so it reflects whatever init
        // or a drag last applied.
        Matrix now = getImageMatrix();
        float data[] = new float[9];
        now.getValues(data);

        coverModel.mXScale = (left - data[Matrix.MTRANS_X]) / mBitmapWidth;
        coverModel.mYScale = (top - data[Matrix.MTRANS_Y]) / mBitmapHeight;
        coverModel.mHeightScale = mCoverHeight / mBitmapHeight;
        coverModel.mWidthScale = getResources().getDisplayMetrics().widthPixels / mBitmapWidth;
        coverModel.mThumbWidth = Methods.computePixelsWithDensity(80);
        return coverModel;
    }

    public void setCoverInfo(CoverModel model) {
        if (model == null) {
            return;
        }
        // The model is kept even when its URL is empty, so init and resetCover still see it.
        mCoverModel = model;
        if (TextUtils.isEmpty(model.mImageLargeUrl)) {
            return;
        }
        Log.d("wht", "url\u4e3a" + model.mImageLargeUrl);
        // init applies the saved offset only while this flag is true. It has to be set again
        // through setLoadRealCoverOver before a later drawable uses the model's ratios.
        loadRealCoverOver = false;
        loadImage(getCoverUrlWithWhiteList(), options, baseImageLoadingListener);
    }

    /**
     * Loads the URL as given, without the path rewrite, and leaves mCoverModel unchanged.
     */
    public void setCoverInfo(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        loadRealCoverOver = false;
        loadImage(url, options, baseImageLoadingListener);
    }

    public void setLoadRealCoverOver(Boolean loadRealCoverOver) {
        this.loadRealCoverOver = loadRealCoverOver;
    }

    public void setBaseImageLoadingListener(BaseImageLoadingListener baseImageLoadingListener) {
        this.baseImageLoadingListener = baseImageLoadingListener;
    }

    /**
     * Matrix for a cover shown moveHeight pixels tall. In version two, delta is the extra height:
     * the image first slides down by delta until it has moved mDeltaY. Then, if mDeltaY is under
     * the headroom, it scales about scaleMidPoint. With mCoverHeight 600, mDeltaY 100, enough
     * headroom and moveHeight 800, delta is 200: translate 100, then scale (600 + 100) / 600 ≈
     * 1.167.
     */
    public Matrix getNowMatrix(int moveHeight)
    {
        //高度差
        float deltaHeight = mCoverMaxHeight - mCoverHeight;
        if (mVersion == CoverVersion.Version_Two)//采用新的获取matrix的方式
        {
            // The pivot is set on the first call, at the horizontal center and at y = mDeltaY. It
            // is set again only while y is 0 or less.
            if (scaleMidPoint.y <= 0)
            {
                scaleMidPoint.x = mCoverWidth / 2;
                scaleMidPoint.y = mDeltaY;
            }
            float delta = moveHeight - mCoverHeight;
            if (moveHeight == mCoverHeight)
            {
                // Returns the stored field itself, so a caller that changes it also changes the
                // original for later calls.
                return mOriginalMatrix;
            }
            // Enough image is hidden above to cover the whole headroom, so it only translates, by
            // delta up to mDeltaY.
            if (mDeltaY >= deltaHeight)
            {
                if (delta < mDeltaY)
                {
                    Matrix newMatrix = new Matrix();
                    newMatrix.set(mOriginalMatrix);
                    newMatrix.postTranslate(0, delta);
                    return newMatrix;
                }
                else
                {
                    Matrix newMatrix = new Matrix();
                    newMatrix.set(mOriginalMatrix);
                    newMatrix.postTranslate(0, mDeltaY);
                    return newMatrix;
                }
            }
            else
            {
                if (delta <= mDeltaY)
                {
                    Matrix newMatrix = new Matrix();
                    newMatrix.set(mOriginalMatrix);
                    newMatrix.postTranslate(0, delta);
                    return newMatrix;
                }
                else
                {
                    Matrix newMatrix = new Matrix();
                    newMatrix.set(mOriginalMatrix);
                    newMatrix.postTranslate(0, mDeltaY);
                    float scale = (mCoverHeight + (delta - mDeltaY)) / mCoverHeight ;
                    newMatrix.postScale(scale, scale, scaleMidPoint.x, scaleMidPoint.y);
                    return newMatrix;
                }
            }
        }
        else
        {
            //这个属性，用户获取mCoverHeight变化时的Matrix
            Matrix newMatrix = new Matrix();
            newMatrix.set(mOriginalMatrix);
            // Version one splits the change: moveHeight 700 against 600 shifts the image down 50.
            float moveHeightTemp = (moveHeight - mCoverHeight) / 2;
            newMatrix.postTranslate(0, moveHeightTemp);
            return newMatrix;
        }
    }

    private final String WHITE_LIST = "/p/m2w480hq85lt_";

    /**
     * 在文件名前插入白名单路径段，得到封面图地址
     */
    private String getCoverUrlWithWhiteList() {
        // Inserts WHITE_LIST between the last '/' and the file name: x/y/name.jpg becomes x/y +
        // WHITE_LIST + name.jpg. Returns an empty string when there is no model or URL.
        if (mCoverModel == null || TextUtils.isEmpty(mCoverModel.mImageLargeUrl)) {
            return "";
        }
        final String oldUrl = mCoverModel.mImageLargeUrl;
        final int lastIndex = oldUrl.lastIndexOf("/");
        final String before = oldUrl.substring(0, lastIndex);
        return before + WHITE_LIST + oldUrl.substring(before.length() + 1);
    }

    private float getCoverMaskHeight() {
        float result = 0.0f;
        // Version one leaves mVerticalInvisibleHeight of room above and below. Version two adds
        // one computePixelsWithDensity(70) span, the headroom getNowMatrix compares mDeltaY
        // against.
        if (mVersion != CoverVersion.Version_Two)
        {
           result = mCoverHeight + 2 * mVerticalInvisibleHeight;
        }
        else
        {
           result = mCoverHeight + 1 * Methods.computePixelsWithDensity(70);
        }
        return result;
    }
    PointF scaleMidPoint = new PointF();

    public void resetCover()
    {
        // No model shows the default cover, and a model without a URL leaves the current image.
        // Otherwise it reloads the rewritten URL with no listener and leaves loadRealCoverOver as
        // it is.
        if (mCoverModel == null)
        {
            setImageResource(R.drawable.profile_cover_default);
        }
        else if (TextUtils.isEmpty(mCoverModel.mImageLargeUrl))
        {
            return;
        }
        else
        {
            loadImage(getCoverUrlWithWhiteList(), options, null);
        }
    }

    public void setCoverHeight(int height)
    {
        // Keeps the max height in step, but the current matrix is not recomputed until the next
        // drawable runs init.
        mCoverHeight = height;
        mCoverMaxHeight = getCoverMaskHeight();
    }

    //region 处理第一版本的初始化功能
    private void initVersionOne(Drawable drawable)
    {
        // Center-crop against mCoverWidth and the taller mCoverMaxHeight. An 800x600 drawable in a
        // 1080x900 area gives scales 1.35 and 1.5, so the scale is 1.5 and the image becomes
        // 1200x900.
        if (drawable == null ) return;
        float coverWidth = mCoverWidth;
        float coverHeight = mCoverMaxHeight;
        int bitmapWidth = drawable.getIntrinsicWidth();
        int bitmapHeight = drawable.getIntrinsicHeight();
        float bitmapWidthF = bitmapWidth;
        float bitmapHeightF = bitmapHeight;

        float widthScale = coverWidth / bitmapWidthF;
        float heightScale = coverHeight / bitmapHeightF;
        float scale = Math.max(widthScale, heightScale);
        //重新设置Matrix，覆盖掉原来的非CenterCrop属性
        matrix = new Matrix();
        matrix.postScale(scale, scale);
        setImageMatrix(matrix);
        mBitmapHeight = bitmapHeightF * scale;
        mBitmapWidth = bitmapWidthF * scale;

        // Compares the unscaled sizes with the cover sizes; caculate then locks the matching axis.
        mHorizontalCannotMove = bitmapWidthF == mCoverWidth;
        mVerticalCannotMove = bitmapHeightF == mCoverMaxHeight;
        if (!mEnabled) { //如果是非编辑状态，则按照用户保存的值将点移动到相应的位置
            //获取用户保存的旧版本坐标
            if (mCoverModel != null && loadRealCoverOver) {
                // Reverses getCoverInfo: ratio times scaled size, minus the margins, gives how far
                // to shift the image left and up.
                float y = (float) (mBitmapHeight * mCoverModel.mYScale - Methods.computePixelsWithDensity(105));
                float x = (float) (mBitmapWidth * mCoverModel.mXScale - Methods.computePixelsWithDensity(10));
                //对越界的坐标进行处理，然后将点进行移动即可
                x = x <= 0 ? 0 : x;
                y = y <= 0 ? 0 : y;
                Matrix tempMatrix = getImageMatrix();
                // Keeps at least mVerticalInvisibleHeight hidden above, plus that margin and the
                // cover height below when the image is tall enough. Otherwise y is set so exactly
                // that much stays below.
                if (y < mVerticalInvisibleHeight)
                {
                    y = mVerticalInvisibleHeight;
                }
                else if(mBitmapHeight - y >= mCoverHeight + mVerticalInvisibleHeight)
                {

                }
                else  y = mBitmapHeight - (mCoverHeight + mVerticalInvisibleHeight);
                // x shrinks so the right edge still reaches the cover edge, but it never goes
                // below 0.
                if (mBitmapWidth - x < mCoverWidth)
                {
                    x = mBitmapWidth - mCoverWidth;
                    if (x < 0)
                    {
                        x = 0;
                    }
                }
                tempMatrix.postTranslate(-x, -y);
                setImageMatrix(tempMatrix);
                //记录mOriginalMatrix 作为旧版本Matrix的缓存，可以无缩放直接通过平移得到。
                mOriginalMatrix.set(tempMatrix);
            }
            else
            {
                //如果坐标不存在，默认将点移动至(0，-InValidHeight)位置
                Matrix tempMatrix = getImageMatrix();
                // A zero scaled width is replaced by 480 times the density before centering.
                if (mBitmapWidth == 0)
                {
                    int imageLoadingDefaultHeight = 480;
                    mBitmapWidth = getResources().getDisplayMetrics().density * imageLoadingDefaultHeight;
                }
                // Wider images are centered: 1200 against 1080 gives startX -60. The upward shift
                // hides mVerticalInvisibleHeight at the top.
                float startX = mBitmapWidth > mCoverWidth ? (mCoverWidth - mBitmapWidth) / 2 : 0;
                tempMatrix.postTranslate(startX, -mVerticalInvisibleHeight);
                setImageMatrix(tempMatrix);
                if (mOriginalMatrix == null)
                {
                    mOriginalMatrix =  new Matrix();
                }
                mOriginalMatrix.set(tempMatrix);
            }
        } else if (isSelectedCover){
            // A newly selected cover in edit mode starts shifted up by mVerticalInvisibleHeight
            // and ignores any saved offset.
            Matrix tempMatrix = getImageMatrix();
            tempMatrix.postTranslate(0, -mVerticalInvisibleHeight);
            setImageMatrix(tempMatrix);
            getNowImageState();
        }
    }
    //endregion

    //region 处理第二版初始化相关的功能
    private void initVersiontTwo(Drawable drawable)
    {
        // Center-crop against mCoverWidth and mCoverHeight only, so version two fills the visible
        // cover, not the max height.
        if (drawable == null) return;
        float coverWidth = mCoverWidth;
        float coverHeight = mCoverHeight;
        float bitmapWidth = drawable.getIntrinsicWidth();
        float bitmapHeight = drawable.getIntrinsicHeight();
        float bitmapWidthF = bitmapWidth;
        float bitmapHeightF = bitmapHeight;
        float widthScale = coverWidth / bitmapWidth;
        float heightScale = coverHeight / bitmapHeight;
        float scale = Math.max(widthScale, heightScale);
        isWidthOverFlow = (scale == heightScale) ? true : false;
        //重新设置Matrix，覆盖掉原来的非CenterCrop属性
        matrix = new Matrix();
        matrix.postScale(scale, scale);
        setImageMatrix(matrix);
        mBitmapHeight = bitmapHeightF * scale;
        mBitmapWidth = bitmapWidthF * scale;
        if (!mEnabled) { //如果是非编辑状态，则按照用户保存的值将点移动到相应的位置
            //获取用户保存的旧版本坐标

            if (mCoverModel != null && loadRealCoverOver) {
                float y = (float) (mBitmapHeight * mCoverModel.mYScale - Methods.computePixelsWithDensity(105));
                float x = (float) (mBitmapWidth * mCoverModel.mXScale - Methods.computePixelsWithDensity(10));
                //对越界的坐标进行处理，然后将点进行移动即可
                x = x <= 0 ? 0 : x;
                y = y <= 0 ? 0 : y;
                Matrix tempMatrix = getImageMatrix();
                // Keeps a full cover height below the offset: mBitmapHeight 900, cover 600 and y
                // 400 give y 300.
                if (mBitmapHeight - y < mCoverHeight)
                {
                    y = mBitmapHeight - mCoverHeight ;
                }
                // Remembered so getNowMatrix knows how much image is hidden above.
                mDeltaY = y;
                if (mBitmapWidth - x < mCoverWidth)
                {
                   x = mBitmapWidth - mCoverWidth;
                }
                Log.d("lee", " mdeltaX " + mDeltaX);
                mDeltaX = x;
                tempMatrix.postTranslate(-x, -y);
                setImageMatrix(tempMatrix);
                //记录mOriginalMatrix 作为旧版本Matrix的缓存，可以无缩放直接通过平移得到。
                mOriginalMatrix.set(tempMatrix);
            }
            else
            {
                if (mOriginalMatrix == null)
                {
                    mOriginalMatrix =  new Matrix();
                }
                // Without a usable saved position, the original is just the scale, which leaves
                // the image at the top-left and mDeltaY unchanged.
                mOriginalMatrix.set(matrix);
            }
        } else if (isSelectedCover){
            Matrix tempMatrix = getImageMatrix();
            // Centers an overflowing width: 1440 against 1080 shifts it by -180. Otherwise there
            // is no shift.
            float moveDeltaX = isWidthOverFlow ? - (mBitmapWidth - mCoverWidth) / 2 : 0;
            tempMatrix.postTranslate(moveDeltaX, 0);
            setImageMatrix(tempMatrix);
            getNowImageState();
        }
    }
//endregion

}
