/*
 * Lays out tabs in a row as a LinearLayout whose children are the tab holders' views, optionally
 * separated by inflated divider views. mTabHolders keeps the holders in display order, each
 * holder's tab number equals its list position, and mSelectedTabIdx records which one is marked
 * selected. Clicks from holders go to an internal listener that updates the selection first, then
 * forwards the index and holder to an external OnTabClickListener. Adding, removing or changing
 * the divider layout keeps the child views in step, rebuilding them all whenever dividers are in
 * use.
 */
package com.obvadex.renren.android.newsfeed.interaction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 顶部tab bar 布局。
 * tab behavior 可以通过子类定制。
 */
public class TabBarView extends LinearLayout {

    public TabBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor calls init(), so mTabHolders and mLayoutInflater exist before any tab
        // is added.
        init();
    }

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabBarView(Context context) {
        super(context);
        init();
    }

    protected ArrayList<AbsTabViewHolder> mTabHolders;

    protected LayoutInflater mLayoutInflater;

    protected void init() {
        mTabHolders = new ArrayList<>();
        mLayoutInflater = LayoutInflater.from(getContext());
    }

    /**
     * 添加一个 tab
     *
     * @param tabHolder 子类继承
     */
    public void addTab(AbsTabViewHolder tabHolder) {
        if (tabHolder == null || mTabHolders == null) {
            return;
        }
        // The first tab added becomes selected, which matches the default mSelectedTabIdx of 0.
        if (mTabHolders.size() == 0) {
            tabHolder.setSelected(true);
        }

        tabHolder.setClickListener(mInternalClickListener);
        // The tab number is the position the holder is about to take, e.g. 0 for the first tab and
        // 2 for the third.
        tabHolder.setTabNo(mTabHolders.size());

        mTabHolders.add(tabHolder);
        // When a divider layout id above 0 is set, a divider goes before every tab except the
        // first.
        if (mTabHolders.size() > 1 && mDividerLayoutId > 0) {
            addView(mLayoutInflater.inflate(mDividerLayoutId, this, false));
        }
        addView(tabHolder.getView());
    }

    public void addTabs(List<AbsTabViewHolder> tabHolders) {
        if (tabHolders != null && tabHolders.size() > 0 && mTabHolders != null) {
            for (AbsTabViewHolder tab : tabHolders) {
                addTab(tab);
            }
        }
    }

    public void removeTab(AbsTabViewHolder tab) {
        if (tab == null) {
            return;
        }
        if (mTabHolders != null) {
            // All holders are renumbered from 0. With dividers the whole row is rebuilt; otherwise
            // only this tab's view is removed.
            mTabHolders.remove(tab);
            assignTabNo();
        }
        if (mDividerLayoutId > 0) {
            resetAllViews();
        } else {
            removeView(tab.getView());
        }

    }

    public AbsTabViewHolder removeTab(int idx) {
        int childCount = getChildCount();
        // The bound uses the child count, which also counts dividers.
        if (childCount <= idx || idx < 0) {
            return null;
        }
        AbsTabViewHolder tabHolder = null;
        if (mTabHolders != null && mTabHolders.size() > idx) {
            tabHolder = mTabHolders.remove(idx);
            assignTabNo(idx);
            // Example: with tabs 0 to 2 and tab 2 selected, removing tab 0 moves the selection to
            // 1. Removing the selected tab 2 leaves two tabs and selects min(2, 1) = 1.
            if (idx < mSelectedTabIdx) {
                setSelectedTabIdx(mSelectedTabIdx - 1);
            } else if (idx == mSelectedTabIdx) {
                setSelectedTabIdx(Math.max(0, Math.min(idx, mTabHolders.size() - 1)));
            }
        }
        if (mDividerLayoutId > 0) {
            resetAllViews();
        } else {
            // Without dividers the child index equals the tab index, so the view at idx belongs to
            // the removed tab.
            removeViewAt(idx);
        }
        return tabHolder;
    }

    public AbsTabViewHolder getTab(int idx) {
        if (mTabHolders != null && mTabHolders.size() > idx && idx >= 0) {
            return mTabHolders.get(idx);
        }
        return null;
    }

    public List<AbsTabViewHolder> getTabs() {
        if (mTabHolders != null) {
            // Callers get a read-only view over the live list.
            return Collections.unmodifiableList(mTabHolders);
        }
        return null;
    }

    protected int mSelectedTabIdx;

    /**
     * 在需要的时候，手动更新选中的tab
     *
     * @param idx
     */
    public void setSelectedTabIdx(int idx) {
        mSelectedTabIdx = idx;
        if (mTabHolders != null) {
            for (int i = 0; i < mTabHolders.size(); i++) {
                // Only the holder at idx is marked; an index outside the list deselects every tab.
                mTabHolders.get(i).setSelected(i == idx);
            }
        }
    }

    public int getSelectedTabIdx() {
        return mSelectedTabIdx;
    }

    /**
     * 给tab辅上0开始的序号
     *
     * @param from 起始位置
     */
    protected void assignTabNo(int from) {
        // A from value outside the list does nothing.
        if (mTabHolders == null || (from < 0 || from >= mTabHolders.size())) {
            return;
        }
        for (int i = from; i < mTabHolders.size(); i++) {
            mTabHolders.get(i).setTabNo(i);
        }
    }

    protected void assignTabNo() {
        assignTabNo(0);
    }

    protected OnTabClickListener mExternalClickListener;

    protected AbsTabViewHolder.OnTabClickListener mInternalClickListener = new AbsTabViewHolder.OnTabClickListener() {
        @Override
        public void onClick(int idx, View view) {
            // change selection
            setSelectedTabIdx(idx);
            // The external listener receives the holder looked up by index, after the selection
            // has changed.
            if (mExternalClickListener != null) {
                mExternalClickListener.onClick(idx, getTab(idx));
            }
        }
    };

    public interface OnTabClickListener {
        /**
         * tab 被点击时回调
         *
         * @param idx    tab 位置下标
         * @param holder 被点击的tabHolder
         */
        void onClick(int idx, AbsTabViewHolder holder);
    }

    public void setOnTabClickListener(OnTabClickListener clickListener) {
        mExternalClickListener = clickListener;
    }

    protected int mDividerLayoutId;

    public void setDividerLayoutId(int layoutId) {
        mDividerLayoutId = layoutId;
        // Rebuilds existing children so the new divider applies; an id of 0 or below removes the
        // dividers.
        if (mTabHolders != null && mTabHolders.size() > 0) {
            resetAllViews();
        }
    }

    protected void resetAllViews() {
        // Removes every child, then adds the tab views in list order with a divider before each
        // one after the first.
        removeAllViews();
        if (mTabHolders == null || mTabHolders.size() <= 0) {
            return;
        }
        for (int i = 0; i < mTabHolders.size(); i++) {
            if (i > 0 && mDividerLayoutId > 0) {
                addView(mLayoutInflater.inflate(mDividerLayoutId, this, false));
            }
            addView(mTabHolders.get(i).getView());
        }
    }
}
