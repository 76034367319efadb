/*
 * Supplies ViewPager pages that each show two live rooms side by side: page p takes rooms 2p and
 * 2p+1 and shows each room's cover image and viewer count. A tap on either room is forwarded to
 * the given callback. Each page view is inflated fresh in instantiateItem, added to the container
 * and returned as its own key, so isViewFromObject compares by identity and destroyItem simply
 * removes it.
 */
package com.obvadex.renren.android.live.view;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.LiveDataItem;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;

public class PlayerStopPushListAdapter extends PagerAdapter {

    /**
     * Replaced by the constructor's list, which is read by index and not copied; it must be
     * non-null by the time getCount runs.
     */
    public List<LiveDataItem> liveDataList = new ArrayList<>();
    private LoadOptions coverOptions;
    public Context mContext;
    private OnRecomLiveRoomClick onRecomLiveRoomClick;

    public PlayerStopPushListAdapter(Context context, List<LiveDataItem> data, OnRecomLiveRoomClick onRecomLiveRoomClick) {
        mContext = context;
        liveDataList = data;
        // Covers are requested at 110dp square scaled by density, with the same default drawable
        // shown while loading and on failure, and are animated when they arrive asynchronously.
        coverOptions = new LoadOptions();
        coverOptions.setSize(
                Methods.computePixelsWithDensity(110),
                Methods.computePixelsWithDensity(110));
        coverOptions.stubImage = R.drawable.vc_0_0_1_newsfeed_image_default;
        coverOptions.imageOnFail = R.drawable.vc_0_0_1_newsfeed_image_default;
        coverOptions.animationForAsync = true;
        this.onRecomLiveRoomClick = onRecomLiveRoomClick;
    }


    @Override
    public int getCount() {
        // two rooms per page; a trailing odd room gets its own page
        return (liveDataList.size() + 1) / 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, final int position) {
        // Inflated with no parent so the view is not attached twice; it is added to the container
        // explicitly below.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.live_room_player_stop_dialog_vp_item_layout, null);

        AutoAttachRecyclingImageView iv_1 = convertView.findViewById(R.id.live_room_player_stop_dialog_recom_item_iv1);
        iv_1.loadImage(liveDataList.get(position * 2).coverImageUrl,
                coverOptions,
                new BaseImageLoadingListener());

        TextView tuanDetailPrice_1 = convertView.findViewById(R.id.live_room_player_stop_dialog_item_count_tv1);
        tuanDetailPrice_1.setText(liveDataList.get(position * 2).totalViewerCount + "");


        View item_layout_1 = convertView.findViewById(R.id.live_room_player_stop_dialog_recom_item_layout1);
        item_layout_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is final, so each listener keeps the page it was built for, and it
                // looks up the room in the list at click time.
                onRecomLiveRoomClick.onLiveRoomClick(liveDataList.get(position * 2));
            }
        });

        // Fills the second slot only when a second room exists: with 5 rooms there are 3 pages,
        // and on page 2 the index 5 is not below 5, so only room 4 is bound and the second slot
        // keeps its layout defaults.
        if (position * 2 + 1 < liveDataList.size()) {
            AutoAttachRecyclingImageView iv_2 = convertView.findViewById(R.id.live_room_player_stop_dialog_recom_item_iv2);
            iv_2.loadImage(liveDataList.get(position * 2 + 1).coverImageUrl,
                    coverOptions,
                    new BaseImageLoadingListener());

            TextView tuanDetailPrice_2 = convertView.findViewById(R.id.live_room_player_stop_dialog_item_count_tv2);
            tuanDetailPrice_2.setText(liveDataList.get(position * 2 + 1).totalViewerCount + "");


            View item_layout_2 = convertView.findViewById(R.id.live_room_player_stop_dialog_recom_item_layout2);
            item_layout_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRecomLiveRoomClick.onLiveRoomClick(liveDataList.get(position * 2 + 1));
                }
            });
        }
        viewGroup.addView(convertView);
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    public interface OnRecomLiveRoomClick {
        void onLiveRoomClick(LiveDataItem liveDataItem);
    }

}
