/*
 * A photo tag marker that puts a pulsing translucent dot, a small white centre dot, a short white
 * line and a text label on top of an image. The dot is kept over a point on the image. That point
 * is held in pointXY in parent coordinates, and onLayout moves the whole view with setX/setY so
 * the dot lands on it, placing the label to the left or right of the dot according to
 * mImageTagOrigin. A single tap flips the label's side, and dragging moves the view and recomputes
 * pointXY. On release, if the dot's box is outside imageRect, the point snaps back to where it was
 * at touch down. setImageRect must run before the first touch release or getPointProportionXY,
 * because pointXY stays null until then.
 */
package com.obvadex.renren.android.image.view;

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

import com.obvadex.base.utils.L;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.image.bean.ImageTagOrigin;
import com.obvadex.renren.android.image.utils.BaseImgCallback;
import com.obvadex.renren.android.profile.personal.adapter.DimensionUtil;

public class ImageTagView extends ViewGroup {
    //添加文字标签的黑色透明点
    private View mPointBlackView;

    //添加文字标签的白色点
    private View mPointWriteView;

    //显示的文字标签内容
    private TextView mTextView;

    //添加文字标签的线
    private View mLineView;

    //手势监听器 监听点击和拖动事件
    private GestureDetector mGestureDetector;

    //黑色透明点的高度 和宽度
    private int mPointBlackViewWidth;
    private int mPointBlackViewHeight;

    //白色圆点的高度和宽度
    private int mPointWriteViewWidth;
    private int mPointWriteViewHeight;

    //标签内容的宽度和高度
    private int mTextViewWidth;
    private int mTextViewHeight;

    /**
     * Centre of the dot in the parent's coordinates; null until setImageRect, then rewritten on
     * every drag step and read by onLayout to place the view.
     */
    private float pointXY[];
    /**
     * Dot centre captured at ACTION_DOWN, used as the point to restore when a drag ends with the
     * dot outside the image.
     */
    private float basePointXY[];

    //线的宽度和高度
    private int mLineViewWidth;
    private int mLineViewHeight;

    /**
     * onLayout checks this field for emptiness, while onMeasure checks the TextView's own text, so
     * the two are updated separately in setText.
     */
    private String text;

    private BaseImgCallback baseImgCallback;
    //imageview点的起点，点的起点是根据标签出现的位置，显示标签内容在左侧还是右侧
    private ImageTagOrigin mImageTagOrigin = ImageTagOrigin.RIGHT;

    //图片所在的矩形
    private RectF imageRect = new RectF();
    /**
     * Bounds from the last real layout pass (changed == true); code that calls onLayout directly
     * passes these back in so the stored bounds are kept.
     */
    private Rect tagViewRect = new Rect();
    /**
     * When false, no children are drawn and onTouchEvent ignores touches, but the view keeps its
     * size and position.
     */
    private boolean isShowing = true;

    public ImageTagView(Context context) {
        this(context, null);
    }

    public ImageTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.TRANSPARENT);
        //黑色透明点的高度 和宽度
        initWidthAndHeight();
        mPointBlackView = new View(context);
        mPointBlackView.setBackgroundResource(R.drawable.tag_transparent_circle);
        ViewGroup.LayoutParams pointBlackViewLayoutParams = new ViewGroup.LayoutParams(mPointBlackViewWidth, mPointBlackViewHeight);
        addView(mPointBlackView, pointBlackViewLayoutParams);
        mPointWriteView = new View(context);
        mPointWriteView.setBackgroundResource(R.drawable.tag_white_circle);
        ViewGroup.LayoutParams writeBlackViewLayoutParams = new ViewGroup.LayoutParams(mPointWriteViewWidth, mPointWriteViewHeight);
        addView(mPointWriteView, writeBlackViewLayoutParams);
        //添加线的view
        mLineView = new View(context);
        mLineView.setBackgroundColor(Color.WHITE);
        ViewGroup.LayoutParams lineViewLayoutParams = new ViewGroup.LayoutParams(mLineViewWidth, mLineViewHeight);
        addView(mLineView, lineViewLayoutParams);
        // Hidden until a non-empty text is set; onLayout toggles this and the label's visibility.
        mLineView.setVisibility(View.INVISIBLE);
        //添加底部标签的textview
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setIncludeFontPadding(false);
        mTextView.setTextSize(12);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setBackgroundResource(R.drawable.tag_bg);
        mTextView.setPadding(DimensionUtil.dpToPx(12), DimensionUtil.dpToPx(3), DimensionUtil.dpToPx(12), DimensionUtil.dpToPx(3));
        ViewGroup.LayoutParams textViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mTextView, textViewLayoutParams);
        mTextView.setVisibility(View.INVISIBLE);
        //开启点的动画效果
        startPointAnimator();
        //让系统执行onLayout和onmeasure方法
        requestLayout();
        // Fed every event from onTouchEvent; tap and scroll both reposition the view from pointXY.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Flip the label's side, then lay out again directly with the stored bounds;
                // onLayout moves the view with setX so the dot stays on the same point.
                if (mImageTagOrigin == ImageTagOrigin.LEFT) {
                    mImageTagOrigin = ImageTagOrigin.RIGHT;
                } else {
                    mImageTagOrigin = ImageTagOrigin.LEFT;
                }
                onLayout(false, tagViewRect.left, tagViewRect.top, tagViewRect.right, tagViewRect.bottom);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // MotionEvent coordinates are local to this view, which moves with the finger, so
                // e2 minus e1 is how far the finger has drifted from its grab point inside the
                // view; adding it to the translation keeps that grab point under the finger.
                float distance[] = new float[2];
                distance[0] = e2.getX() - e1.getX();
                distance[1] = e2.getY() - e1.getY();
                float translationX = ImageTagView.this.getTranslationX();
                float translationY = ImageTagView.this.getTranslationY();
                //随手指移动
                translationX += distance[0];
                translationY += distance[1];
                ImageTagView.this.setTranslationX(translationX);
                ImageTagView.this.setTranslationY(translationY);

                // Rebuild the dot centre from the new view position using the same offsets
                // onLayout applies, e.g. LEFT with label width 60 and line width 36 gives x + 96.
                if (mImageTagOrigin == ImageTagOrigin.LEFT) {
                    float x = ImageTagView.this.getX();
                    float y = ImageTagView.this.getY();
                    pointXY[0] = x + mTextViewWidth + mLineViewWidth;
                    pointXY[1] = y + mTextViewHeight / 2f;
                } else if (mImageTagOrigin == ImageTagOrigin.RIGHT) {
                    float x = ImageTagView.this.getX();
                    float y = ImageTagView.this.getY();
                    pointXY[0] = x + mPointBlackViewWidth / 2f;
                    pointXY[1] = y + mTextViewHeight / 2f;
                }
                //调用一下其他的回调
                if (baseImgCallback != null) {
                    baseImgCallback.onMove(e2, 2);
                }
                return true;
            }
        });
    }

    private void initWidthAndHeight() {
        mPointBlackViewWidth = DimensionUtil.dpToPx(14);
        mPointBlackViewHeight = DimensionUtil.dpToPx(14);
        mPointWriteViewWidth = DimensionUtil.dpToPx(4);
        mPointWriteViewHeight = DimensionUtil.dpToPx(4);
        mLineViewWidth = DimensionUtil.dpToPx(18);
        mLineViewHeight = DimensionUtil.dpToPx(2);
    }

    /**
     * @Description 开始黑色透明点的动画效果
     */
    private void startPointAnimator() {
        // The animation is attached only to the translucent dot, giving the pulse; the white dot,
        // line and label stay still.
        Animation mAnimationSet = AnimationUtils.loadAnimation(getContext(), R.anim.photo_tag_anim);
        mAnimationSet.setInterpolator(new LinearInterpolator());
        mPointBlackView.setAnimation(mAnimationSet);
        mAnimationSet.start();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while hidden lets the touch reach views underneath.
        if (!isShowing) {
            return false;
        }
        mGestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Allocated lazily on the first press and reused afterwards.
                if (basePointXY == null) {
                    basePointXY = new float[2];
                }
                if (mImageTagOrigin == ImageTagOrigin.LEFT) {
                    float x = ImageTagView.this.getX();
                    float y = ImageTagView.this.getY();
                    basePointXY[0] = x + mTextViewWidth + mLineViewWidth;
                    basePointXY[1] = y + mTextViewHeight / 2f;
                } else if (mImageTagOrigin == ImageTagOrigin.RIGHT) {
                    float x = ImageTagView.this.getX();
                    float y = ImageTagView.this.getY();
                    basePointXY[0] = x + mPointBlackViewWidth / 2f;
                    basePointXY[1] = y + mTextViewHeight / 2f;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Box of the translucent dot around pointXY, half its size on each side; if any
                // edge is outside imageRect, the dot centre is restored and the relayout snaps the
                // view back.
                float pointLeft = pointXY[0] - mPointBlackViewWidth / 2f;
                float pointTop = pointXY[1] - mPointBlackViewHeight / 2f;
                float pointRight = pointXY[0] + mPointBlackViewWidth / 2f;
                float pointBottom = pointXY[1] + mPointBlackViewHeight / 2f;
                L.d("标签点的位置" + "pointLeft=" + pointLeft + "pointTop=" + pointTop + "pointRight=" + pointRight + "pointBottom=" + pointBottom);
                L.d("图片的位置" + "left=" + imageRect.left + "top=" + imageRect.top + "right=" + imageRect.right + "bottom=" + imageRect.bottom);
                if (pointLeft < imageRect.left || pointRight > imageRect.right || pointTop < imageRect.top || pointBottom > imageRect.bottom) {
                    pointXY[0] = basePointXY[0];
                    pointXY[1] = basePointXY[1];
                    onLayout(false, tagViewRect.left, tagViewRect.top, tagViewRect.right, tagViewRect.bottom);
                }
                // The callback is told about every release, whether or not the tag was snapped
                // back.
                if (baseImgCallback != null) {
                    baseImgCallback.onTagCancelTouch(event, this);
                }
            }
        }

        return true;
    }

    public void setText(String text) {
        // Defaults the label to the right of the dot.
        setText(text, ImageTagOrigin.RIGHT);
    }

    public void setIsShowing(boolean isShowing) {
        this.isShowing = isShowing;
        // postInvalidate can be called off the UI thread; the redraw makes drawChild apply the new
        // flag.
        this.postInvalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (isShowing) {
            return super.drawChild(canvas, child, drawingTime);
        }
        return false;
    }

    /**
     * @param text
     * @param mImageTagOrigin 文字标签显示在点的左侧还是右侧
     * @Description 设置字对应的标签
     */
    public void setText(String text, ImageTagOrigin mImageTagOrigin) {
        // onLayout here runs with the TextView's previous measurement, since the new text is only
        // set on the TextView afterwards.
        this.mImageTagOrigin = mImageTagOrigin;
        this.text = text;
        onLayout(false, tagViewRect.left, tagViewRect.top, tagViewRect.right, tagViewRect.bottom);
        mTextView.setText(text);
    }

    /**
     * @Description 告诉父亲最终的宽度和高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is measured with this view's own specs; only the TextView's result is used,
        // since the dots and line are laid out at fixed sizes.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        int textWidth = mTextView.getMeasuredWidth();
        int textHeight = mTextView.getMeasuredHeight();
        //ImageTagView的宽度应该是黑色圆点的直径mPointBlackViewWidth,线的长度 mLineViewWidth以及标签内容的实际的宽度
        int imageTagViewWidth = DimensionUtil.dpToPx(14) + textWidth + DimensionUtil.dpToPx(18);
        if (TextUtils.isEmpty(mTextView.getText())) {
            // With no text, the view shrinks to a square the size of the translucent dot.
            setMeasuredDimension(DimensionUtil.dpToPx(14), DimensionUtil.dpToPx(14));
            return;
        }
        setMeasuredDimension(imageTagViewWidth, textHeight);
    }

    /**
     * @Description 对view的位置进行layout布局
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        L.d("changed=" + changed + "left=" + left + "top=" + top + "right=" + right + "bottom=" + bottom);
        // Only real layout passes set changed; direct calls from this class pass false and so keep
        // the stored bounds.
        if (changed) {
            this.tagViewRect.set(left, top, right, bottom);
        }
        //获取到文字标签的宽度和高度
        mTextViewWidth = mTextView.getMeasuredWidth();
        mTextViewHeight = mTextView.getMeasuredHeight();
        //如果textview的标签为空，默认只显示白色和黑色的点点就好
        if (TextUtils.isEmpty(text)) {
            mTextView.setVisibility(View.INVISIBLE);
            mLineView.setVisibility(View.INVISIBLE);
            //设置标签的位置
            if (pointXY != null) {
                float x = ImageTagView.this.getX();
                float y = ImageTagView.this.getY();
                // The view is moved so that the dot's centre lands on pointXY.
                ImageTagView.this.setX(pointXY[0] - mPointBlackViewWidth / 2f);
                ImageTagView.this.setY(pointXY[1] - mPointBlackViewHeight / 2f);
            }
            mPointBlackView.layout(0, 0, mPointBlackViewWidth, mPointBlackViewHeight);
            // The white dot is inset 5dp on every side of the 14dp dot, leaving a 4dp square in
            // the middle.
            mPointWriteView.layout(DimensionUtil.dpToPx(5), DimensionUtil.dpToPx(5), mPointBlackViewWidth - DimensionUtil.dpToPx(5), mPointBlackViewWidth - DimensionUtil.dpToPx(5));
            return;
        } else {
            mTextView.setVisibility(View.VISIBLE);
            mLineView.setVisibility(View.VISIBLE);
        }
        //如果标签显示在左侧
        if (mImageTagOrigin == ImageTagOrigin.LEFT) {
            if (pointXY != null) {
                // The view's left edge is placed label width plus line width before the point, so
                // the end of the line, where the dot sits, lands on it.
                ImageTagView.this.setX(pointXY[0] - mLineViewWidth - mTextViewWidth);
                ImageTagView.this.setY(pointXY[1] - mTextViewHeight / 2f);
            }
            mTextView.layout(left, top, mTextViewWidth, bottom);
            // The line starts at the label's right edge and is centred on the label's height, as
            // are both dots below.
            mLineView.layout(mTextViewWidth, (mTextViewHeight - mLineViewHeight) / 2, mTextViewWidth + mLineViewWidth, (mTextViewHeight / 2 + mLineViewHeight / 2));
            mPointBlackView.layout(mTextViewWidth + mLineViewWidth - (mPointBlackViewWidth / 2), (mTextViewHeight - mPointBlackViewHeight) / 2
                    , mTextViewWidth + mLineViewWidth + (mPointBlackViewWidth / 2), (mTextViewHeight / 2 + mPointBlackViewHeight / 2));
            mPointWriteView.layout(mTextViewWidth + mLineViewWidth - (mPointWriteViewWidth / 2), (mTextViewHeight - mPointWriteViewHeight) / 2,
                    mTextViewWidth + mLineViewWidth + (mPointWriteViewWidth / 2), (mTextViewHeight / 2 + mPointWriteViewHeight / 2));
        }
        //如果标签显示在右侧
        else if (mImageTagOrigin == ImageTagOrigin.RIGHT) {
            //设置标签的位置
            if (pointXY != null) {
                // The view's left edge is half a dot before the point, so the dot's centre lands
                // on it; y centres the label's height on the point.
                ImageTagView.this.setX(pointXY[0] - mPointBlackViewWidth / 2f);
                ImageTagView.this.setY(pointXY[1] - mTextViewHeight / 2f);
            }
            mPointBlackView.layout(left, (mTextViewHeight - mPointBlackViewHeight) / 2, mPointBlackViewWidth, (mTextViewHeight / 2 + mPointBlackViewHeight / 2));
            mPointWriteView.layout((mPointBlackViewWidth - mPointWriteViewWidth) / 2, (mTextViewHeight - mPointWriteViewHeight) / 2,
                    mPointBlackViewWidth / 2 + mPointWriteViewWidth / 2, (mTextViewHeight / 2 + mPointWriteViewHeight / 2));
            // The line starts at the dot's centre, and the label fills the rest of the width after
            // it.
            mLineView.layout(mPointBlackViewWidth / 2, (mTextViewHeight - mLineViewHeight) / 2, mPointBlackViewWidth / 2 + mLineViewWidth, (mTextViewHeight / 2 + mLineViewHeight / 2));
            mTextView.layout(mPointBlackViewWidth / 2 + mLineViewWidth, top, right, bottom);
        }
    }

    public float[] getPointXY() {
        // The live array is returned, so changes made by the caller move the stored point.
        return pointXY;
    }

    public String getText() {
        return text;
    }

    /**
     * @Description 返回标签点相对于图片的位置
     */
    public float[] getPointProportionXY() {
        float[] proportionXY = new float[2];
        // Position as thousandths of the image size, e.g. left 100, width 500 and point x 350 give
        // 250 / 500 * 1000 = 500; a zero-width or zero-height rect gives Infinity or NaN.
        proportionXY[0] = ((pointXY[0] - imageRect.left) / imageRect.width()) * 1000f;
        proportionXY[1] = ((pointXY[1] - imageRect.top) / imageRect.height()) * 1000f;
        return proportionXY;
    }

    /**
     * @param imageRect
     * @param x
     * @param y
     * @Description 设置ImageView所对应的矩形
     */
    public void setImageRect(RectF imageRect, float x, float y) {
        // The rect's values are copied into this view's own RectF, so later changes to the
        // caller's rect have no effect.
        this.imageRect.set(imageRect);
        if (pointXY == null) {
            pointXY = new float[2];
        }
        pointXY[0] = x;
        pointXY[1] = y;
        L.d("标签点的位置X" + pointXY[0] + "Y=" + pointXY[1]);
        // The relayout moves the view so that the dot sits on the new point.
        onLayout(false, tagViewRect.left, tagViewRect.top, tagViewRect.right, tagViewRect.bottom);
    }


    public ImageTagOrigin getImageTagOrigin() {
        return mImageTagOrigin;
    }

    public void registerChildViewCallback(BaseImgCallback baseImgCallback) {
        // Holds a single listener, replacing any earlier one; null stops the move and release
        // callbacks.
        this.baseImgCallback = baseImgCallback;
    }

}
