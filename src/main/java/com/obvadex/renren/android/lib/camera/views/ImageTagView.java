/*
 * Draws a tag for an image being edited: an animated black dot with a white center, a white
 * connector line and a text label, placed either text-left (LEFT) or text-right (RIGHT) of the
 * dot. The anchor pointXY, set through setImageRect in parent coordinates, drives placement:
 * onWindowChanged lays out the four children and moves the whole view with setX/setY so the dot's
 * center lands on that point. Touches go to a GestureDetector, where a single tap flips the side
 * and a scroll drags the view and recomputes pointXY. On release, a dot that has left imageRect is
 * returned to where the touch began. setImageRect must run before touches, release checks or
 * getPointProportionXY, because pointXY is only created there.
 */
package com.obvadex.renren.android.lib.camera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.obvadex.base.utils.DimensionUtils;
import com.obvadex.base.utils.L;
import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.beans.ImageTagOrigin;
import com.obvadex.renren.android.lib.camera.listeners.OnImageTagListener;

/**
 * 作用 绘图页进行图片编辑标签的控件
 */

public class ImageTagView extends ViewGroup {
    //分别是黑色，白色，横线，提示文本控件
    private View mPointBlackView, mPointWriteView, mLineView;
    /**
     * Its measured size, cached in mTextViewWidth and mTextViewHeight by onWindowChanged, sets the
     * height of the whole tag and the offsets of the line and dots.
     */
    private TextView mTextView;
    //控件的宽高
    private int mPointBlackViewWidth, mPointBlackViewHeight;
    /**
     * Sizes in pixels from initWidthAndHeight: a 4dp white dot that sits inside the 14dp black
     * dot.
     */
    private int mPointWriteViewWidth, mPointWriteViewHeight;
    /**
     * An 18dp by 2dp connector; its width is the gap between the dot center and the text.
     */
    private int mLineViewWidth, mLineViewHeight;
    /**
     * Refreshed from the text view's last measurement at the start of every onWindowChanged, and
     * zero until the first measure pass.
     */
    private int mTextViewWidth, mTextViewHeight;
    //手势操作器
    private GestureDetector mGestureDetector;
    //在数据情况下标签所显示的样式
    private ImageTagOrigin mImageTagOrigin = ImageTagOrigin.RIGHT;
    //图片的区域
    private RectF imageRect = new RectF();
    //图片标签的区域
    private Rect tagViewRect = new Rect();
    /**
     * Kept apart from the text view's content: onWindowChanged chooses between the labelled layout
     * and the dot-only layout from this field, while onMeasure looks at the text view.
     */
    private String text;

    /**
     * Every constructor ends here, so init runs once per instance.
     */
    public ImageTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ImageTagView(Context context) {
        this(context, null);
    }

    public ImageTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Builds the children with fixed sizes, hides the line and text until a non-empty text is set,
     * starts the dot animation and installs the gesture handling.
     */
    private void init(Context context) {

        setBackgroundColor(Color.TRANSPARENT);
        //初始化标签各部分的宽高
        initWidthAndHeight();
        //黑色标签
        mPointBlackView = new View(context);
        mPointBlackView.setBackgroundResource(R.drawable.shape_image_edit_tag_black_circle);
        LayoutParams layoutParams = new LayoutParams(mPointBlackViewWidth, mPointBlackViewHeight);
        // Added first, so it is drawn beneath the white dot added next.
        addView(mPointBlackView, layoutParams);

        //白色标签
        mPointWriteView = new View(context);
        mPointWriteView.setBackgroundResource(R.drawable.shape_image_edit_tag_white_circle);
        LayoutParams layoutParams2 = new LayoutParams(mPointWriteViewWidth, mPointWriteViewHeight);
        addView(mPointWriteView, layoutParams2);
        //标签连接文本和标签的线
        mLineView = new View(context);
        mLineView.setBackgroundColor(Color.WHITE);
        LayoutParams layoutParams3 = new LayoutParams(mLineViewWidth, mLineViewHeight);
        addView(mLineView, layoutParams3);
        // Hidden because a new tag has no text yet; onWindowChanged shows it once the text field
        // is non-empty.
        mLineView.setVisibility(INVISIBLE);
        //标签的描述文本
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setIncludeFontPadding(false);
        mTextView.setTextSize(12);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setBackgroundResource(R.drawable.shape_image_edit_tag_context_bg);
        mTextView.setPadding(DimensionUtils.instance().dip2px(getContext(), 12), DimensionUtils.instance().dip2px(getContext(), 3),
                DimensionUtils.instance().dip2px(getContext(), 12), DimensionUtils.instance().dip2px(getContext(), 3));
        // Wrap-content, so the label width follows the text; onMeasure then adds 14dp and 18dp to
        // it to get the width of the whole tag.
        LayoutParams layoutParams4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mTextView, layoutParams4);
        mTextView.setVisibility(INVISIBLE);
        //开启扩大缩小的动画。
        startPointAnimator();
        requestLayout();
        //手势用于响应单击和拖动事件
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Any origin other than LEFT becomes LEFT, so taps toggle between RIGHT and LEFT;
                // the relayout then re-anchors the view on the unchanged pointXY.
                if (mImageTagOrigin == ImageTagOrigin.LEFT) {
                    mImageTagOrigin = ImageTagOrigin.RIGHT;
                } else {
                    mImageTagOrigin = ImageTagOrigin.LEFT;
                }
                onWindowChanged(false, tagViewRect.left, tagViewRect.top, tagViewRect.right, tagViewRect.bottom);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                //拖动标签，
                float[] xy = new float[]{e2.getX() - e1.getX(), e2.getY() - e1.getY()};
                float translationX = getTranslationX();
                float translationY = getTranslationY();
                float x = translationX + xy[0];
                float y = translationY + xy[1];
                setTranslationX(x);
                setTranslationY(y);
                // Reverses the setX formulas in onWindowChanged: with a 60px label and an 18px
                // line, a view at x 100 has its dot center at 178; on the right side, a 14px dot
                // puts the center at 107.
                if (mImageTagOrigin == ImageTagOrigin.LEFT) {
                    float mx = ImageTagView.this.getX();
                    float my = ImageTagView.this.getY();
                    //靠左显示的那个点的位置
                    pointXY[0] = mTextViewWidth + mx + mLineViewWidth;
                    pointXY[1] = mTextViewHeight / 2f + my;
                } else if (mImageTagOrigin == ImageTagOrigin.RIGHT) {
                    float mx = ImageTagView.this.getX();
                    float my = ImageTagView.this.getY();
                    //靠右显示的那个点的位置
                    pointXY[0] = mPointBlackViewWidth / 2f + mx;
                    pointXY[1] = mTextViewHeight / 2f + my;
                }
                // Reports each drag step with the current event.
                if (mOnImageTagListener != null) {
                    mOnImageTagListener.onTagMove(e2);
                }
                return true;
            }
        });
    }

    /**
     * 初始化 点和线的宽高
     */
    private void initWidthAndHeight() {
        //最外层黑色圆
        mPointBlackViewWidth = DimensionUtils.instance().dip2px(getContext(), 14);
        mPointBlackViewHeight = DimensionUtils.instance().dip2px(getContext(), 14);
        //内层白色圆
        mPointWriteViewWidth = DimensionUtils.instance().dip2px(getContext(), 4);
        mPointWriteViewHeight = DimensionUtils.instance().dip2px(getContext(), 4);
        //连接点的横线的宽高
        mLineViewWidth = DimensionUtils.instance().dip2px(getContext(), 18);
        mLineViewHeight = DimensionUtils.instance().dip2px(getContext(), 2);
    }

    /**
     * 开启放大缩小的动画
     */
    private void startPointAnimator() {
        Animation mAnimationSet;
        mAnimationSet = AnimationUtils.loadAnimation(getContext(), R.anim.set_image_edit_tag_point);
        mAnimationSet.setInterpolator(new LinearInterpolator());
        mPointBlackView.setAnimation(mAnimationSet);
        mAnimationSet.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While hidden, returning false lets touches pass through to views beneath, and no drag
        // state changes.
        if(!isShowing){
            return false;
        }
        //触摸事件交给手势进行响应
        mGestureDetector.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //根据不同的位置初始化触摸似的定标点。
                if (basePointXY == null) {
                    basePointXY = new float[2];
                }
                // Records the dot center at touch start with the same formulas as onScroll, so a
                // release outside the image can undo the drag.
                if (mImageTagOrigin == ImageTagOrigin.LEFT) {
                    float mx = ImageTagView.this.getX();
                    float my = ImageTagView.this.getY();
                    //靠左显示的那个点的位置
                    basePointXY[0] = mTextViewWidth + mx + mLineViewWidth;
                    basePointXY[1] = mTextViewHeight / 2f + my;
                } else if (mImageTagOrigin == ImageTagOrigin.RIGHT) {
                    float mx = ImageTagView.this.getX();
                    float my = ImageTagView.this.getY();
                    //靠右显示的那个点的位置
                    basePointXY[0] = mPointBlackViewWidth / 2f + mx;
                    basePointXY[1] = mTextViewHeight / 2f + my;
                }

                break;
            case MotionEvent.ACTION_UP:
                //判断点的边界是否超出了图片的范围
                float pointLeft = pointXY[0] - mPointBlackViewWidth / 2f;
                float pointTop = pointXY[1] - mPointBlackViewHeight / 2f;
                float pointRight = pointXY[0] + mPointBlackViewWidth / 2f;
                float pointBottom = pointXY[1] + mPointBlackViewHeight / 2f;
                L.d("标签点的位置pointLeft=" + pointLeft + "pointTop=" + pointTop + "pointRight=" + pointRight + "pointBottom=" + pointBottom);
                L.d("图片的位置left=" + imageRect.left + "top=" + imageRect.top + "right=" + imageRect.right + "bottom=" + imageRect.bottom);
                if (pointLeft < imageRect.left || pointRight > imageRect.right
                        || pointTop < imageRect.top || pointBottom > imageRect.bottom) {
                    //如果有一个边越界了，归位到触碰开始前的位置
                    pointXY[0] = basePointXY[0];
                    pointXY[1] = basePointXY[1];
                    // Resetting pointXY alone does not move anything; this relayout calls
                    // setX/setY to put the view back over that point.
                    onWindowChanged(false, tagViewRect.left, tagViewRect.top, tagViewRect.right, tagViewRect.bottom);
                }
                // Called on every release, whether or not the tag was reverted.
                if (mOnImageTagListener != null) {
                    mOnImageTagListener.onTagCancelTouch(ev, this);
                }
                break;
        }
        // Consumes every event while shown, so the gesture detector sees the whole touch sequence.
        return true;
    }

    /**
     * Defaults to RIGHT, dropping any side chosen earlier by a tap.
     */
    public void setText(String text) {
        setText(text, ImageTagOrigin.RIGHT);
    }

    private boolean isShowing = true;
    /**
     * postInvalidate queues a redraw, so this can be called from a non-UI thread; drawChild then
     * skips or draws the children.
     */
    public void setIsShowing(boolean isShowing){
        this.isShowing = isShowing;
        postInvalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // When hidden, no child is drawn, but the view keeps its size and position.
        return isShowing&&super.drawChild(canvas, child, drawingTime);
    }

    /**
     * The field is set before the relayout so the visibility switch follows the new text. The
     * relayout still uses the text view's last measured size, because the new text is applied to
     * it afterwards.
     */
    public void setText(String text, ImageTagOrigin imageTagOrigin) {
        mImageTagOrigin = imageTagOrigin;
        this.text = text;
        onWindowChanged(false, tagViewRect.left, tagViewRect.top, tagViewRect.right, tagViewRect.bottom);
        mTextView.setText(text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children get the parent's specs directly; only the text view's measured size feeds the
        // result.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = getChildAt(i);
            childAt.measure(widthMeasureSpec, heightMeasureSpec);
        }
        int textViewWidth = mTextView.getMeasuredWidth();
        int textViewHeight = mTextView.getMeasuredHeight();
        // Uses literal 14dp and 18dp, equal to the black dot width and the line width. At density
        // 1, a 60px label gives a tag 92px wide and as tall as the label.
        int width = textViewWidth + DimensionUtils.instance().dip2px(getContext(), 14) +
                DimensionUtils.instance().dip2px(getContext(), 18);
        // With no text only the 14dp dot is shown, so the tag collapses to the dot's square.
        if (TextUtils.isEmpty(mTextView.getText())) {
            setMeasuredDimension(DimensionUtils.instance().dip2px(getContext(), 14)
                    , DimensionUtils.instance().dip2px(getContext(), 14));
        } else {
            setMeasuredDimension(width, textViewHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // All placement lives in onWindowChanged, so taps, text changes and reverts can redo it
        // without waiting for a layout pass.
        onWindowChanged(changed, l, t, r, b);
    }

    /**
     * 控件大小改变时的布局
     */
    private void onWindowChanged(boolean changed, int left, int top, int right, int bottom) {
        L.d("changed=" + changed + "left=" + left + "top=" + top + "right=" + right + "bottom=" + bottom);

        // Only a layout pass with changed true records the bounds; every other caller passes the
        // stored tagViewRect back in.
        if (changed) {
            tagViewRect.set(left, top, right, bottom);
        }
        mTextViewWidth = mTextView.getMeasuredWidth();
        mTextViewHeight = mTextView.getMeasuredHeight();
        // Dot-only mode: the view's origin is placed so that the 14dp dot, laid out at 0,0, is
        // centered on pointXY.
        if (TextUtils.isEmpty(text)) {
            mTextView.setVisibility(INVISIBLE);
            mLineView.setVisibility(INVISIBLE);
            if (pointXY != null) {
                setX(pointXY[0] - mPointBlackViewWidth / 2f);
                setY(pointXY[1] - mPointBlackViewHeight / 2f);
            }
            mPointBlackView.layout(0, 0
                    , mPointBlackViewWidth
                    , mPointBlackViewHeight);
            // A 5dp inset on each side of the 14dp dot leaves a centered 4dp square, the same size
            // as mPointWriteViewWidth.
            mPointWriteView.layout(DimensionUtils.instance().dip2px(getContext(), 5)
                    , DimensionUtils.instance().dip2px(getContext(), 5)
                    , mPointBlackViewWidth - DimensionUtils.instance().dip2px(getContext(), 5)
                    , mPointBlackViewWidth - DimensionUtils.instance().dip2px(getContext(), 5));
        } else {
            mTextView.setVisibility(VISIBLE);
            mLineView.setVisibility(VISIBLE);

            // Text, then line, then dot. With a 60x20px label, an 18px line and a 14px dot, the
            // dot spans x 71 to 85 and is centered at 78, and setX puts the view 78px left of
            // pointXY.
            if (mImageTagOrigin == ImageTagOrigin.LEFT) {
                //设置靠左时这个控件的连接点位置
                if (pointXY != null) {
                    setX(pointXY[0] - mLineViewWidth - mTextViewWidth);
                    setY(pointXY[1] - mTextViewHeight / 2f);
                }
                mTextView.layout(left, top//TextViewleft和top
                        , mTextViewWidth//TextView的宽度
                        , bottom//TextView的下边坐标
                );
                //线
                mLineView.layout(mTextViewWidth//水平的左边位置
                        , (mTextViewHeight - mLineViewHeight) / 2//竖直方向的上边坐标
                        , mTextViewWidth + mLineViewWidth//水平方向的右边坐标
                        , mTextViewHeight / 2 + mLineViewHeight / 2//竖直方向的下边坐标
                );
                //黑色圆点的布局
                mPointBlackView.layout(mTextViewWidth + mLineViewWidth - mPointBlackViewWidth / 2//水平方向的左边的坐标
                        , (mTextViewHeight - mPointBlackViewHeight) / 2//竖直方向的上边的坐标
                        , mTextViewWidth + mLineViewWidth + mPointBlackViewWidth / 2//水平方向右边的坐标
                        , mTextViewHeight / 2 + mPointBlackViewHeight / 2//竖直方向下边的坐标
                );
                //白色圆点的布局
                mPointWriteView.layout(mTextViewWidth + mLineViewWidth - mPointWriteViewWidth / 2
                        , (mTextViewHeight - mPointWriteViewHeight) / 2
                        , mTextViewWidth + mLineViewWidth + mPointWriteViewWidth / 2
                        , mTextViewHeight / 2 + mPointWriteViewHeight / 2
                );
            } else if (mImageTagOrigin == ImageTagOrigin.RIGHT) {

                // Dot first: its center sits at half the dot width, so setX subtracts 7px for a
                // 14px dot. Vertically, both sides center on half the text height.
                if (pointXY != null) {
                    //靠右显示的那个点的位置
                    setX(pointXY[0] - mPointBlackViewWidth / 2f);
                    setY(pointXY[1] - mTextViewHeight / 2f);
                }
                //黑色圆点的布局
                mPointBlackView.layout(left//水平方向的左边的坐标
                        , (mTextViewHeight - mPointBlackViewHeight) / 2//竖直方向的上边的坐标
                        , mPointBlackViewWidth//水平方向右边的坐标
                        , mTextViewHeight / 2 + mPointBlackViewHeight / 2//竖直方向下边的坐标
                );
                //白色圆点的布局
                mPointWriteView.layout((mPointBlackViewWidth - mPointWriteViewWidth) / 2
                        , (mTextViewHeight - mPointWriteViewHeight) / 2
                        , mPointBlackViewWidth / 2 + mPointWriteViewWidth / 2
                        , mTextViewHeight / 2 + mPointWriteViewHeight / 2
                );
                //线
                mLineView.layout(mPointBlackViewWidth / 2//水平的左边位置
                        , (mTextViewHeight - mLineViewHeight) / 2//竖直方向的上边坐标
                        , mPointBlackViewWidth / 2 + mLineViewWidth//水平方向的右边坐标
                        , mTextViewHeight / 2 + mLineViewHeight / 2//竖直方向的下边坐标
                );
                // The text starts where the line ends and stretches to the right edge passed in.
                mTextView.layout(mPointBlackViewWidth / 2 + mLineViewWidth, top, right, bottom);
            }
        }
    }

    /**
     * Dot center in parent coordinates. It is null until setImageRect runs, and is then kept
     * current by onScroll and by reverts.
     */
    private float[] pointXY;

    /**
     * Returns the live array, so the caller and later drags share the same values.
     */
    public float[] getPointXY() {
        return pointXY;
    }

    //记录触摸开始时的定位点，当图片标签超出图片范围时归位用
    private float[] basePointXY;

    /**
     * Returns the field set by setText, not the text view's content.
     */
    public String getText() {
        return text;
    }

    /**
     * 返回对点的比例
     *  x 左上角开始 横向最长的宽度为1000，获取到该点对应图片的比例，此坐标为实时更新的坐标
     *  y 对该y轴的比例值
     */
    public float[] getPointProportionXY() {
        // Scales the dot position to a 0 to 1000 range across the image. With imageRect left 100
        // and width 800, x 500 gives (500-100)/800*1000 = 500. A zero-width or zero-height rect
        // yields infinite or NaN values.
        return new float[]{(pointXY[0] - imageRect.left) / imageRect.width() * 1000, (pointXY[1] - imageRect.top) / imageRect.height() * 1000};
    }

    /**
     * 设置标签的图片范围，用在图片标签超出图片范围时确定归位的位置，以及在拖动时判断是否超出图片范围
     */
    public void setImageRect(RectF imageRect, float ex, float ey) {
        // Copies the bounds into the owned rect, so later changes to the caller's rect have no
        // effect. ex and ey become the dot center, and the relayout moves the view onto it at
        // once.
        this.imageRect.set(imageRect);
        if (pointXY == null) {
            pointXY = new float[2];
        }
        pointXY[0] = ex;
        pointXY[1] = ey;
        L.d("标签点的位置X" + pointXY[0] + "Y=" + pointXY[1]);
        onWindowChanged(false, tagViewRect.left, tagViewRect.top, tagViewRect.right, tagViewRect.bottom);
    }

    public ImageTagOrigin getImageTagOrigin() {
        return mImageTagOrigin;
    }

    private OnImageTagListener mOnImageTagListener;

    /**
     * Holds a single listener; setting a new one replaces the old, and null turns the callbacks
     * off.
     */
    public void setOnImageTagListener(OnImageTagListener onImageTagListener) {
        mOnImageTagListener = onImageTagListener;
    }


}
