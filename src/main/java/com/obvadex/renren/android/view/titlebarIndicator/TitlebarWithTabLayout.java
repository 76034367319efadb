package com.obvadex.renren.android.view.titlebarIndicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.viewpagerIndicator.ITabPageOnSelectable;

/**
 * A title bar with tabs over a pager: the tab strip (inflated from a layout by
 * {@link #setTabInfo}) and a line under the selected tab. A tap on a tab turns the pager to it
 * (a tap on the current one reports it again); a page change marks its tab
 * ({@link #onTabClicked}) and tells the {@link ITabPageOnSelectable}. Subclasses bind the tab
 * views of their layout in {@link #onTabLayoutCreate()}, with their tab views tagged by index and
 * clicked through {@link #tabClickListener}.
 */
public class TitlebarWithTabLayout extends RelativeLayout implements ViewPager.OnPageChangeListener {

    protected Context context;
    protected LayoutInflater mInflater;
    protected LinearLayout mTabLayout;
    protected TitlebarLineIndicator mLineIndicator;
    protected ViewGroup mTitleBarContentView;
    protected String[] mStrTitle;
    protected int mSelectedIndex;
    protected ITabPageOnSelectable mOnTabPageSelectable;
    protected ViewPager mViewPager;

    /** Clicks of tab views whose tag is their index. */
    protected final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(v.getTag() instanceof Integer)) {
                return;
            }
            int index = (Integer) v.getTag();
            if (mViewPager == null) {
                selectTab(index);
            } else if (mViewPager.getCurrentItem() == index) {
                selectTab(index);
            } else {
                mViewPager.setCurrentItem(index);
            }
        }
    };

    public TitlebarWithTabLayout(Context context) {
        this(context, null);
    }

    public TitlebarWithTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitlebarWithTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLineIndicator = new TitlebarLineIndicator(context);
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(2));
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mLineIndicator, lineParams);
        mLineIndicator.setVisibility(GONE);
    }

    /**
     * Builds the tabs: titles, the layout of the tab strip, the selected tab and who hears of tab
     * changes.
     */
    public void setTabInfo(String[] strTitle, int layoutId, int selectIndex, ITabPageOnSelectable onTabPageSelectable) {
        if (strTitle == null) {
            return;
        }
        mStrTitle = strTitle.clone();
        mOnTabPageSelectable = onTabPageSelectable;
        mSelectedIndex = selectIndex;
        mTitleBarContentView = (ViewGroup) mInflater.inflate(layoutId, mTabLayout, false);
        onTabLayoutCreate();
        onTabMaxWidthSetting();
        mTabLayout.removeAllViews();
        mTabLayout.addView(mTitleBarContentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mLineIndicator.setPageCount(mStrTitle.length);
        mTabLayout.invalidate();
        requestLayout();
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        if (mSelectedIndex != viewPager.getCurrentItem() && viewPager.getAdapter() != null
                && mSelectedIndex < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(mSelectedIndex, false);
        }
    }

    /** Binds the tab views of the inflated strip. */
    protected void onTabLayoutCreate() {
    }

    /** Sizes the tabs before the strip is shown. */
    protected void onTabMaxWidthSetting() {
    }

    /** Marks the tab as selected. */
    protected void onTabClicked(int index) {
    }

    private void selectTab(int index) {
        mSelectedIndex = index;
        onTabClicked(index);
        if (mOnTabPageSelectable != null) {
            mOnTabPageSelectable.onTabSelected(index);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mLineIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        mLineIndicator.onPageSelected(position);
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
