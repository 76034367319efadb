/*
 * Computes the next crop rectangle for a drag on one handle, keeping it inside the image bounds
 * from setBounds and at least 65 dp wide and high. move works on a copy and shifts the edges the
 * handle owns. It clamps corner and centre moves to the bounds, then lets checkBounds clamp every
 * side and test the minimum size. If the result is too small, the caller gets back its own
 * currentRect unchanged.
 */
package com.obvadex.renren.android.image.utils;

import android.graphics.RectF;

import com.obvadex.renren.android.utils.UIUtils;

public class CropCalculate {
    /**
     * Minimum crop size, converted from 65 dp to pixels once per instance.
     */
    int minWidth = UIUtils.dip2px(65);
    int minHeight = UIUtils.dip2px(65);
    RectF imageBounds;

    public void setBounds(RectF bounds) {
        this.imageBounds = bounds;
    }

    /**
     * Handles a drag (eg. from onTouchEvent).
     *
     * @param cEdge The edge currently in motion.
     * @param dx    The horizontal motion.
     * @param dy    The vertical motion.
     */
    public RectF move(Handle cEdge, float dx, float dy, RectF currentRect) {
        // Copying keeps currentRect untouched so it can be returned when the new rectangle is
        // rejected.
        RectF r = new RectF(currentRect);
        // setBounds must be called before move, since bounds is used directly here and in
        // checkBounds.
        RectF bounds = imageBounds;

        switch (cEdge) {
            case TOP_LEFT:
                r.left += dx;
                r.top += dy;
                if (r.left <= bounds.left) {
                    r.left = bounds.left;
                }
                if (r.top <= bounds.top) {
                    r.top = bounds.top;
                }
                break;
            case TOP_RIGHT:
                r.right += dx;
                r.top += dy;
                if (r.right >= bounds.right) {
                    r.right = bounds.right;
                }
                if (r.top <= bounds.top) {
                    r.top = bounds.top;
                }
                break;
            case BOTTOM_LEFT:
                r.left += dx;
                r.bottom += dy;
                if (r.left <= bounds.left) {
                    r.left = bounds.left;
                }
                if (r.bottom >= bounds.bottom) {
                    r.bottom = bounds.bottom;
                }
                break;
            case BOTTOM_RIGHT:
                r.right += dx;
                r.bottom += dy;
                if (r.bottom >= bounds.bottom) {
                    r.bottom = bounds.bottom;
                }
                if (r.right >= bounds.right) {
                    r.right = bounds.right;
                }
                break;
            // Single edges are not clamped here; checkBounds later pulls them back inside the
            // bounds.
            case LEFT:
                r.left += dx;
                break;
            case TOP:
                r.top += dy;
                break;
            case RIGHT:
                r.right += dx;
                break;
            case BOTTOM:
                r.bottom += dy;
                break;
            case CENTER:
                //left right
                if (r.left + dx <= bounds.left || r.right + dx >= bounds.right) {
                    float width = r.right - r.left;
                    if (r.left + dx <= bounds.left) {
                        r.left = bounds.left;
                        r.right = r.left + width;
                    }
                    if (r.right + dx >= bounds.right) {
                        r.right = bounds.right;
                        r.left = r.right - width;
                    }
                } else {
                    r.left += dx;
                    r.right += dx;
                }
                //top bottom
                if (r.bottom + dy >= bounds.bottom || r.top + dy <= bounds.top) {
                    float height = r.bottom - r.top;
                    if (r.bottom + dy >= bounds.bottom) {
                        r.bottom = bounds.bottom;
                        r.top = r.bottom - height;
                    }
                    if (r.top + dy <= bounds.top) {
                        r.top = bounds.top;
                        r.bottom = r.top + height;
                    }
                } else {
                    r.bottom += dy;
                    r.top += dy;
                }
                break;
        }

        // checkBounds clamps r in place and reports whether it fell below the minimum size.
        boolean resetRect = checkBounds(r);

        if (resetRect) {
            // Returns the caller's own rectangle object, not a copy.
            return currentRect;
        } else {
            return r;
        }
    }


    /**
     * Ensures that the rectangle hasn't exceeded any limits.
     */
    private boolean checkBounds(RectF r) {
        float widthCap = minWidth;
        float heightCap = minHeight;
        boolean resetRectal = false;
        if (r.left < imageBounds.left) {
            r.left = imageBounds.left;
        }
        if (r.right > imageBounds.right) {
            r.right = imageBounds.right;
        }
        if (r.bottom > imageBounds.bottom) {
            r.bottom = imageBounds.bottom;
        }
        if (r.top < imageBounds.top) {
            r.top = imageBounds.top;
        }

        // Size is tested after clamping, so pulling an edge back to the bounds can also push the
        // rect under the minimum. For example, with a minimum of 200 px, a 150 px wide result is
        // rejected.
        if (r.right - r.left < widthCap) {
            resetRectal = true;
        }
        if (r.bottom - r.top < heightCap) {
            resetRectal = true;
        }
        return resetRectal;
    }

}
