/*
 * Builds the horizontal strip of recently active friends inside the feed by filling in the
 * friend-specific parts of BaseHorizontalScrollViewBinder. The base binder takes the friend list
 * from the feed item and builds the adapter. It then calls back here to inflate each cell, load
 * its avatar and handle taps. A tapped avatar opens that friend's personal page, and the more
 * action opens RecommendFriendActivity with argument 1. Because singleCenter returns false, a lone
 * friend keeps the normal full-width layout instead of being narrowed and centred.
 */
package com.obvadex.renren.android.feed.viewbinder.insertViewBinder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.friends.RecommendFriendActivity;
import com.obvadex.renren.android.friends.bean.FriendItem;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.utils.GlideLoader;

import java.util.List;

/**
 * 动态流中插入的最近活跃好友
 */
public class ActiveFriendViewBinder extends BaseHorizontalScrollViewBinder<FriendItem, ActiveFriendViewBinder.ViewHolder> {

    public ActiveFriendViewBinder(Activity activity) {
        super(activity);
    }

    @Override
    public int getMaxCount() {
        // The adapter shows the smaller of the list size and 20, so a list of 25 friends displays
        // only its first 20.
        return 20;
    }

    @Override
    protected String getTitleText() {
        return "最近活跃好友";
    }

    @Override
    protected boolean singleCenter() {
        return false;
    }

    @Override
    protected ActiveFriendViewBinder.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_active_friend_layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void bindItemView(ActiveFriendViewBinder.ViewHolder holder, FriendItem friendItem, int position) {
        GlideLoader.loadHead(holder.ivHead, friendItem.getHeadUrl());
    }

    @Override
    protected void clickItem(List<FriendItem> insertItems, int position) {
        // The list and position come from the adapter that displayed the cell, so position indexes
        // the same list that holds the tapped friend.
        PersonalActivity.startPersonalActivity(activity, insertItems.get(position).getUid(), insertItems.get(position).getName(), insertItems.get(position).getHeadUrl());

    }

    @Override
    protected View.OnClickListener getMoreClick(View tvMore) {
        return new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                RecommendFriendActivity.show(activity,1);
            }
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView ivHead;

        public ViewHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_active_friend_head);
        }
    }
}
