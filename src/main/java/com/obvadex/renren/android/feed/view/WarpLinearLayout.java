/*
 * Measures and places the visible children in wrapping rows, with gaps of 8dp between neighbours
 * and 6dp between rows. onMeasure and onLayout apply the same wrapping rule: the first child of a
 * row is always placed, and each later child must fit its width plus the gap. Keeping that rule
 * the same in both passes means the rows laid out match the rows measured. GONE children are
 * skipped in both passes.
 */
package com.obvadex.renren.android.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.utils.Methods;

/**
 * Lays its children out in rows, left to right, starting a new row when the next child does not
 * fit (used for the topic tags of a feed).
 */
public class WarpLinearLayout extends ViewGroup {

    private final int mHorizontalSpace;
    private final int mVerticalSpace;

    public WarpLinearLayout(Context context) {
        this(context, null);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHorizontalSpace = Methods.computePixelsWithDensity(8);
        mVerticalSpace = Methods.computePixelsWithDensity(6);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width gives no limit, so every child stays in one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        boolean firstInLine = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // A row's first child adds no gap and never causes a break. A child wider than
            // maxWidth therefore gets a row to itself. For example, with maxWidth 200 and a gap of
            // 8, children 120 and 90 need 218, so 90 starts a new row and height gains the first
            // row's height plus 6.
            int needed = firstInLine ? cw : lineWidth + mHorizontalSpace + cw;
            if (!firstInLine && needed > maxWidth) {
                height += lineHeight + mVerticalSpace;
                usedWidth = Math.max(usedWidth, lineWidth);
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth = needed;
                lineHeight = Math.max(lineHeight, ch);
            }
            firstInLine = false;
        }
        // If firstInLine is still true, there was no visible child, so height and usedWidth stay 0
        // and only the padding remains.
        if (!firstInLine) {
            height += lineHeight;
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // EXACTLY takes the spec size. Otherwise the width is the widest row plus padding, capped
        // by an AT_MOST size. For example, AT_MOST 300, a widest row of 200 and padding 10 on each
        // side give 220.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(usedWidth + getPaddingLeft() + getPaddingRight(),
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child positions are relative to this view, so the right limit is the view's own width
        // minus its right padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        boolean firstInLine = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // This is the same break test as onMeasure, written with the current x instead of the
            // line width.
            if (!firstInLine && x + mHorizontalSpace + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mVerticalSpace;
                lineHeight = 0;
                firstInLine = true;
            }
            if (!firstInLine) {
                x += mHorizontalSpace;
            }
            child.layout(x, y, x + cw, y + ch);
            x += cw;
            lineHeight = Math.max(lineHeight, ch);
            firstInLine = false;
        }
    }
}
