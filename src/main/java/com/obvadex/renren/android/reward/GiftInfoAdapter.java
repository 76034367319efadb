/*
 * Binds a list of gift-sender records to rows of a list view, one row per record. Each row shows
 * the sender's name, avatar, star tag, send time, gift count and star-light value, plus either the
 * gift's picture or a star-light ticket count. The adapter keeps the list it was given, or a new
 * empty one. setData appends to that list and cleanData empties it, and each then refreshes the
 * view. Rows are recycled through a view holder stored as the row's tag, so each bind rewrites the
 * row's fields and its click listener.
 */
package com.obvadex.renren.android.reward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.discover.StarUtil;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.profile.UserFragment2;

import java.util.ArrayList;
import java.util.List;

public class GiftInfoAdapter extends BaseAdapter {
    private List<GiftSenderInfo> mGiftInfoList;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * A null list is replaced by an empty one, so later calls never see null. A non-null list is
     * kept as the same object, so setData and cleanData also change the caller's list.
     */
    public GiftInfoAdapter(Context context, List<GiftSenderInfo> giftInfoList) {
        this.mContext = context;
        if (giftInfoList == null) {
            mGiftInfoList = new ArrayList<>();
        } else {
            mGiftInfoList = giftInfoList;
        }
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mGiftInfoList == null ? 0 : mGiftInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGiftInfoList == null ? 0 : mGiftInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem returns the record at this index. The cast relies on the list being non-null,
        // which the constructor guarantees.
        final GiftSenderInfo giftSenderInfo = (GiftSenderInfo) getItem(position);
        GiftInfoHolder holder = null;
        // A new row is inflated, and its child views are looked up once and cached in a holder. A
        // recycled row takes its holder from the tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            holder = new GiftInfoHolder();
            convertView = mInflater.inflate(R.layout.gift_info_item, null);
            holder.giftSenderName = (TextView) convertView.findViewById(R.id.gift_sender_name);
            holder.gift_sended_time = (TextView) convertView.findViewById(R.id.send_gift_time);
            holder.giftSendedNum = (TextView) convertView.findViewById(R.id.send_gift_num);
            holder.starLightValue = (TextView) convertView.findViewById(R.id.star_light_value);
            holder.giftSenderHead = (RoundedImageView) convertView.findViewById(R.id.gift_sender_image);
            holder.gift_sender_star = (RoundedImageView) convertView.findViewById(R.id.gift_sender_star);
            holder.giftType = (RoundedImageView) convertView.findViewById(R.id.send_gift_type);
            holder.layoutStarligh = (LinearLayout) convertView.findViewById(R.id.layout_starlight);
            holder.giftStarLightNum = (TextView) convertView.findViewById(R.id.txt_starlight_num);
            convertView.setTag(holder);
        } else {
            holder = (GiftInfoHolder) convertView.getTag();
        }
        holder.giftSenderName.setText(giftSenderInfo.sender_name);
        holder.gift_sended_time.setText(giftSenderInfo.send_time);
        // For a gift_num of 5 this shows "x  5个", with two spaces after the x.
        holder.giftSendedNum.setText("x " + " " + giftSenderInfo.gift_num + "个");
        holder.giftSenderHead.loadImage(giftSenderInfo.sender_head_url);
        // The listener is set on every bind, so a recycled avatar opens the profile of the record
        // now shown rather than the one it showed before.
        holder.giftSenderHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserFragment2.show(mContext, giftSenderInfo.sender_id, giftSenderInfo.sender_name, giftSenderInfo.sender_head_url);

            }
        });
        StarUtil.setTagToView(holder.gift_sender_star, giftSenderInfo.sender_host, giftSenderInfo.sender_star);
        //星光值
        holder.starLightValue.setText("+" + "  " + giftSenderInfo.start_value + "星光值");
        // giftType 1 shows the star-light block with ticketStar as its text and hides the gift
        // picture. Any other value, including the default 0, shows the gift picture instead.
        if (giftSenderInfo.giftType == 1) {
            holder.layoutStarligh.setVisibility(View.VISIBLE);
            holder.giftType.setVisibility(View.GONE);
            holder.giftStarLightNum.setText("" +giftSenderInfo.ticketStar);
        } else {
            holder.layoutStarligh.setVisibility(View.GONE);
            holder.giftType.setVisibility(View.VISIBLE);
            holder.giftType.loadImage(giftSenderInfo.gift_url);
        }
        return convertView;
    }

    /**
     * Appends rather than replaces, so call cleanData first to show only the new records.
     */
    public void setData(List<GiftSenderInfo> mGiftInfoList) {
        this.mGiftInfoList.addAll(mGiftInfoList);
        notifyDataSetChanged();
    }

    public void cleanData() {
        if (mGiftInfoList != null) {
            mGiftInfoList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the child views of one gift_info_item row.
     */
    public class GiftInfoHolder {
        private TextView giftSenderName;

        private TextView gift_sended_time;


        private TextView giftSendedNum;


        private RoundedImageView giftSenderHead;

        private TextView starLightValue;

        private RoundedImageView gift_sender_star;

        private RoundedImageView giftType;

        private LinearLayout layoutStarligh;
        private TextView giftStarLightNum;
    }
}
