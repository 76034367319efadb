/*
 * Generic template for feed entries that show a titled, horizontally scrolling row of items taken
 * from an InsertFeedItem. Each bind runs through bindCustomViews, which sets the title and asks
 * the subclass for the item list. It then drops the entry when that list is empty, adjusts the
 * width for a lone item, rebuilds the adapter and wires the more click. Subclasses supply the
 * title, cell creation and binding, item clicks and the more action, and the inner adapter calls
 * back into them. Instance state carries over between binds: the scroll position saved on detach,
 * the last scroll delta, and the attach time used to suppress entry animations.
 */
package com.obvadex.renren.android.feed.viewbinder.insertViewBinder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.InsertFeedItem;
import com.obvadex.renren.android.feed.view.DefaultItemAnimator;
import com.obvadex.renren.android.feed.view.HorizontalScrollRecyclerView;
import com.obvadex.renren.android.feed.viewbinder.BaseFeedViewBinder;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.List;

/**
 * 动态流插入数据的通用模板
 * @param <T>  插入数据集合的数据类型
 */
public abstract class BaseHorizontalScrollViewBinder<T,V extends RecyclerView.ViewHolder> extends BaseFeedViewBinder {
    /**
     * Preference key holding the insertFeedIndex of the latest feed entry that played the slide-in
     * layout animation.
     */
    public static final String SHOW_INSERT_INDEX_KEY = "showInsertIndexKey";

    public HorizontalScrollRecyclerView mRecyclerView;
    private TextView tvTitle;
    private TextView tvMore;
    protected List<T> insertItems;
    protected FeedItem feedItem;
    protected RecyclerView.Adapter mAdapter;
    private LayoutInflater inflater;
    private LinearLayoutManager layoutManager;
    /**
     * Saved in onViewDetachedFromWindow and restored by initRecycleView, so a rebound row reopens
     * at the position the user left it.
     */
    private int firstVisibleItemPosition;
    /**
     * Set on attach and after each removal; cell entry animations are skipped within 500 ms of
     * this time.
     */
    private long enterWindowTime;
    /**
     * True while the RecyclerView is shrunk to wrap content for a single item; originalWidth and
     * originalGravity hold the layout values to restore afterwards.
     */
    private boolean narrowedSingle;
    private int originalWidth;
    private int originalGravity;
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only the sign of the latest horizontal delta matters, and startEnterAnim uses it to
            // pick the side that cells slide in from.
            scrollX = dx;
        }
    };
    private int scrollX;

    public BaseHorizontalScrollViewBinder(Activity activity) {
        this(activity, R.layout.item_feed_base_horizontal_scroll_layout);
    }
    public BaseHorizontalScrollViewBinder(Activity activity, int resLayout) {
        super(activity, resLayout);
        inflater = LayoutInflater.from(activity);
    }

    @Override
    protected void initCustomViews(View contentView) {
        mRecyclerView = (HorizontalScrollRecyclerView) contentView.findViewById(R.id.rv_feed_item_insert);
        tvTitle = (TextView) contentView.findViewById(R.id.tv_feed_insert_title);
        tvMore = (TextView) contentView.findViewById(R.id.tv_feed_insert_more);
    }

    @Override
    protected final void bindCustomViews(FeedItem feedItem) {
        this.feedItem = feedItem;
        String title = getTitleText();
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(getTitleText());
        }
        if (feedItem instanceof InsertFeedItem) {
            try {
                // The generic cast is not checked at runtime. If the subclass hook throws, the
                // stack trace is printed and insertItems keeps whatever value it held before this
                // bind.
                insertItems = getInsertItems((InsertFeedItem<T>) feedItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null or empty list hands the whole entry to removeItem(FeedItem) and skips the rest of
        // the binding.
        if (ListUtils.isEmpty(insertItems)) {
            removeItem(feedItem);
            return;
        }
        if (singleCenter() && insertItems.size() == 1) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
            // The original layout values are captured only on the first narrowing, so repeated
            // single-item binds don't overwrite them with WRAP_CONTENT.
            if (!narrowedSingle) {
                originalWidth = layoutParams.width;
                originalGravity = layoutParams.gravity;
                narrowedSingle = true;
            }
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            mRecyclerView.setLayoutParams(layoutParams);
        } else if (narrowedSingle) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
            layoutParams.width = originalWidth;
            layoutParams.gravity = originalGravity;
            mRecyclerView.setLayoutParams(layoutParams);
            narrowedSingle = false;
        }
        initRecycleView();

        View.OnClickListener onMoreClick = getMoreClick(tvMore);

        // The whole content area and the more text share one listener. When it is null, both lose
        // their click handler and the more text is hidden.
        swipeContentView.setOnClickListener(onMoreClick);
        tvMore.setOnClickListener(onMoreClick);
        if (onMoreClick == null) {
            tvMore.setVisibility(View.GONE);
        } else {
            tvMore.setVisibility(View.VISIBLE);
        }

        bindItemView(feedItem);
    }

    protected boolean singleCenter() {
        return true;
    }

    /**
     * Runs on every bind. The layout manager is created once and reused, while the item animator
     * and adapter are created fresh each time.
     */
    private void initRecycleView() {
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        }
        DefaultItemAnimator defaultAnimator = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(defaultAnimator);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new InsertItemAdapter(insertItems);
        mRecyclerView.setAdapter(mAdapter);

        int showIndex = SPUtil.getInt(SHOW_INSERT_INDEX_KEY, 0);//上一次显示在第几张动态流插入样式
        int considerIndex = feedItem.getItem().insertFeedIndex;//本次需要显示在第几张
        // Only an entry whose insertFeedIndex exceeds the stored value animates, and it then
        // stores its own index. For example, with 3 stored, binding the entry at index 3 again
        // plays nothing.
        if (showIndex < considerIndex) {//保证同时只需展示一张插入样式
            SPUtil.putInt(SHOW_INSERT_INDEX_KEY, feedItem.getItem().insertFeedIndex);
            if (insertItems.size() > 1) {//多于一个item时，整体从右侧滑入
                // Each child starts one portrait screen width to the right and slides to 0 over
                // 600 ms. Children are staggered by 0.3 × 600 = 180 ms in normal order.
                TranslateAnimation rightInAnimation = new TranslateAnimation(
                        Variables.screenWidthForPortrait, 0, 0, 0);
                rightInAnimation.setDuration(600);
                LayoutAnimationController controller = new LayoutAnimationController(
                        rightInAnimation);
                controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
                controller.setDelay(0.3f);
                mRecyclerView.setLayoutAnimation(controller);
            }
        }
        layoutManager.scrollToPosition(firstVisibleItemPosition);

        // Removing the listener before adding it keeps a single registration despite repeated
        // binds.
        mRecyclerView.removeOnScrollListener(onScrollListener);
        mRecyclerView.addOnScrollListener(onScrollListener);

    }

    protected List<T> getInsertItems(InsertFeedItem<T> item) {
        return item.getInsertItems();
    }

    protected abstract String getTitleText();

    /**
     * 重写重点方法
     *
     * @param holder
     * @param data
     * @param position
     */
    protected abstract void bindItemView(V holder, T data, int position);

    /**
     * 重写重点方法
     *
     * @param feedItem
     */
    protected void bindItemView(FeedItem feedItem) {
    }

    public int getItemViewType(int pos) {
        return 0;
    }

    protected abstract V createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    /**
     * By default the cap is the list size itself, so every item is shown unless a subclass returns
     * a smaller limit.
     */
    public int getMaxCount() {
        return insertItems == null ? 0 : insertItems.size();
    }

    protected abstract void clickItem(List<T> list, int position);

    /**
     * The adapter keeps the list reference it was built with, which is insertItems at bind time,
     * so removals made through removeItem change what it shows.
     */
    protected final class InsertItemAdapter extends RecyclerView.Adapter<V> {
        private List<T> datas;

        public InsertItemAdapter(List<T> datas) {
            this.datas = datas;
        }

        @Override
        public int getItemCount() {
            // The number of cells shown is the smaller of the list size and getMaxCount(). With 25
            // items and a cap of 20 the row has 20 cells, and a null list gives 0.
            int num = datas==null?0:datas.size();
            int maxCount = getMaxCount();
            if(num > maxCount){
                num = maxCount;
            }
            return num;
        }

        @Override
        public V onCreateViewHolder(ViewGroup parent, int viewType) {
            return BaseHorizontalScrollViewBinder.this.createViewHolder(inflater, parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull V holder, final int position) {
            bindItemView(holder, datas.get(position), position);
            // The listener captures the position from bind time, so a click reports the index the
            // cell had when it was last bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickItem(datas, position);
                }
            });
        }

        @Override
        public void onViewAttachedToWindow(@NonNull V holder) {
            super.onViewAttachedToWindow(holder);
            if (useScrollAnim()) {
                startEnterAnim(holder.itemView);
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull V holder) {
            super.onViewDetachedFromWindow(holder);
            // Clearing the animation stops a half-finished slide, so a recycled cell doesn't
            // reappear mid-motion.
            holder.itemView.clearAnimation();
        }

        private void startEnterAnim(View target) {
            long now = System.currentTimeMillis();//页面创建之后，第一次不启用Item入场动画
            // Cells attached within 500 ms of the row attaching or of a removal get no slide, so
            // only cells scrolled into view later are animated.
            if (now - enterWindowTime < 500) {
                return;
            }
            // The offset is 50 density-scaled units, starting to the right. When the last dx was
            // negative the cell starts on the left instead, and in both cases it slides to 0 over
            // 800 ms.
            int negativeX = Methods.computePixelsWithDensity(50);
            if (scrollX < 0) {//手指往右滑动，item需要从左边过来
                negativeX = -negativeX;
            }
            TranslateAnimation animation = new TranslateAnimation(
                    negativeX, 0, 0, 0);
            animation.setDuration(800);
            target.startAnimation(animation);
        }

        @Override
        public int getItemViewType(int position) {
            return BaseHorizontalScrollViewBinder.this.getItemViewType(position);
        }
    }

    protected boolean useScrollAnim() {
        return true;
    }

    protected abstract View.OnClickListener getMoreClick(View tvMore);

    @Override
    public boolean isUseCommonTemplate() {
        return false;
    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Records the attach time that startEnterAnim compares against to suppress the first wave
        // of cell animations.
        enterWindowTime = System.currentTimeMillis();
    }

    @Override
    public void onViewDetachedFromWindow() {

        if (layoutManager != null) {
            // The position is saved before the superclass detach runs, so the next initRecycleView
            // can scroll back to it.
            firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        }
        super.onViewDetachedFromWindow();

    }
    /**
     * Removes item from the live list. pos is the caller's adapter position and must equal the
     * item's index for the animated path to be used.
     */
    protected void removeItem(int pos, T item) {
        int removeIndex = insertItems.indexOf(item);
        insertItems.remove(item);
        // A targeted removal is used only when pos matches the item's index and items remain. For
        // example, removing index 2 of 5 notifies a removal at 2 and a change to the 2 following
        // cells. Otherwise the whole adapter is refreshed.
        if (removeIndex >= 0 && pos == removeIndex && insertItems.size() > 0) {
            //removeIndex小于0的情况理论上不会存在
            mAdapter.notifyItemRemoved(removeIndex);
            mAdapter.notifyItemRangeChanged(removeIndex, insertItems.size() - removeIndex);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // Resetting the time keeps the shifted cells that reattach right after the removal from
        // playing the slide-in animation.
        enterWindowTime = System.currentTimeMillis();
    }
}
