/*
 * The bottom tab bar. setTabs builds a horizontal row of equal-weight PhotoEditTabItemView cells,
 * one per PhotoEditTab, tags each cell with its tab and lays a hidden translucent cover over the
 * row. onClick selects the tapped cell, deselects the others and forwards the tab to
 * OnTabClickListener. setSelectedTab, setAllTabEnabled and setCoverShow use mTabContainer and
 * mCover, which exist only after setTabs has been called with a non-empty array.
 */
package com.obvadex.renren.android.publisher.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 底部Tab栏的View
 */
public final class PhotoEditTabView extends FrameLayout implements View.OnClickListener {
    /**
     * Black with alpha 0x9a, about 60% opacity.
     */
    private static final int COVER_COLOR = 0x9a000000;

    private LinearLayout mTabContainer;
    private View mCover;

    private PhotoEditTab[] mTabs;

    private OnTabClickListener mOnTabClickListener;

    public PhotoEditTabView(Context context) {
        super(context);
    }

    public PhotoEditTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoEditTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initTabViews() {
        // A null or empty array returns early and leaves any earlier views in place.
        if (mTabs == null || mTabs.length <= 0) {
            return;
        }
        // Clears the previous views, so calling setTabs again replaces the whole bar.
        removeAllViews();
        mTabContainer = new LinearLayout(getContext());
        mTabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (PhotoEditTab tab : mTabs) {
            addTab(tab);
        }
        // The cover is added after the row, so it draws above the tabs.
        addCoverView();
    }

    private void addTab(PhotoEditTab tab) {
        PhotoEditTabItemView tabItemView = new PhotoEditTabItemView(getContext());
        tabItemView.setText(tab.getTabName());
        tabItemView.setIcon(tab.getIconResId());
        LinearLayout.LayoutParams tabParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Width MATCH_PARENT with weight 1 gives each tab an equal share of the row.
        tabParams.weight = 1;
        // The tag is how onClick and setSelectedTab map a cell back to its PhotoEditTab.
        tabItemView.setTag(tab);
        mTabContainer.addView(tabItemView, tabParams);

        tabItemView.setOnClickListener(this);
    }

    private void addCoverView() {
        mCover = new View(getContext());
        mCover.setBackgroundColor(COVER_COLOR);
        mCover.setVisibility(GONE);    // 默认不显示
        addView(mCover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabs(PhotoEditTab[] tabs) {
        mTabs = tabs;
        initTabViews();
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        mOnTabClickListener = onTabClickListener;
    }

    /**
     * A null tab deselects every cell without notifying the listener. A matching tab is selected
     * through performClick, so the listener fires exactly as for a tap. A tab not in the bar
     * changes nothing.
     */
    public void setSelectedTab(PhotoEditTab editTab) {
        int childCount = mTabContainer.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; ++i) {
                View tabItemView = mTabContainer.getChildAt(i);
                PhotoEditTab tabTag = (PhotoEditTab) tabItemView.getTag();
                if (editTab == null) {
                    tabItemView.setSelected(false);
                } else if (tabTag == editTab) {
                    tabItemView.performClick();
                }
            }
        }
    }

    /**
     * 设置所有Tab是否可点击
     * @param enabled true: 可点击; false: 不可点击
     */
    public void setAllTabEnabled(boolean enabled) {
        // Applies the same enabled state to every cell.
        int childCount = mTabContainer.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; ++i) {
                View tabItemView = mTabContainer.getChildAt(i);
                tabItemView.setEnabled(enabled);
            }
        }
    }

    /**
     * 设置遮盖层是否显示
     * @param isShow 遮盖层是否显示
     */
    public void setCoverShow(boolean isShow) {
        mCover.setVisibility(isShow ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // The tapped cell is selected first, then every other cell is cleared, so at most one cell
        // stays selected.
        v.setSelected(true);
        int childCount = mTabContainer.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; ++i) {
                View tabItemView = mTabContainer.getChildAt(i);
                if (!tabItemView.equals(v)) {
                    tabItemView.setSelected(false);
                }
            }
        }
        PhotoEditTab editTab = (PhotoEditTab) v.getTag();
        // The listener receives the tapped view and its tab. It is skipped when none is set.
        if (mOnTabClickListener != null) {
            mOnTabClickListener.onTabClick(v, editTab);
        }
    }

    public interface OnTabClickListener {
        void onTabClick(View v, PhotoEditTab editTab);
    }
}
