/*
 * Feeds a RecyclerView of FeedItem rows by handing all view creation and binding to per-type view
 * binders. Each item's type indexes the NewsFeedViewTemplate enum, which builds the binder that
 * becomes the holder's item view. The adapter also sends attach, detach and scroll-visibility
 * events to the binders. It passes itself to each binder as an AdapterEventListener, so binders
 * can remove items, refresh the data or trigger a pull-to-refresh. Data changes go through
 * notifyAdapter, which delays the refresh while the list is computing layout.
 */
package com.obvadex.renren.android.feed.adapter;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.feed.NewsFeedViewTemplate;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.listeners.AdapterEventListener;
import com.obvadex.renren.android.feed.viewbinder.BaseFeedViewBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Des 主要用来进行适配器处理的类，具体的绑定逻辑交给各个 viewBinder 实现
 */

public class FeedAdapter extends RecyclerView.Adapter implements AdapterEventListener<FeedItem> {
    private List<FeedItem> data;
    private Activity activity;
    private CommonRecycleView recycleView;

    public FeedAdapter(Activity activity, CommonRecycleView xrecycleView, List<FeedItem> data) {
        this.activity = activity;
        this.data = data;
        this.recycleView=xrecycleView;
        // Registers the scroll listener once at construction, and only when a list view was given,
        // so visibility updates run on every scroll step.
        initListener();
    }

    private void initListener() {
        if(recycleView!=null){
            recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    calculateItemVisiblePercent();
                }
            });
        }
    }

    /**
     * 让可见的每个 item 根据列表的可见区域计算自身的可见比例
     */
    private void calculateItemVisiblePercent() {
        if(recycleView==null||recycleView.getLayoutManager()==null){
            return;
        }
        // The cast requires the list to use a LinearLayoutManager. Any other layout manager throws
        // a ClassCastException on the first scroll.
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) recycleView.getLayoutManager();
        int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
        Rect rect = new Rect();
        // The list's visible area in screen coordinates is computed once and handed to every
        // visible binder, which measures its own share of it.
        recycleView.getGlobalVisibleRect(rect);
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            View view = mLayoutManager.findViewByPosition(i);
            // A position in the range may have no laid-out view, and such positions are skipped.
            if(view!=null){
                RecyclerView.ViewHolder sub = recycleView.getChildViewHolder(view);
                if (sub instanceof FeedViewHolder&&((FeedViewHolder)sub).viewBinder!=null) {
                    ((FeedViewHolder)sub).viewBinder.calculateItemVisiblePercent(rect);
                }
            }
        }
    }

    /**
     * @param position 当前的位置
     * @return 不同的类型
     */
    @Override
    public int getItemViewType(int position) {
        // The returned type is used directly as an index into NewsFeedViewTemplate.values() in
        // onCreateViewHolder. It must therefore be a valid ordinal of that enum.
        return data.get(position).getItemType();
    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        long beginTime = System.currentTimeMillis();
        // For example, type 2 picks the third enum constant. A value outside the enum's range
        // throws ArrayIndexOutOfBoundsException.
        BaseFeedViewBinder viewBinder = NewsFeedViewTemplate.values()[viewType].createViewBinder(activity,false);
        long intervalTime = System.currentTimeMillis() - beginTime;
        L.i("onCreateViewHolder ", " " + intervalTime + " " + viewBinder);
        return new FeedViewHolder(viewBinder);
    }

    /**
     * Des 从屏幕上面添加 和 移除的时候，通知 viewBinder 进行相应的处理
     * @param holder 持有者
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Binders learn about attach and detach only through these forwards, before the
        // framework's default handling runs.
        if(holder instanceof FeedViewHolder){
            ((FeedViewHolder) holder).viewBinder.onViewAttachedToWindow();
        }
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if(holder instanceof FeedViewHolder){
            ((FeedViewHolder) holder).viewBinder.onViewDetachedFromWindow();
        }
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FeedViewHolder) {
            long beginTime = System.currentTimeMillis();
            ((FeedViewHolder) holder).viewBinder.bindView(data.get(position), position, this);
            long intervalTime = System.currentTimeMillis() - beginTime;
            L.i("onBindViewHolder ", " " + intervalTime + "  " + ((FeedViewHolder) holder).viewBinder);
        }
    }

    static class FeedViewHolder extends RecyclerView.ViewHolder {
        private BaseFeedViewBinder viewBinder;

        FeedViewHolder(BaseFeedViewBinder viewBinder) {
            // The holder's root view is the binder's own item view. Each holder keeps exactly one
            // binder for all later binds.
            super(viewBinder.getItemView());
            this.viewBinder = viewBinder;
        }

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Appends to the list already held when it is non-empty. That list object may be the caller's
     * own list from the constructor or from a replacing setData call. Otherwise it starts a new
     * list, so a null or empty current list is never appended to.
     */
    public void setData(List<FeedItem> data) {
        if(!ListUtils.isEmpty(this.data)) {
            this.data.addAll(data);
        }else {
            this.data = new ArrayList<>();
            this.data.addAll(data);
        }
        notifyAdapter();
    }

    /**
     * With isLoadMoreData false the list is replaced by the given list object itself, or by a new
     * empty list when the input is null or empty.
     */
    public void setData(List<FeedItem> data, boolean isLoadMoreData) {
        if(isLoadMoreData) {
            setData(data);
        }else {
            if(!ListUtils.isEmpty(data)) {
                this.data = data;
            }else {
                this.data = new ArrayList<>();
            }
            notifyAdapter();
        }
    }

    @Override
    public void notifyAdapter() {
        // Calling notifyDataSetChanged while RecyclerView is computing layout throws
        // IllegalStateException, so the refresh is posted to run after the current pass.
        if(recycleView!=null&&recycleView.isComputingLayout()){
            recycleView.post(new Runnable() {
                @Override
                public void run() {
                    // The condition is checked again when the posted runnable runs, and it
                    // notifies only if layout is no longer being computed.
                    if (recycleView != null && !recycleView.isComputingLayout()) {
                        recycleView.removeCallbacks(this);
                        notifyDataSetChanged();
                    }
                }
            });
        }else{
            notifyDataSetChanged();
        }
    }

    @Override
    public void removeItem(FeedItem feedItem) {
        if(!ListUtils.isEmpty(data)) {
            // Removes the first element equal to the given item, then refreshes the whole list
            // instead of only that row.
            data.remove(feedItem);
        }
        notifyAdapter();
    }

    @Override
    public void pullToRefresh() {
        if(recycleView!=null){
            recycleView.refresh();
        }
    }
}
