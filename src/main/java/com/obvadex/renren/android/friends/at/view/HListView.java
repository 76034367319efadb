/*
 * Shows items in a horizontal row with fixed header and footer views, a divider drawn between
 * neighbouring children, and a hook told of each touch-down. Adding a header or footer re-applies
 * the user's adapter, which is then wrapped in a HeaderViewListAdapter that places headers before
 * its items and footers after them. dispatchDraw compares the wrapped positions with the header
 * count and the footer start to skip dividers when they are turned off.
 */
package com.obvadex.renren.android.friends.at.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Horizontal list with optional header and footer views and a divider between items.
 */
public class HListView extends AbsHListView {

    /** Told where a touch went down, before the list handles it. */
    public interface OnTouchCallListener {
        void onActionDown(float downX);
    }

    private final ArrayList<ListView.FixedViewInfo> mHeaderViewInfos = new ArrayList<ListView.FixedViewInfo>();
    private final ArrayList<ListView.FixedViewInfo> mFooterViewInfos = new ArrayList<ListView.FixedViewInfo>();
    /**
     * The adapter as passed in, so re-wrapping after a new header or footer starts from it rather
     * than from the previous wrapper.
     */
    private ListAdapter mUserAdapter;
    private Drawable mDivider;
    private boolean mHeaderDividersEnabled = true;
    private boolean mFooterDividersEnabled = true;
    private OnTouchCallListener mOnTouchCallListener;

    public HListView(Context context) {
        super(context);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void seOnTouchCall(OnTouchCallListener listener) {
        mOnTouchCallListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down action is reported, and the event still reaches the superclass, so the
        // listener cannot consume it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mOnTouchCallListener != null) {
            mOnTouchCallListener.onActionDown(ev.getX());
        }
        return super.dispatchTouchEvent(ev);
    }

    public void addHeaderView(View v) {
        addHeaderView(v, null, true);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        // FixedViewInfo is an inner class of ListView, so a ListView instance is built here only
        // to serve as its enclosing object.
        ListView.FixedViewInfo info = new ListView(getContext()).new FixedViewInfo();
        info.view = v;
        info.data = data;
        info.isSelectable = isSelectable;
        mHeaderViewInfos.add(info);
        wrapAdapter();
    }

    public void addFooterView(View v) {
        addFooterView(v, null, true);
    }

    public void addFooterView(View v, Object data, boolean isSelectable) {
        ListView.FixedViewInfo info = new ListView(getContext()).new FixedViewInfo();
        info.view = v;
        info.data = data;
        info.isSelectable = isSelectable;
        mFooterViewInfos.add(info);
        wrapAdapter();
    }

    public int getHeaderViewsCount() {
        return mHeaderViewInfos.size();
    }

    public int getFooterViewsCount() {
        return mFooterViewInfos.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mUserAdapter = adapter;
        if (!mHeaderViewInfos.isEmpty() || !mFooterViewInfos.isEmpty()) {
            super.setAdapter(new HeaderViewListAdapter(mHeaderViewInfos, mFooterViewInfos, adapter));
        } else {
            super.setAdapter(adapter);
        }
    }

    /**
     * Acts only once mAdapter is non-null; headers or footers added before the first setAdapter
     * are picked up by that call.
     */
    private void wrapAdapter() {
        if (mAdapter != null) {
            setAdapter(mUserAdapter);
        }
    }

    public void setDivider(Drawable divider) {
        mDivider = divider;
        // getIntrinsicWidth returns -1 for a drawable without an intrinsic size, so the width is
        // clamped to 0, which turns divider drawing off.
        mDividerWidth = divider == null ? 0 : Math.max(divider.getIntrinsicWidth(), 0);
        requestLayout();
        invalidate();
    }

    public Drawable getDivider() {
        return mDivider;
    }

    public void setDividerWidth(int width) {
        mDividerWidth = width;
        requestLayout();
        invalidate();
    }

    public void setHeaderDividersEnabled(boolean headerDividersEnabled) {
        mHeaderDividersEnabled = headerDividersEnabled;
        // These flags are private and read only in dispatchDraw, so a redraw is enough.
        invalidate();
    }

    public void setFooterDividersEnabled(boolean footerDividersEnabled) {
        mFooterDividersEnabled = footerDividersEnabled;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDivider == null || mDividerWidth <= 0) {
            return;
        }
        int headers = mHeaderViewInfos.size();
        // Example: 10 items with 1 header and 1 footer give headers 1 and footerStart 9. With
        // header dividers off, the divider after position 0 is skipped; with footer dividers off,
        // those after positions 8 and 9 are skipped.
        int footerStart = mItemCount - mFooterViewInfos.size();
        for (int i = 0; i < getChildCount() - 1; i++) {
            int position = mFirstPosition + i;
            if ((!mHeaderDividersEnabled && position < headers)
                    || (!mFooterDividersEnabled && position + 1 >= footerStart)) {
                continue;
            }
            View child = getChildAt(i);
            // Each divider starts at the right edge of child i and fills the height inside the
            // vertical padding; the loop stops one short, so the last visible child gets none.
            int left = child.getRight();
            mDivider.setBounds(left, getPaddingTop(), left + mDividerWidth, getHeight() - getPaddingBottom());
            mDivider.draw(canvas);
        }
    }
}
