/*
 * Lists live gifts with a cover image, name and price. setData replaces the adapter's own list
 * contents and requests a refresh, and getView inflates a new row on every call and fills it from
 * that list.
 */
package com.obvadex.renren.android.gift.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.model.LiveGift;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：视频直播间礼物列表Adapter
 */

public class VideoGiftListAdapter extends BaseAdapter {
    private Context mContext;
    private List<LiveGift> dataList;

    public VideoGiftListAdapter(Context context){
        this.mContext = context;
        // The adapter owns this list. The capacity of 4 is only an initial size.
        dataList = new ArrayList<LiveGift>(4);
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null and getItemId always returns 0, so rows are reached only
        // through getView's own lookup.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled convertView is ignored, and every call inflates a new row.
        convertView = View.inflate(mContext, R.layout.video_gift_item_layout, null);

        AutoAttachRecyclingImageView  mGiftCoverIv = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.gift_cover);
        TextView mGiftNameTv = (TextView) convertView.findViewById(R.id.gift_name);
        TextView mGiftPriceTv = (TextView) convertView.findViewById(R.id.gift_price);

        LiveGift gift = dataList.get(position);
        mGiftCoverIv.loadImage(gift.tinyUrl);
        // Concatenating with an empty string turns a null name into the text "null".
        mGiftNameTv.setText(gift.giftName+"");
        mGiftPriceTv.setText(gift.price + "");

        return convertView;
    }

    public void setData(List<LiveGift> giftList){
        // A null list is ignored and the current rows stay, while an empty list clears them. The
        // elements are copied into the internal list, so later changes to giftList do not reach
        // the adapter.
        if(giftList == null) return;
        dataList.clear();
        dataList.addAll(giftList);
        notifyDataSetChanged();
    }

}
