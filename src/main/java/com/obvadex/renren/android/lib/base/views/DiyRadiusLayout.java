/*
 * Clips this LinearLayout and all of its children to a rounded rectangle whose four corner radii
 * come from XML attributes. init reads the radii once into the eight-value array that
 * Path.addRoundRect expects. onLayout records the view's own size. draw rebuilds the path from
 * that size on every frame and clips the canvas before the superclass draws anything. There is no
 * setter, so the radii are fixed once construction ends.
 */
package com.obvadex.renren.android.lib.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obvadex.renren.android.lib.base.R;

public class DiyRadiusLayout extends LinearLayout {

    private int mLeftTopRadius;
    private int mRightTopRadius;
    private int mRightBottomRadius;
    private int mLeftBottomRadius;

    private RectF mClipRectF;
    /**
     * The view's bounds in its own coordinates, with the origin at 0,0. onLayout sets them, and
     * they stay empty until the first layout, so the clip path is empty before then.
     */
    private Rect mViewRectF;
    /**
     * Holds an (x, y) radius pair for each corner, in the order top-left, top-right, bottom-right,
     * bottom-left, which is the order Path.addRoundRect reads.
     */
    private float[] radius = new float[8];
    private Path mPath;

    public DiyRadiusLayout(Context context) {
        super(context);
        mViewRectF = new Rect();
        init(context, null);
    }

    public DiyRadiusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewRectF = new Rect();
        init(context, attrs);
    }


    public DiyRadiusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewRectF = new Rect();
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mPath = new Path();
        // LinearLayout normally skips its own drawing pass. Clearing that flag makes the
        // overridden draw() run, so the clip applies even when there is no background.
        setWillNotDraw(false);
        TypedArray typedArray = null;
        try {
            // When attrs is null, as from the one-argument constructor, or when an exception is
            // printed here, every radius keeps its value of 0 and the corners stay square.
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.DiyRadiusLayout);
            mLeftTopRadius = typedArray.getDimensionPixelSize(R.styleable.DiyRadiusLayout_leftTopRadius, 0);
            mRightTopRadius = typedArray.getDimensionPixelSize(R.styleable.DiyRadiusLayout_rightTopRadius, 0);
            mRightBottomRadius = typedArray.getDimensionPixelSize(R.styleable.DiyRadiusLayout_rightBottomRadius, 0);
            mLeftBottomRadius = typedArray.getDimensionPixelSize(R.styleable.DiyRadiusLayout_leftBottomRadius, 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }

        // Each corner uses the same x and y radius, which gives circular arcs. For example,
        // leftTopRadius = 8px sets radius[0] = radius[1] = 8.
        radius[0] = radius[1] = mLeftTopRadius;
        radius[2] = radius[3] = mRightTopRadius;
        radius[4] = radius[5] = mRightBottomRadius;
        radius[6] = radius[7] = mLeftBottomRadius;
        mClipRectF = new RectF();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Converts the parent-relative edges into a local width and height. For example, l = 10
        // and r = 110 give a width of 100.
        mViewRectF.set(0, 0, r - l, b - t);
    }

    @Override
    public void draw(Canvas canvas) {
        mClipRectF.set(mViewRectF);
        mPath.reset();
        mPath.addRoundRect(mClipRectF, radius, Path.Direction.CW);
        // The clip is set before super.draw, so the background, the content, the children and the
        // foreground are all clipped.
        canvas.clipPath(mPath);
        super.draw(canvas);
    }
}
