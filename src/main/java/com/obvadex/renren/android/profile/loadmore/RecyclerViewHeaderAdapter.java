/*
 * Wraps a subclass's item list with one optional header row and one optional footer row, each a
 * vertical LinearLayout that can hold any number of views. Positions shift by one when a header
 * exists. getItemCount, getItemViewType and onBindViewHolder all apply the same shift. Subclasses
 * deal only with item positions, through getCount, getViewType, onCreateItemViewHolder and
 * onBindItemViewHolder. The header and footer rows use negative view types, which keeps them apart
 * from the default item type 0.
 */
package com.obvadex.renren.android.profile.loadmore;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class RecyclerViewHeaderAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {
    /**
     * View types that subclasses return from getViewType should avoid -1 and -2, because
     * onCreateViewHolder sends those to the header and footer containers.
     */
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_HEADER = -1;
    private final static int TYPE_FOOTER = -2;
    private LinearLayout mHeaderView;
    private LinearLayout mFooterView;
    /**
     * Each flag is set by an add and cleared only when its container has no children left. While
     * it is set, the flag adds one row to getItemCount.
     */
    private boolean isHasHeader = false;
    private boolean isHasFooter = false;

    public RecyclerViewHeaderAdapter(Context context) {
        initHeaderFooter(context);
    }

    /**
     * Any number of View can added to header&footer
     */
    private void initHeaderFooter(Context context) {
        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        // Layout params are set here because the containers become item views of a RecyclerView
        // directly.
        mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.VERTICAL);
        mFooterView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 添加footerView
     */
    public void addFooterView(View v) {
        isHasFooter = true;
        mFooterView.addView(v);
    }

    /**
     * 删除footerView
     */
    public void removeFooterView(View v) {
        mFooterView.removeView(v);
        // The footer row leaves the count only when its last view is removed.
        if (mFooterView.getChildCount() <= 0) {
            isHasFooter = false;
        }
    }

    /**
     * 获取FooterView中含有View的个数
     *
     */
    public int getFooterViewsCount() {
        return mFooterView.getChildCount();
    }

    /**
     * 添加headerView
     */
    public void addHeaderView(View v) {
        // Adding a header shifts every item position by one.
        isHasHeader = true;
        mHeaderView.addView(v);
    }

    /**
     * 删除headerView
     */
    public void removeHeaderView(View v) {
        mHeaderView.removeView(v);
        if (mHeaderView.getChildCount() <= 0) {
            isHasHeader = false;
        }
    }

    /**
     * @return 获取HeaderView中含有View的个数
     */
    public int getHeaderViewsCount() {
        return mHeaderView.getChildCount();
    }

    /**
     * @return HeaderView容器
     */
    public LinearLayout getHeaderLayout() {
        return mHeaderView;
    }

    /**
     *
     * @return FooterView容器
     */
    public LinearLayout getFooterLayout() {
        return mFooterView;
    }


    /**
     * ItemViewHolder
     *
     * @param parent
     * @param viewType
     * @return
     */
    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                // There is only one header position and one footer position, so each holder wraps
                // the single shared container.
                return new SimpleViewHolder(mHeaderView);
            case TYPE_FOOTER:
                return new SimpleViewHolder(mFooterView);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    protected abstract void onBindItemViewHolder(T viewHolder, final int i);

    @SuppressWarnings("unchecked")
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        if (isHeader(i) || isFooter(i)) {
            return;
        }
        // Example: with a header, adapter position 3 binds item 2; without one, it binds item 3.
        int realPos = isHasHeader ? i - 1 : i;
        T holder = (T) viewHolder;
        onBindItemViewHolder(holder, realPos);
    }

    protected int getViewType(final int i) {
        return TYPE_ITEM;
    }

    @Override
    public final int getItemViewType(final int i) {
        if (isHeader(i))
            return TYPE_HEADER;
        if (isFooter(i))
            return TYPE_FOOTER;
        int realPos = isHasHeader ? i - 1 : i;
        // Subclasses receive item positions here, already shifted past the header.
        return getViewType(realPos);
    }

    protected abstract int getCount();

    @Override
    public final int getItemCount() {
        // Example: 10 items with both header and footer give 12 rows: header at 0, items at 1 to
        // 10, footer at 11.
        int count = getCount();
        if (isHasHeader) {
            count++;
        }
        if (isHasFooter) {
            count++;
        }
        return count;
    }

    public boolean isHeader(final int position) {
        if (isHasHeader) {
            return position == 0;
        } else {
            return false;
        }
    }

    public boolean isFooter(final int position) {
        if (isHasFooter) {
            if (isHasHeader) {
                // With a header, items take 1 to getCount(), so the footer is at getCount()+1,
                // which is 11 for 10 items. Without a header, the footer is at getCount(), which
                // is 10.
                return position > getCount();
            } else {
                return position == getCount();
            }
        } else {
            return false;
        }
    }

    private class SimpleViewHolder extends RecyclerView.ViewHolder {
        public SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
