/*
 * ViewPager that decides, on each touch move, whether a drag goes to the zoomed photo on the
 * current page or to the pager. On down it records x and clears two edge flags. On later events it
 * asks the current photo view for its left and right edge values for this dx and sets a flag when
 * the matching value is 0. While that flag holds, the event goes only to the photo and the method
 * returns false. Otherwise the event goes to the pager, and some exception types thrown by the
 * superclass handlers are caught and reported as an unhandled event.
 */
package com.obvadex.renren.android.photo;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 人人相册的ViewPager，为了解决手势处理的逻辑问题。
 */
public class RenrenPhotoViewPager extends RenrenPhotoBaseViewPager {

    /**上次触摸X坐标*/
    private float mLastTouchX;
    /**当前是否左边触摸*/
    private boolean isLeftEdgeDragging = false;
    /**当前是否右边触摸*/
    private boolean isRifhtEdgeDragging = false;

    /**
     * Kept only when the adapter is a RenrenPhotoBasePagerAdapter; getCurrentView needs it to
     * reach the current page's photo view.
     */
    private RenrenPhotoBasePagerAdapter mAdapter;

    public RenrenPhotoViewPager(Context context) {
        super(context);
    }

    public RenrenPhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void setAdapter(PagerAdapter adapter) {
    	// Any other adapter leaves mAdapter as it was, so getCurrentView keeps using the previous
    	// adapter or returns null.
    	if (adapter instanceof RenrenPhotoBasePagerAdapter) {
    		mAdapter = (RenrenPhotoBasePagerAdapter) adapter;
    	}
        super.setAdapter(adapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new gesture starts with both edge flags cleared, so state from an earlier
                    // drag cannot block this one.
                    mLastTouchX = event.getX();
                    isLeftEdgeDragging = false;
                    isRifhtEdgeDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    final float x = event.getX();
                    // dx is measured from the last handled event, not from the down point, because
                    // mLastTouchX is updated on each move.
                    final float dx = x - mLastTouchX;
                    // 要求当前view必须是PhotoView
                    RenrenPhotoBaseView currentView = getCurrentView();
                    if (currentView == null) {
                        // With no photo view, the event goes straight to the pager.
                        break;
                    }
                    float leftEdgeWhenScale = currentView.isLeftEdgeWhenScale(dx);
                    float rightEdgeWhenScale = currentView.isRightEdgeWhenScale(dx);
                    // Example: a left value of 0 with dx = -5 marks left-edge dragging. A left
                    // value of 12 instead shifts the event by +12 in x before it is dispatched.
                    if (leftEdgeWhenScale == 0 && dx <=0) {// 到达左边边缘
                        isLeftEdgeDragging = true;
                    } else if (rightEdgeWhenScale == 0 && dx > 0) {// 到达右边边缘
                        isRifhtEdgeDragging = true;
                    } else {// 图片还可以移动
                        if (leftEdgeWhenScale > 0) {// 离左边还有一段距离，补齐
                            event.offsetLocation(leftEdgeWhenScale, 0);
                        } else if (rightEdgeWhenScale > 0) {
                            event.offsetLocation(-rightEdgeWhenScale, 0);
                        }
                    }
                    mLastTouchX = x;
                    if (dx <= 0) {
                        if (isLeftEdgeDragging) {// 手指在此处移动时图片不移动而且已经处于左边界时，告诉currentView，不要传递
                            // Only the photo receives this event, and the pager's own dispatch is
                            // skipped.
                            currentView.dispatchTouchEvent(event);
                            return false;
                        } else {// 手指在此处向左移动时产图片已经不在边界，则认为该移动结束的
                            // Clearing both flags hands the rest of this move to the pager.
                            isLeftEdgeDragging = false;
                            isRifhtEdgeDragging = false;
                            break;
                        }
                    }
                    if (dx > 0) {
                        if (isRifhtEdgeDragging) {// 手指在此处移动时图片不移动而且已经处于右边界时，告诉currentView，不要传递
                            currentView.dispatchTouchEvent(event);
                            return false;
                        } else {//手指在此处向右移动时产图片已经不在边界，则认为该移动结束的
                            isRifhtEdgeDragging = false;
                            isLeftEdgeDragging = false;
                        }
                    }
                    break;
                }
            }
            // 一切正常，放给viewPager
            return super.dispatchTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // Both exception types are printed, and the event is reported as unhandled with false.
            ThrowableExtension.printStackTrace(e);
        } catch (ArrayIndexOutOfBoundsException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (ArrayIndexOutOfBoundsException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // 只要这里异常处都不拦截
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // IllegalStateException is swallowed without printing, while array index errors are
            // printed; both report the event as unhandled.
            return super.onTouchEvent(ev);
        } catch (IllegalStateException ex) {
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    private RenrenPhotoBaseView getCurrentView() {
    	if (mAdapter != null) {
    		RenrenPhotoBaseView currentPhotoView = mAdapter.getCurrentPhotoView();
    		// The adapter already returns this type, so the check only screens out null.
    		if (currentPhotoView instanceof RenrenPhotoBaseView) {
    			return currentPhotoView;
    		}
    	}
    	return null;
    }
}
