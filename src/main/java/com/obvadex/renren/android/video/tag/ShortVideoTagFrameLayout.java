/*
 * Reports the vertical direction of finger drags to a single listener while passing every touch
 * event on to its children unchanged. A drag is measured from the ACTION_DOWN raw Y position.
 * Moving down past mOffset calls onScrollDown, and moving up past it calls onScrollUp. When
 * mFragment is a ProfileFragment2016, a size change also reports a direction, based on how much
 * the height shrank.
 */
package com.obvadex.renren.android.video.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;

public class ShortVideoTagFrameLayout extends FrameLayout {

    private float startY;
    /**
     * Dead zone in pixels; with the default of 0, any vertical movement at all reports a
     * direction.
     */
    private int mOffset = 0;
    public BaseFragment mFragment;
    /**
     * A height loss above this 30-dip threshold counts as the layout being pushed up.
     */
    private int softHeight = Methods.computePixelsWithDensity(30);

    public ShortVideoTagFrameLayout(Context context) {
        super(context);
    }

    public ShortVideoTagFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortVideoTagFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOffset(int offset) {
        this.mOffset = offset;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float offset;
        int action = event.getAction();
        float y = event.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                offset = y - startY;
                // Positive means the finger moved down the screen since ACTION_DOWN. The direction
                // is reported again on every move event that stays beyond the dead zone.
                if (offset > mOffset) {
                    if (null != mOnScrollTouchListener) {
                        mOnScrollTouchListener.onScrollDown();
                    }
                } else if (offset < -mOffset) {
                    if (null != mOnScrollTouchListener) {
                        mOnScrollTouchListener.onScrollUp();
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (mFragment instanceof ProfileFragment2016) {
            // Example: if the height drops from 1800 to 1200, softOnHeight is 600, which exceeds
            // softHeight, so onScrollUp is called. Growing or unchanged sizes call onScrollDown.
            int softOnHeight = oldh - h;
            if (softOnHeight > softHeight) {
                if (null != mOnScrollTouchListener) {
                    mOnScrollTouchListener.onScrollUp();
                }
            } else {
                if (null != mOnScrollTouchListener) {
                    mOnScrollTouchListener.onScrollDown();
                }
            }
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private OnScrollTouchListener mOnScrollTouchListener;

    public void setOnScrollTouchListener(OnScrollTouchListener listener) {
        this.mOnScrollTouchListener = listener;
    }

    public interface OnScrollTouchListener {
        public void onScrollUp();

        public void onScrollDown();
    }

}
