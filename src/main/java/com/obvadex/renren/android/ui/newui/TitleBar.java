/*
 * A fixed-height title bar with three LinearLayout slots, left, middle and right, filled by an
 * ITitleBar supplier. setTitleBarListener clears the slots, asks the supplier for one view per
 * slot, adds them between the preTitleBar and postTitleBar callbacks, and requests layout.
 * onMeasure sizes the left slot, then the right slot within the space the left one leaves, then
 * the middle slot. The middle gets the space left after reserving the wider side on both edges.
 * onLayout pins the left and right slots to the edges and centers the middle one. The height comes
 * from a dimension resource, and the background is registered with ThemeManager.
 */
package com.obvadex.renren.android.ui.newui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;

public class TitleBar extends ViewGroup {
    private View mLeftView;
    private View mMiddleView;
    private View mRightView;

    private LinearLayout mLeftContainer;
    private LinearLayout mMidContainer;
    private LinearLayout mRightContainer;

    private static final String TAG = "TitleBar";

    public ViewGroup getLeftContainer() {
        return mLeftContainer;
    }

    /**
     * The default is replaced by the titlebar_height dimension in initTitleBar.
     */
    public int titlebarheight = 100;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTitleBar(context);
    }

    public void setTitleBarListener(ITitleBar iTitleBar) {
        setTitleBarListener(iTitleBar, false);
    }

    public void setTitleBarListenerForcible(ITitleBar iTitleBar) {
        setTitleBarListener(iTitleBar, true);
    }

    public void setTitleBarListener(ITitleBar iTitleBar, boolean forcible) {
        // Passing the same supplier again does nothing unless forcible is set, in which case every
        // slot is rebuilt.
        if (!forcible && mITitleBar == iTitleBar) {
            return ;
        }

        // The slots are emptied before the supplier is called, so its get methods see empty
        // containers.
        mLeftContainer.removeAllViews();
        mMidContainer.removeAllViews();
        mRightContainer.removeAllViews();

        this.mITitleBar = iTitleBar;

        Context context = getContext();

        if (mITitleBar != null) {
            mLeftView = mITitleBar.getLeftView(context, mLeftContainer);
            mMiddleView = mITitleBar.getMiddleView(context, mMidContainer);
            mRightView = mITitleBar.getRightView(context, mRightContainer);
        } else {
            mLeftView = null;
            mMiddleView = null;
            mRightView = null;
        }

        if (mITitleBar != null) {
            // preTitleBar runs after the views are created and before they are added; postTitleBar
            // runs once they are in place.
            mITitleBar.preTitleBar(this);
        }

        if (mLeftView != null) {
            // Each slot is cleared again so it holds only the returned view, whatever was added to
            // it in the meantime.
            mLeftContainer.removeAllViews();
            mLeftContainer.addView(mLeftView);
        }

        if (mMiddleView != null) {
            mMidContainer.removeAllViews();
            mMidContainer.addView(mMiddleView);
        }

        if (mRightView != null) {
            mRightContainer.removeAllViews();
            mRightContainer.addView(mRightView);
        }

        if (mITitleBar != null) {
            mITitleBar.postTitleBar(this);
        }

        requestLayout();
    }

    private ITitleBar mITitleBar;

    private void initTitleBar(Context context) {
        Log.d(TAG, "mITitleBar " + mITitleBar);

        titlebarheight = (int)context.getApplicationContext().getResources().getDimension(R.dimen.titlebar_height);
        Log.d(TAG, "titlebarheight " + titlebarheight);

        ThemeManager.getInstance().add(this,"setBackgroundDrawable",R.drawable.common_bg_topbar,Drawable.class);

        mLeftContainer = new LinearLayout(context);

        mMidContainer = new LinearLayout(context);

        mRightContainer = new LinearLayout(context);
        mLeftContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mMidContainer.setGravity(Gravity.CENTER);
        mRightContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        addView(mLeftContainer);
        addView(mMidContainer);
        addView(mRightContainer);

        if (mITitleBar != null) {
            mLeftView = mITitleBar.getLeftView(context, mLeftContainer);
            mMiddleView = mITitleBar.getMiddleView(context, mMidContainer);
            mRightView = mITitleBar.getRightView(context, mRightContainer);
        }

        Log.d(TAG,"left " + mLeftContainer +
        " mid " + mMidContainer +
        " right " + mRightContainer);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        Log.d(TAG, "onMeasure   left " + mLeftContainer +
        " mid " + mMidContainer +
        " right " + mRightContainer);

        int widthRemained = w;
        // A slot without a view is not measured here, so its container keeps whatever measured
        // width it had before.
        if (mLeftView != null) {
            mLeftContainer.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), 
                                       MeasureSpec.makeMeasureSpec(titlebarheight, MeasureSpec.EXACTLY));
            widthRemained = w - mLeftContainer.getMeasuredWidth();
        }
        if (mRightView != null) {
            mRightContainer.measure(MeasureSpec.makeMeasureSpec(widthRemained, MeasureSpec.AT_MOST), 
                                        MeasureSpec.makeMeasureSpec(titlebarheight, MeasureSpec.EXACTLY));
        }
        if (mMiddleView != null) {
            // keep the middle part centred by reserving the wider side on both sides
            final int maxWidth = Math.max(mLeftContainer.getMeasuredWidth(), 
                                            mRightContainer.getMeasuredWidth());
            // For example, with w 720, left 150 and right 100, maxWidth is 150 and the middle gets
            // exactly 420, which onLayout places at 150..570. If the sides take more than half the
            // width, the middle is clamped to 0.
            final int middleWidth = Math.max(0, w - maxWidth * 2);
            mMidContainer.measure(MeasureSpec.makeMeasureSpec(middleWidth, MeasureSpec.EXACTLY),
                                  MeasureSpec.makeMeasureSpec(titlebarheight, MeasureSpec.EXACTLY));
        }

        setMeasuredDimension(w, titlebarheight);	
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int w = r - l;
        if (mLeftContainer != null) {
            mLeftContainer.layout(0, 0, mLeftContainer.getMeasuredWidth(), titlebarheight);
        }
        if (mRightContainer != null) {
            // The right slot ends at the bar's right edge and is as wide as it measured.
            mRightContainer.layout(w - mRightContainer.getMeasuredWidth(),
                                   0,
                                   w,
                                   titlebarheight);
        }
 
        if (mMidContainer != null) {
            // Both halves of the width are rounded down by integer division. For example, width
            // 720 and middle 421 give 150..570, one pixel narrower than measured.
            mMidContainer.layout(w/2 - mMidContainer.getMeasuredWidth()/2,
                                  0,
                                  w/2 + mMidContainer.getMeasuredWidth()/2,
                                  titlebarheight);
        }

        Log.d(TAG,"mRightContainer " + mRightContainer.getMeasuredWidth() + " mMidContainer " + mMidContainer.getMeasuredWidth() +
                    " mLeftContainer " + mLeftContainer.getMeasuredWidth());
    }
}
