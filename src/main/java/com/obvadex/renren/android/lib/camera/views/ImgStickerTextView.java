/*
 * Shows a text sticker that the user drags with one finger and scales and rotates with two, and
 * reports a double tap to the listener with the current bean. onTouchEvent keeps a gesture mode
 * and changes translation, scale and rotation; after a drag it recomputes centerXY, the sticker
 * centre in parent coordinates. centerXY is first taken from the centre of imageRect once that
 * rect is non-empty, and each later layout moves the view so its centre stays at centerXY. show
 * and dismiss set the selected state, which picks the background shape in onDraw; that shape is
 * tinted with the colour from setText.
 */
package com.obvadex.renren.android.lib.camera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.obvadex.base.utils.DimensionUtils;
import com.obvadex.base.utils.L;
import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.beans.ImgStickerTextBean;
import com.obvadex.renren.android.lib.camera.listeners.OnImgStickerListener;

/**
 * 文字贴纸控件：单指拖动，双指缩放和旋转，双击修改文字内容。
 */
public class ImgStickerTextView extends AppCompatTextView {
    /**
     * Updated on every pinch step, so the scale is multiplied by the ratio between two consecutive
     * distances.
     */
    private float spacing;// 两指第一次触屏的距离

    /**
     * Angle in degrees from getDegree at the previous pinch step; only the change between steps is
     * added to rotation.
     */
    private float degree;// 两指第一次触屏的角度

    //是否显示选中状态。
    private boolean isShowing;

    //图片在组件区域的位置
    private RectF imageRect;

    //现在图片的中心点。
    private float centerXY[];

    /**
     * Holds the last value passed to setScale, which getScale returns.
     */
    private float mScale = 1.0f;
    private ImgStickerTextBean imgStickerTextBean;
    private static final int mTextSize = 32;//字体的大小
    private static final int PADDING = 15;//字体与边缘之间的距离
    /**
     * 0 means no gesture, 1 means a one-finger drag after ACTION_DOWN, and 2 means a pinch after a
     * second pointer goes down.
     */
    private int moveType;//当前移动的类型
    private GestureDetector mGestureDetector;
    private OnImgStickerListener onImgStickerListener;
    /**
     * A value of 0 tints the background shape fully transparent.
     */
    private int bgShapeColor = 0;
    private float rotation;//旋转的角度。
    /**
     * Last layout bounds seen with changed set to true; a width of 0 means no layout has happened
     * yet.
     */
    private Rect imageStickerViewRect = new Rect();
    private float actionX;//上一次移动点的位置
    private float actionY;//上一次移动点的位置
    /**
     * Running pinch scale, multiplied on each move step and then passed to setScale.
     */
    private float scale = 1.f;//缩放的比例

    public ImgStickerTextView(Context context) {
        this(context, null);
    }

    public ImgStickerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgStickerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageRect = new RectF();
        init(context);
    }

    private void init(Context context) {
        // The 15 dp padding is converted to pixels and applied to all four sides.
        int padding = DimensionUtils.instance().dip2px(context, PADDING);
        // setTextSize(float) takes sp. This call has to come before calculationMaxWidth, which
        // reads getTextSize.
        setTextSize(mTextSize);
        setPadding(padding, padding, padding, padding);
        calculationMaxWidth(context);
        mGestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (onImgStickerListener != null) {
                            onImgStickerListener.onImgStickerContextUpdate(imgStickerTextBean);
                        }
                        // Consumes the double tap after the listener has been asked to edit the
                        // bean.
                        return true;
                    }
                }
        );
    }

    /**
     * 计算字体控件的最大可显示字数(用的是代表中文的人字)。
     *
     * @param context 上下文对象。
     */
    private void calculationMaxWidth(Context context) {
        Paint paint = new Paint();
        // 这里的单位是px
        float textSize = this.getTextSize();
        paint.setTextSize(textSize);
        // 设置字体样式
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        String text = "人";
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int width = bounds.width();
        // Room for ten bold glyphs plus 20 dp on each side, then 4 dp more. Example: a glyph 40 px
        // wide at density 2 gives 400 + 80 = 480, and the max width becomes 488.
        int limitMaxWidth = width * 10 + DimensionUtils.instance().dip2px(context, 20) * 2;
        setMaxWidth(limitMaxWidth + DimensionUtils.instance().dip2px(context, 4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background resource is chosen on each draw, so a call to show or dismiss followed by
        // an invalidate swaps it.
        if (isShowing()) {
            setBackgroundResource(R.drawable.shape_image_sticker_check_bg);
        } else {
            setBackgroundResource(R.drawable.shape_image_sticker_un_check_bg);
        }
        // Both shape resources have to inflate to GradientDrawable for this cast to succeed.
        GradientDrawable background = (GradientDrawable) getBackground();
        background.setColor(bgShapeColor);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        onWindowChanged(changed, left, top, right, bottom);
    }

    /**
     * Places the view so that its centre sits at centerXY. It is called both after layout and from
     * setImageRect.
     */
    private void onWindowChanged(boolean changed, int left, int top, int right, int bottom) {

        // Bounds are stored only when the layout changed, so a later setImageRect can replay them.
        if (changed) {
            imageStickerViewRect.set(left, top, right, bottom);
        }
        //第一次初始化的时候。
        if (centerXY == null && imageRect.width() != 0) {
            // The centre is seeded only once, at the centre of imageRect.
            centerXY = new float[2];
            centerXY[0] = imageRect.centerX();//中心X
            centerXY[1] = imageRect.centerY();//中心Y
            //默认在中心。
            setX(centerXY[0] - imageStickerViewRect.width() / 2f);
            setY(centerXY[1] - imageStickerViewRect.height() / 2f);
        }
        // Later calls keep the centre fixed while the size changes. Example: centre (500, 300) and
        // a 200x100 view give x = 400 and y = 250.
        if (centerXY != null) {
            setX(centerXY[0] - (getRight() - getLeft()) / 2f);
            setY(centerXY[1] - (getBottom() - getTop()) / 2f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first, so it sees whole tap sequences even though the
        // switch below returns early.
        boolean result = mGestureDetector.onTouchEvent(event);
        // Touching an unselected sticker selects it.
        if (!isShowing() && event.getAction() == MotionEvent.ACTION_DOWN) {
            show();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves and rotates, which
                // would shift view-local coordinates under the finger.
                moveType = 1;
                //获取当前触摸点的位置。
                actionX = event.getRawX();
                actionY = event.getRawY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger turns the gesture into a pinch, and the starting distance and
                // angle become the baseline.
                moveType = 2;
                spacing = getSpacing(event);
                degree = getDegree(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                //开始移动的情况下。
                if (moveType == 1) {
                    // 将该次的位置记录,然后跟初始位置比较,实现拖拉图片
                    // 获得这一次的点的位置。
                    float[] dxy = new float[]{event.getRawX() - actionX, event.getRawY() - actionY};
                    L.d("移动的距离", "dxy[0]=" + dxy[0] + "dxy[1]=" + dxy[1]);
                    float dx = dxy[0];
                    float dy = dxy[1];
                    // 获得移动之后的x和y点。
                    float setX = getTranslationX() + dx;
                    float setY = getTranslationY() + dy;
                    //更新界面
                    setTranslationX(setX);
                    setTranslationY(setY);
                    //更新中心店的坐标。
                    centerXY[0] = getX() + (getRight() - getLeft()) / 2f;
                    centerXY[1] = getY() + (getBottom() - getTop()) / 2f;
                    if (onImgStickerListener != null) {
                        onImgStickerListener.onImgStickerMove(event);
                    }
                } else if (moveType == 2) {//旋转的情况下。图标的比例发生了变化
                    float endSpacing = getSpacing(event);
                    // scale is updated inside the log call. Example: a scale of 1.0 with the
                    // spacing going from 100 to 120 gives 1.2.
                    L.d("字体控件缩放比例", String.valueOf(scale = scale * endSpacing / spacing));
                    setScale(scale);
                    spacing = endSpacing;

                    //旋转和缩放的操作会同时进行
                    float endDegree = getDegree(event);
                    // Adds the angle change. Example: a degree of 10 followed by 25 adds 15.
                    rotation += endDegree - degree;
                    degree = endDegree;
                    // Wraps by one turn, which keeps the value within [-360, 360] as long as each
                    // step is smaller than a full turn.
                    if (rotation > 360) {
                        rotation = rotation - 360;
                    }
                    if (rotation < -360) {
                        rotation = rotation + 360;
                    }
                    L.d("字体控件旋转角度", String.valueOf(rotation));
                    setRotation(rotation);
                }
                // 保存本次点
                actionX = event.getRawX();
                actionY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; a remaining finger does not drag until a
                // new ACTION_DOWN.
                moveType = 0;
                if (onImgStickerListener != null) {
                    onImgStickerListener.onImgStickerCancelTouch(event, this);
                }
                return false;
            default:
                // Other actions go to TextView, and the result is OR-ed with the detector's
                // result.
                return super.onTouchEvent(event) | result;
        }
    }

    /**
     * 计算两指间的距离
     */
    private float getSpacing(MotionEvent event) {
        // Distance between pointers 0 and 1. It returns 0 when the event has only one pointer.
        // Example: points (0,0) and (30,40) give 50.
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private float getDegree(MotionEvent event) {
        try {
            double delta_x = event.getX(0) - event.getX(1);
            double delta_y = event.getY(0) - event.getY(1);
            // atan2 gives the direction from pointer 1 to pointer 0, in degrees within (-180,
            // 180].
            double radians = Math.atan2(delta_y, delta_x);
            return (float) Math.toDegrees(radians);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 设置缩放的比例
     *
     * @param scale
     */
    public void setScale(float scale) {
        // Scales X and Y by the same factor about the view's pivot.
        mScale = scale;
        setScaleX(mScale);
        setScaleY(mScale);
    }

    /**
     * 设置文字内容和文字的颜色，背景的颜色。
     *
     * @param imgStickerTextBean 当前帖图的提示语句。
     */
    public void setText(ImgStickerTextBean imgStickerTextBean) {
        this.imgStickerTextBean = imgStickerTextBean;
        // Uses the CharSequence overload of TextView.setText with the bean's content.
        setText(imgStickerTextBean.content);
        // With isBgColor the colour fills the background; without it the colour goes to the text,
        // and a background of 0 leaves it transparent.
        if (imgStickerTextBean.isBgColor) {
            // A white background gets black text, and any other background colour gets white text.
            if (imgStickerTextBean.color == Color.WHITE) {
                setTextColor(Color.BLACK);
            } else {
                setTextColor(Color.WHITE);
            }
            setStickerBackgroundColor(imgStickerTextBean.color);
        } else {
            setTextColor(imgStickerTextBean.color);
            setStickerBackgroundColor(0);
        }
    }

    /**
     * 设置背景色。
     *
     * @param color 设置背景色。
     */
    private void setStickerBackgroundColor(int color) {
        bgShapeColor = color;
    }

    /**
     * 判断是否显示选中的状态。
     *
     * @return
     */
    public boolean isShowing() {
        return isShowing;
    }

    /**
     * 返回当前控件的缩放比例
     *
     * @return
     */
    public float getScale() {
        return mScale;
    }

    /**
     * 获取图片贴纸实体类 就是文字的内容及颜色。
     *
     * @return
     */
    public ImgStickerTextBean getImgStickerTextBean() {
        return imgStickerTextBean;
    }

    /**
     * 设置贴图监听
     *
     * @param onImgStickerListener 贴图监听器。
     */
    public void setOnImgStickerListener(OnImgStickerListener onImgStickerListener) {
        this.onImgStickerListener = onImgStickerListener;
    }

    /**
     * 展示自控件。
     */
    public void show() {
        // Acts only on a real state change: it notifies the listener, then invalidates so onDraw
        // switches the background.
        if (!isShowing()) {
            isShowing = true;
            if (onImgStickerListener != null) {
                onImgStickerListener.onShowing(this);
            }
            postInvalidate();
        }
    }

    /**
     * 隐藏自控件。
     */
    public void dismiss() {
        if (isShowing()) {
            isShowing = false;
            if (onImgStickerListener != null) {
                onImgStickerListener.onDismiss(this);
            }
            postInvalidate();
        }
    }

    /**
     * 用户调整了原图的可显示区域的矩形的时候，所有贴图的坐标也要进行适当的转化。
     * <p>
     * 计算现在贴图的中心点在 ，原图的坐标。
     *
     * @param imageRect
     */
    public void setImageRect(RectF imageRect) {
        // The values are copied into this view's own rect.
        this.imageRect.set(imageRect);
        // The view is moved right away only if it has been laid out; otherwise the next onLayout
        // does it.
        if (imageStickerViewRect.width() != 0) {
            onWindowChanged(false, imageStickerViewRect.left, imageStickerViewRect.top,
                    imageStickerViewRect.right, imageStickerViewRect.bottom);
        }
    }

    /**
     * @param clipRect 裁剪的矩形。会根据这个矩形，求出当前的坐标点，在矩形中的映射关系。
     * @return 返回映射关系（千分比）。
     */
    public float[] getPointProportionXYForClipRect(RectF clipRect) {
        // Per-mille position of the centre in the clip rect. Example: a centre x of 300 with left
        // 100 and width 400 gives 500.
        float[] result = new float[]{
                ((centerXY[0] - clipRect.left) / clipRect.width()) * 1000,
                ((centerXY[1] - clipRect.top) / clipRect.height()) * 1000
        };
        return result;
    }

    public float[] getCenterXY() {
        // Returns the live array, so changes the caller makes move the reference point of this
        // view.
        return centerXY;
    }

    public void setCenterXY(float centerXY[]) {
        // Stores the reference; a non-null array stops the one-time seeding from imageRect.
        this.centerXY = centerXY;
    }
}
