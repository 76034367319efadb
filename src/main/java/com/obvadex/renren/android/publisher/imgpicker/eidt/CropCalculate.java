/*
 * Computes the crop rectangle after one drag step. move takes the dragged handle, the finger delta
 * and the current rectangle, then works on a copy: it shifts one or two edges, or the whole
 * rectangle, and keeps it inside imageBounds. setBounds must be called before move, because both
 * the corner and centre branches and checkBounds read imageBounds. If the result is narrower or
 * shorter than 20dp, the rectangle passed in is returned unchanged, so that drag step has no
 * effect.
 */
package com.obvadex.renren.android.publisher.imgpicker.eidt;

import android.graphics.RectF;

import com.obvadex.renren.android.image.utils.Handle;
import com.obvadex.renren.android.utils.UIUtils;

public class CropCalculate {

    RectF imageBounds;

    /**
     * Smallest crop frame allowed on each side, 20dp.
     */
    int minWidth = UIUtils.dip2px(20);
    int minHeight = UIUtils.dip2px(20);
    public void setBounds(RectF bounds) {
        this.imageBounds = bounds;
    }

    public RectF move(Handle cEdge, float dx, float dy,RectF bounds) {
        // Working on a copy keeps the caller's rectangle intact, so it can be returned if this
        // step is rejected.
        RectF rect = new RectF(bounds);
        switch (cEdge) {
            // Corner handles move two edges, and each moved edge is clamped to the image edge on
            // its own side.
            case TOP_LEFT:
                rect.left += dx;
                rect.top += dy;
                if (rect.left <= imageBounds.left) {
                   rect.left = imageBounds.left;
                }
                if (rect.top <= imageBounds.top) {
                    rect.top = imageBounds.top;
                }
            break;
            case TOP_RIGHT:
                rect.right += dx;
                rect.top += dy;
                if(rect.right >= imageBounds.right){
                    rect.right = imageBounds.right;
                }
                if(rect.top <= imageBounds.top){
                    rect.top = imageBounds.top;
                }
                break;
            case BOTTOM_LEFT:
                rect.left += dx;
                rect.bottom += dy;
                if(rect.left <= imageBounds.left){
                    rect.left = imageBounds.left;
                }
                if(rect.bottom >= imageBounds.bottom){
                    rect.bottom = imageBounds.bottom;
                }
                break;
            case BOTTOM_RIGHT:
                rect.right += dx;
                rect.bottom += dy;
                if(rect.bottom >= imageBounds.bottom){
                    rect.bottom = imageBounds.bottom;
                }
                if(rect.right >= imageBounds.right){
                    rect.right = imageBounds.right;
                }
                break;
            // Side handles move one edge with no clamping here; checkBounds clamps them
            // afterwards.
            case LEFT:
                rect.left += dx;
                break;
            case TOP:
                rect.top += dy;
                break;
            case RIGHT:
                rect.right += dx;
                break;
            case BOTTOM:
                rect.bottom += dy;
                break;
            case CENTER:
                // Centre drags keep the size and snap to an image edge the step would reach; for
                // example, with the image from 0 to 100, a rectangle from 10 to 50 and dx = -15,
                // 10 - 15 <= 0, so it becomes 0 to 40.
                if(rect.left + dx <= imageBounds.left || rect.right + dx >= imageBounds.right) {
                    float width = rect.right - rect.left;
                    if(rect.left + dx <= imageBounds.left){
                        rect.left = imageBounds.left;
                        rect.right = rect.left + width;
                    }
                    if(rect.right + dx >= imageBounds.right){
                        rect.right = imageBounds.right;
                        rect.left = rect.right  - width;
                    }
                }else{
                    rect.left +=dx;
                    rect.right +=dx;
                }

                // Same snapping in the vertical direction, using the height measured before the
                // move.
                if(rect.bottom + dy >= imageBounds.bottom || rect.top + dy <= imageBounds.top){
                    float height = rect.bottom - rect.top;
                    if(rect.bottom + dy >= imageBounds.bottom){
                        rect.bottom = imageBounds.bottom;
                        rect.top = rect.bottom  - height;
                    }
                    if(rect.top + dy <= imageBounds.top){
                        rect.top = imageBounds.top;
                        rect.bottom = rect.top  + height;
                    }
                }else {
                    rect.bottom += dy;
                    rect.top += dy;
                }
                break;
        }
        // checkBounds clamps rect in place; if the result is too small, the caller's own object is
        // returned, not a copy.
        if(checkBounds(rect)){
            return bounds;
        }else {
            return rect;
        }
    }

    /**
     * 将裁剪框限制在图片边界内
     * @return 裁剪框是否小于最小尺寸
     */
    private boolean checkBounds(RectF bounds) {
        if(bounds.left < imageBounds.left){
            bounds.left = imageBounds.left;
        }
        if(bounds.right > imageBounds.right){
            bounds.right = imageBounds.right;
        }
        if(bounds.bottom > imageBounds.bottom){
            bounds.bottom = imageBounds.bottom;
        }
        if(bounds.top < imageBounds.top){
            bounds.top = imageBounds.top;
        }
        // The test is strict, so a frame exactly 20dp wide is accepted while 19dp is rejected.
        if(bounds.right - bounds.left < minWidth || bounds.bottom - bounds.top < minHeight){
            return true;
        }
        return false;
    }
}
