/*
 * Shows a centered horizontal row of dots, one per page, and marks one dot as selected. setNum
 * rebuilds the dots, so it must run before setCurrent has anything to mark. setViewPager then
 * syncs the selection with the pager's current page and keeps it in sync on every page change.
 */
package com.obvadex.renren.android.publisher.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.obvadex.renren.android.R;

/**
 * A row of dots under a pager: one dot per page, the dot of the shown page selected.
 */
public class PagerIndicator extends LinearLayout {

    private int mNum;
    private int mCurrent;

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setNum(int num) {
        mNum = num;
        removeAllViews();
        // Converts 3dp to pixels for each side of a dot, for example 9 px at density 3.
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < num; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            addView(dot, lp);
        }
        // A previous selection is kept if that dot still exists; otherwise the first dot is
        // selected. For example, current 4 with 3 pages becomes 0.
        setCurrent(mCurrent < num ? mCurrent : 0);
        // A single page needs no indicator.
        setVisibility(num > 1 ? VISIBLE : INVISIBLE);
    }

    /**
     * The position is not range checked. A position with no dot leaves every dot unselected.
     */
    public void setCurrent(int position) {
        mCurrent = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == position ? R.drawable.dot_selected : R.drawable.dot_normal);
        }
    }

    public void setViewPager(ViewPager pager) {
        if (pager == null) {
            return;
        }
        // Only the selection follows the pager; the dot count still comes from setNum.
        setCurrent(pager.getCurrentItem());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrent(position);
            }
        });
    }

    public int getNum() {
        return mNum;
    }
}
