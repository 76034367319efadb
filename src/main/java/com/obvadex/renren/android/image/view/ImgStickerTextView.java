/*
 * A text sticker laid over an image. It shows a bean's text and colour, and draws a checked or
 * unchecked background depending on whether ImgStickerHelper reports it as showing. Each touch
 * goes first to ImgStickerMoveHelper, which is given this view as its callback. The four
 * BaseImgCallback methods here pass events on to the child-view callback stored by
 * registerChildViewCallback, which stays null until that call. onMove and setCenterXY keep a
 * centre point, and getPointProportionXY turns it into per-mille coordinates inside imageRect.
 */
package com.obvadex.renren.android.image.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatTextView;

import com.obvadex.base.utils.L;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.image.bean.ImgStickerTextBean;
import com.obvadex.renren.android.image.utils.BaseImgCallback;
import com.obvadex.renren.android.image.utils.ImgStickerCallback;
import com.obvadex.renren.android.image.utils.ImgStickerHelper;
import com.obvadex.renren.android.image.utils.ImgStickerMoveHelper;
import com.obvadex.renren.android.profile.personal.adapter.DimensionUtil;

public class ImgStickerTextView extends AppCompatTextView implements BaseImgCallback {

    private ImgStickerHelper mImgStickerHelper;
    private ImgStickerMoveHelper mImgStickerMoveHelper;
    /**
     * This value goes to setTextSize(float), which reads it in sp.
     */
    private int mTextSize = 28;
    /**
     * Starts as 15 dp and holds pixels once init has converted it.
     */
    private int PADDING = 15;
    private float mScale = 1.0f;

    private Matrix mMatrix = new Matrix();
    private ImgStickerTextBean imgStickerTextBean;
    /**
     * 背景的颜色（长文背景）
     */
    private int bgShapeColor = 0;
    private ImgStickerCallback imgStickerCallback;

    private float centerX;//该控件中心点的X坐标
    private float centerY;//该控件中心点的Y坐标

    /**
     * 原先画布的相框的坐标
     */
    private RectF imageRect = new RectF();
    private BaseImgCallback baseImgCallback;

    public ImgStickerTextView(Context context) {
        this(context, null);
    }

    public ImgStickerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgStickerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The field is converted in place, so it is in pixels from here on.
        PADDING = DimensionUtil.dpToPx(PADDING);
        L.d("字体大小", String.valueOf(mTextSize));
        L.d("字体边距", String.valueOf(PADDING));
        setTextSize(mTextSize);
        setPadding(PADDING, PADDING, PADDING, PADDING);

        mImgStickerHelper = new ImgStickerHelper(this);
        mImgStickerMoveHelper = new ImgStickerMoveHelper(this);


        //计算控件的最大宽度
        Paint paint = new Paint();
        // This is read back after setTextSize, so it is already scaled to pixels.
        float INIT_TEXT_SIZE = getTextSize();
        paint.setTextSize(INIT_TEXT_SIZE);
        paint.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));//设置粗体
        String longestString = "人";//用该字符的宽度估算单个字符的宽度

        //计算该字符的宽度
        Rect textRect = new Rect();
        // The bounds of one bold glyph stand in for the width of a single character.
        paint.getTextBounds(longestString, 0, longestString.length(), textRect);
        int width = textRect.width();
        //设置该控件的最大宽度（约10个字符加边距）
        setMaxWidth(width * 10 + DimensionUtil.dpToPx(20) * 2 + DimensionUtil.dpToPx(4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isShowing()) {
            setBackgroundResource(R.drawable.bg_image_sticker_check);
        } else {
            setBackgroundResource(R.drawable.bg_image_sticker_un_check);
        }
        // The background is reset on every draw, so the fill from bgShapeColor is applied again.
        // The cast relies on both drawables being GradientDrawable.
        GradientDrawable gradientDrawable = (GradientDrawable) getBackground();
        gradientDrawable.setColor(bgShapeColor);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The move helper sees every event first. Its result is ORed into the return value.
        boolean numberOfFingers = mImgStickerMoveHelper.onTouch(this, event);
        // A DOWN while not showing only selects the sticker and resets the counter. Once it is
        // showing, each DOWN raises mDownShowing, and an UP opens the edit dialog only when the
        // count is above 1 and the press was shorter than the tap timeout.
        if (isShowing() || event.getAction() != MotionEvent.ACTION_DOWN) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownShowing++;
                    break;
                case MotionEvent.ACTION_UP:
                    if (mDownShowing > 1 && event.getEventTime() - event.getDownTime() < ViewConfiguration.getTapTimeout()) {//短按
                        if (imgStickerCallback != null) {
                            imgStickerCallback.showEditTextDialog(imgStickerTextBean);
                        }
                    }
                    break;
            }
        } else {
            mDownShowing = 0;
            show();
        }
        // The non-short-circuit | makes sure super.onTouchEvent always runs.
        return super.onTouchEvent(event) | numberOfFingers;
    }

    /**
     * Counts DOWN events received while the sticker is already showing.
     */
    private int mDownShowing = 0;

    public boolean isShowing() {
        return mImgStickerHelper.isShowing();
    }

    public float getScale() {
        return mScale;
    }

    /**
     * The view scales about its pivot, and getScale returns the stored value.
     */
    public void setScale(float scale) {
        mScale = scale;
        setScaleX(mScale);
        setScaleY(mScale);
    }

    /**
     * With isBgColor the text is white on the bean's colour. Otherwise the colour goes to the text
     * and the background fill is cleared.
     */
    public void setText(ImgStickerTextBean imgStickerTextBean) {
        this.imgStickerTextBean = imgStickerTextBean;
        setText(imgStickerTextBean.content);
        if (imgStickerTextBean.isBgColor) {
            setTextColor(Color.WHITE);
            setStickerBackgroundColor(imgStickerTextBean.color);
        } else {
            setTextColor(imgStickerTextBean.color);
            setStickerBackgroundColor(0);
        }
    }

    public ImgStickerTextBean getImageTextBean() {
        return imgStickerTextBean;
    }

    /**
     * 设置原先画布的相框的坐标
     *
     * @param imageRect 原先画布的相框的坐标
     */
    public void setImageRect(RectF imageRect) {
        // Copies the values, so later changes to the caller's rect have no effect here.
        this.imageRect.set(imageRect);
    }

    /**
     * 设置背景颜色
     */
    private void setStickerBackgroundColor(int bgShapeColor) {
        // This is only stored, and onDraw applies it. A value of 0 gives a fully transparent fill.
        this.bgShapeColor = bgShapeColor;
    }

    public boolean show() {
        return mImgStickerHelper.show();
    }

    public boolean remove() {
        return mImgStickerHelper.remove();
    }

    public boolean dismiss() {
        return mImgStickerHelper.dismiss();
    }

    public RectF getFrame() {
        return mImgStickerHelper.getFrame();
    }

    public void registerCallback(ImgStickerCallback callback) {
        imgStickerCallback = callback;
        // Also kept here so that a short tap can ask for the edit dialog.
        mImgStickerHelper.registerCallback(callback);
    }

    /**
     * 注册子控件的事件监听
     *
     * @param callback 子控件的事件监听
     */
    public void registerChildViewCallback(BaseImgCallback callback) {
        this.baseImgCallback = callback;
        // Passes this view rather than the callback, so move events reach the overrides below,
        // which then forward them.
        mImgStickerMoveHelper.registerCallback(this);
    }

    /**
     * 解注册子控件的事件监听
     *
     * @param callback 子控件的事件监听
     */
    public void unregisterChildViewCallback(BaseImgCallback callback) {
        // Only the move helper is detached, and baseImgCallback keeps its last value.
        mImgStickerMoveHelper.unregisterCallback(this);
    }

    public void unregisterCallback(ImgStickerCallback callback) {
        mImgStickerHelper.unregisterCallback(callback);
    }

    @Override
    public void onMove(MotionEvent event, int type) {
        // The type is always replaced by 1. The centre is then recomputed from getX, which
        // includes translation, plus half the layout width.
        baseImgCallback.onMove(event, 1);

        //重新计算这个View的坐标
        centerX = getX() + (getRight() - getLeft()) / 2f;
        centerY = getY() + (getBottom() - getTop()) / 2f;
        L.d("重新计算该控件的中心点", "centerX=" + centerX + "centerY=" + centerY);
    }

    /**
     * 标签相对于图片的位置
     */
    public float[] getPointProportionXY() {
        float[] fts = new float[2];
        // For example, with left 100, width 800 and centerX 500: (500−100)/800×1000 = 500. A zero
        // width gives an infinite or NaN result.
        fts[0] = (centerX - imageRect.left) / imageRect.width() * 1000;
        fts[1] = (centerY - imageRect.top) / imageRect.height() * 1000;
        L.d("该控件的比例是多少", "X=" + fts[0] + "Y=" + fts[1]);
        return fts;
    }

    public float[] getPointProportionXYForClipRect(RectF imageRect) {
        float[] fts = new float[2];
        // Uses the same formula against a caller-supplied rect and leaves the stored imageRect
        // untouched.
        fts[0] = (centerX - imageRect.left) / imageRect.width() * 1000;
        fts[1] = (centerY - imageRect.top) / imageRect.height() * 1000;
        L.d("该控件的比例是多少(裁切)", "X=" + fts[0] + "Y=" + fts[1]);
        return fts;
    }

    @Override
    public void onCancelTouch(MotionEvent event, int type) {
        baseImgCallback.onCancelTouch(event, 1);
    }

    @Override
    public void onTagCancelTouch(MotionEvent event, ImageTagView child) {
        baseImgCallback.onTagCancelTouch(event, child);
    }

    @Override
    public void onTagAddDown(MotionEvent event) {
        baseImgCallback.onTagAddDown(event);
    }

    /**
     * 设置该控件的位置
     *
     * @param fs 中心点坐标，为null时按当前位置计算
     */
    public void setCenterXY(float[] fs) {
        // With null the centre comes from the current position. Otherwise fs must hold at least
        // two values, used as they are.
        if (fs == null) {
            centerX = getX() + (getRight() - getLeft()) / 2f;
            centerY = getY() + (getBottom() - getTop()) / 2f;
        } else {
            centerX = fs[0];

            centerY = fs[1];
        }
        L.d("重新计算该控件的中心点", "centerX=" + centerX + "centerY=" + centerY);
    }

    /**
     * 获取该控件的位置
     */
    public float[] getCenterXY() {
        // Returns a new array, so callers cannot change the stored centre.
        float[] fs = new float[2];
        fs[0] = centerX;
        fs[1] = centerY;

        L.d("重新计算该控件的中心点", "centerX=" + centerX + "centerY=" + centerY);
        return fs;
    }
}
