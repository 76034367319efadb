/*
 * Measures children in rows, wrapping when the next child with its margins would pass the
 * available width, and then places them in onLayout by the same wrapping rule. With paging on,
 * onMeasure stops at the first child that would start a row past MAX_LINES and keeps that child's
 * index in mNextPageStart. onLayout gives that child and every later one a zero-size frame, so it
 * depends on mNextPageStart and the sizes from the latest onMeasure.
 */
package com.obvadex.renren.android.publisher.photo.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right in rows. When it makes pages (the default), it shows at
 * most MAX_LINES rows; the children that do not fit are left out and getNextPageStart() tells the
 * index of the first of them (0 when all fit), so the next page can start there.
 */
public class FlowLayout extends ViewGroup {

    public static final int MAX_LINES = 2;

    private boolean mCreateNextPage = true;
    /**
     * 0 means every child fit; it is set only by onMeasure and removeAllChildViews.
     */
    private int mNextPageStart;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCreateNextPage(boolean createNextPage) {
        mCreateNextPage = createNextPage;
        requestLayout();
    }

    public int getNextPageStart() {
        return mNextPageStart;
    }

    public void removeAllChildViews() {
        removeAllViews();
        // With no children left there is nothing to page, so the index goes back to 0.
        mNextPageStart = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // When the width is UNSPECIFIED its size means nothing, so rows never wrap and all
        // children go on one row.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        // lines starts at 1 because the row being filled counts.
        int lineWidth = 0, lineHeight = 0, height = 0, width = 0, lines = 1;
        mNextPageStart = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no space and never end a page.
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 test puts a child wider than the row alone on its own row instead
            // of leaving an empty one. Example: with maxWidth 300 and children 120 wide, the third
            // makes 360, so it starts row 2; with MAX_LINES 2, the first child that would start
            // row 3 sets mNextPageStart.
            if (!unbounded && lineWidth + cw > maxWidth && lineWidth > 0) {
                if (mCreateNextPage && lines >= MAX_LINES) {
                    mNextPageStart = i;
                    break;
                }
                lines++;
                height += lineHeight;
                width = Math.max(width, lineWidth);
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
        // The last row is added after the loop, because only a wrap adds a row's height inside it.
        height += lineHeight;
        width = Math.max(width, lineWidth);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        // Since 0 means nothing was cut, every child is laid out then.
        int end = mNextPageStart > 0 ? mNextPageStart : getChildCount();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i >= end) {
                // Children past the page are hidden with a zero-size frame, and their visibility
                // is left untouched.
                child.layout(0, 0, 0, 0);
                continue;
            }
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Uses the same wrap rule as onMeasure, checked against the real right edge inside the
            // padding.
            if (x + cw > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margins are kept when the given params already carry them.
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public int gravity = Gravity.NO_GRAVITY;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }
}
