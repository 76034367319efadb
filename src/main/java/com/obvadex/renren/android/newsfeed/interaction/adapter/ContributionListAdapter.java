/*
 * Backs a ListView of gift-ranking entries. Each row shows a rank number, avatar, star badge,
 * name, consume-level badge and gift-star count, and tapping a row opens that user's profile
 * through UserFragment2.show. Callers replace the contents with setData or append a page with
 * addData; both change the single dataList and then call notifyDataSetChanged so the list redraws.
 * getView reuses recycled rows through a ViewHolder kept in the view tag and passes each entry to
 * the private setData overload for binding.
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
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.giftRanking.GiftRankingPersonInfo;
import com.obvadex.renren.android.profile.ProfileIconUtils;
import com.obvadex.renren.android.profile.UserFragment2;

import java.util.ArrayList;
import java.util.List;

/**
 * 贡献列表界面适配器
 * */
public class ContributionListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing list read by getCount, getItem and the row click handlers; the constructor creates
     * it, so it starts empty rather than null.
     */
    private List<GiftRankingPersonInfo> dataList;

    public ContributionListAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<GiftRankingPersonInfo>();
    }

    /**
     * Replaces all entries. The list must not be null because it goes straight to addAll.
     */
    public void setData(List<GiftRankingPersonInfo> list) {
        if (dataList == null) {
            dataList = new ArrayList<GiftRankingPersonInfo>();
        }
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends a page of entries; a null page is ignored and no refresh is triggered.
     */
    public void addData(List<GiftRankingPersonInfo> list) {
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
        // A position at or past the end gives null instead of throwing.
        return (dataList != null && position < dataList.size()) ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int id) {
        // The position itself serves as the id.
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Only a new row inflates the layout and looks up its views; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.feed_game_like_list_item_layout, null);
            holder = new ViewHolder();
            holder.rankCountTv = (TextView) convertView.findViewById(R.id.rank_count_tv);
            holder.headIcon = (RoundedImageView) convertView.findViewById(R.id.head_icon);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.status_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.levelTv = (TextView) convertView.findViewById(R.id.level_tv);
            holder.likeCountView = (TextView) convertView.findViewById(R.id.like_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GiftRankingPersonInfo gameLikeData = (GiftRankingPersonInfo) getItem(position);

        // Rows are numbered from 4, so position 0 shows "4" and position 5 shows "9".
        holder.rankCountTv.setText((position + 4) + "");
        setData(holder, gameLikeData);

        // The entry is looked up again at click time, so the profile opened is whatever sits at
        // this position when tapped, even after setData or addData.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UserFragment2.show(context, ((GiftRankingPersonInfo) getItem(position)).id, ((GiftRankingPersonInfo) getItem(position)).headUrl);
            }
        });

        return convertView;
    }

    private void setData(ViewHolder holder, GiftRankingPersonInfo data) {
        LoadOptions headOptions = new LoadOptions();
        headOptions.imageOnFail = R.drawable.common_default_head;
        headOptions.stubImage = R.drawable.common_default_head;

        holder.headIcon.loadImage(data.headUrl, headOptions, null);

        // Both branches set visibility because a recycled row may still show the badge from its
        // previous entry.
        if (data.isStar) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(R.drawable.common_s_icon_32_32);
        } else {
            holder.statusIcon.setVisibility(View.INVISIBLE);
        }

        holder.nameView.setText(data.name);

        // Unlike the like list, this row also fills the level text from the entry's
        // consumeLevelModel.
        ProfileIconUtils.getInstance().setConsumeLevelBackground(data.consumeLevelModel, holder.levelTv);

        holder.likeCountView.setText(String.valueOf(data.giftStars));
    }

    public class ViewHolder {
        public TextView rankCountTv;
        public RoundedImageView headIcon;
        public ImageView statusIcon;
        public TextView nameView;
        public TextView levelTv;
        public TextView likeCountView;
    }
}
