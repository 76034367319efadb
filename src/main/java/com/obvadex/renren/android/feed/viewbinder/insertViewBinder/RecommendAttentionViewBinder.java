/*
 * Binds a "推荐关注" feed card that lists recommended accounts vertically in a RecyclerView through a
 * FriendAdapter. Binding drops the card when the item is not an InsertRecommendAttentionFriendItem
 * or when its list is empty. Otherwise it wires the "more" link to RecommendFriendActivity and
 * builds a fresh adapter over the item's list. When the adapter reports a closed entry, an event
 * is logged, and the card is removed once that same list is empty.
 */
package com.obvadex.renren.android.feed.viewbinder.insertViewBinder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.InsertRecommendAttentionFriendItem;
import com.obvadex.renren.android.feed.viewbinder.BaseFeedViewBinder;
import com.obvadex.renren.android.friends.RecommendFriendActivity;
import com.obvadex.renren.android.friends.adapter.FriendAdapter;
import com.obvadex.renren.android.friends.bean.FriendItem;
import com.obvadex.renren.android.utils.BIUtils;

import java.util.List;

public class RecommendAttentionViewBinder extends BaseFeedViewBinder {

    private RecyclerView mRecyclerView;
    private TextView tvTitle;
    private TextView tvMore;
    /**
     * Holds the list of the most recently bound item; it is handed to the adapter and read again
     * by the close callback.
     */
    private List<FriendItem> friendItems;
    /**
     * Created on the first bind and reused on later binds of the same RecyclerView.
     */
    private LinearLayoutManager layoutManager;

    public RecommendAttentionViewBinder(Activity activity, int layoutId) {
        super(activity, layoutId);
    }

    @Override
    public boolean isUseCommonTemplate() {
        return false;
    }

    @Override
    protected void initCustomViews(View itemView) {
        mRecyclerView = itemView.findViewById(R.id.rv_feed_item_insert);
        tvTitle = itemView.findViewById(R.id.tv_feed_insert_title);
        tvMore = itemView.findViewById(R.id.tv_feed_insert_more);
    }

    @Override
    protected void bindCustomViews(final FeedItem feedItem) {
        // The title is set before the type check, so it is applied even when the card is about to
        // be removed.
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("推荐关注");
        if (feedItem instanceof InsertRecommendAttentionFriendItem){
            InsertRecommendAttentionFriendItem friendItem = (InsertRecommendAttentionFriendItem) feedItem;
            friendItems = friendItem.getInsertItems();
            if (ListUtils.isEmpty(friendItems)) {
                removeItem(feedItem);
                return;
            }
        } else {
            removeItem(feedItem);
            return;
        }
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BIUtils.onEvent(activity, "rr_app_recommendfo_more");
                RecommendFriendActivity.show(activity, 2);
            }
        });
        initRecycleView(feedItem);
    }

    private void initRecycleView(final FeedItem feedItem) {
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setLayoutManager(layoutManager);
        // A new adapter is built on every bind, so the rows always come from the current feed
        // item's list.
        FriendAdapter mAdapter = new FriendAdapter(activity, 3, friendItems);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemUpdateListener(new FriendAdapter.ItemUpdateListener() {
            @Override
            public void closeItem() {
                BIUtils.onEvent(activity, "rr_app_recommendfo_delete");
                // Removes the whole card only when no entries remain; closing one of several
                // entries just logs the event.
                if (ListUtils.isEmpty(friendItems)) {
                    removeItem(feedItem);
                }
            }

            @Override
            public void statusUpdate(FriendItem feedItem) {
            }
        });
    }
}
