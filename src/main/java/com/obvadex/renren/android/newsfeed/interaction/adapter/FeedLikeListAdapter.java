/*
 * Backs a ListView of users who liked a feed item. Each row shows avatar, star badge, name, a
 * like-type icon loaded from a URL and the like count, and tapping a row opens that user's profile
 * through UserFragment2.show. setData replaces the single dataList and addData appends to it, and
 * each then calls notifyDataSetChanged. getView recycles rows through a ViewHolder kept in the
 * view tag and binds each LikeItem with the private setData overload.
 */
package com.obvadex.renren.android.newsfeed.interaction.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.profile.UserFragment2;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞列表界面适配器
 * */
public class FeedLikeListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts as an empty list, so getCount returns 0 before any data arrives.
     */
    private List<LikeItem> dataList;

    public FeedLikeListAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<LikeItem>();
    }

    /**
     * Clears and refills the existing list. The list must not be null since it is passed directly
     * to addAll.
     */
    public void setData(List<LikeItem> list) {
        if (dataList == null) {
            dataList = new ArrayList<LikeItem>();
        }
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<LikeItem> list) {
        // A null page is skipped without notifying the list.
        if (list == null) {
            return;
        }
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or beyond the size give null.
        return (dataList != null && position < dataList.size()) ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row inflates the layout once and caches its views in a holder; a recycled row
        // reuses the holder from its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.feed_like_list_item_layout, null);
            holder = new ViewHolder();
            holder.headIcon = (RoundedImageView) convertView.findViewById(R.id.head_icon);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.status_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.likeTypeIcon = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.like_type_icon);
            holder.likeCountView = (TextView) convertView.findViewById(R.id.like_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LikeItem likeItem = (LikeItem) getItem(position);
        setData(holder, likeItem);

        // Reads the item when clicked rather than capturing it, so the click follows later setData
        // or addData changes.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UserFragment2.show(context, ((LikeItem) getItem(position)).userId, ((LikeItem) getItem(position)).userHeadUrl);
            }
        });

        return convertView;
    }

    private void setData(ViewHolder holder, LikeItem item) {
        LoadOptions headOptions = new LoadOptions();
        headOptions.imageOnFail = R.drawable.common_default_head;
        headOptions.stubImage = R.drawable.common_default_head;

        // The default head drawable shows while the avatar loads and if the load fails.
        holder.headIcon.loadImage(item.userHeadUrl, headOptions, null);

        // Only a flag of exactly 1 shows the badge, and 0 or any other value hides it. The else
        // branch also resets rows reused from a starred entry.
        if (item.starIconFlag == 1) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(R.drawable.common_s_icon_32_32);
        } else {
            holder.statusIcon.setVisibility(View.INVISIBLE);
        }

        holder.nameView.setText(item.name);

        LoadOptions likeTypeOptions = new LoadOptions();
        likeTypeOptions.imageOnFail = R.drawable.red_heart_22_22;
        likeTypeOptions.stubImage = R.drawable.red_heart_22_22;
        // The red heart serves as both placeholder and failure image, so a failed load still shows
        // a heart.
        holder.likeTypeIcon.loadImage(item.likeTypeUrl, likeTypeOptions, null);

        holder.likeCountView.setText(String.valueOf(item.likeCount));
    }

    /**
     * One row of the like list. setData reads userHeadUrl, starIconFlag, name, likeTypeUrl and
     * likeCount, and the click handler uses userId.
     */
    public static class LikeItem {
        public long userId;
        public String gid;
        public int redHostFlag;
        public int starIconFlag;
        public String userHeadUrl;
        public String likeTypeUrl;
        public String name;
        public int likeCount;
    }

    public class ViewHolder {
        public RoundedImageView headIcon;
        public ImageView statusIcon;
        public TextView nameView;
        public AutoAttachRecyclingImageView likeTypeIcon;
        public TextView likeCountView;
    }
}
