/*
 * Drives a list of short videos in which at most one row is marked as playing. getView reuses row
 * views through a ViewHolder, then initData draws the cover, the mm:ss length and the playing or
 * idle look, and bindEvent hooks up the row click. A click or playNext goes through onItemSelect,
 * which moves mCurrPlayingIndex and redraws the list. Only on a real change does the registered
 * listener hear the new index. setData replaces the rows and redraws.
 */
package com.obvadex.renren.android.video.play.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.video.play.entity.ShortVideoItem;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoListAdapter extends BaseAdapter{

    private Context mContext;
    private List<ShortVideoItem> dataList ;
    /**
     * Index of the row shown as playing; -1 means none, so every row starts in the idle look.
     */
    private int mCurrPlayingIndex = -1;

    public ShortVideoListAdapter(Context context){
        this.mContext = context;
        this.dataList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        if(dataList != null){
            return dataList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            // First use of this row: its child views are found once and kept in the tag, so
            // recycled rows skip the lookups.
            convertView = View.inflate(mContext , R.layout.short_video_list_item_layout , null);
            viewHolder = new ViewHolder();
            viewHolder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.short_video_item_content);
            viewHolder.coverView = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.short_video_cover);
            viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.short_video_play_icon);
            viewHolder.playingStatusIcon = (ImageView) convertView.findViewById(R.id.short_video_playing_status_icon);
            viewHolder.playingStatusBorder = convertView.findViewById(R.id.short_video_playing_status_border);
            viewHolder.unSelectBlackCoverView = convertView.findViewById(R.id.short_video_unselect_black_cover);

            viewHolder.totalTimeView = (TextView) convertView.findViewById(R.id.short_video_total_time);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both steps run on new and recycled rows alike, since a recycled row still shows the last
        // item it held.
        initData(viewHolder , position);
        bindEvent(viewHolder , position);
        return convertView;
    }

    private void initData(ViewHolder viewHolder , int position) {
        ShortVideoItem shortVideoItem = dataList.get(position);

        LoadOptions mLoadOptions = new LoadOptions();
        mLoadOptions.imageOnFail = R.drawable.news_list_thumb_ddfault;
        mLoadOptions.stubImage = R.drawable.news_list_thumb_ddfault;
        viewHolder.coverView.loadImage(shortVideoItem.coverUrl, mLoadOptions, null);


        // totalTime is divided by 1000 into whole seconds, then split into minutes and seconds;
        // 125000 gives 125 s, so 2 and 5, shown as 02:05. Minutes are not folded into hours, so
        // 3725000 shows as 62:05.
        int totalSec = shortVideoItem.totalTime / 1000;
        int min = totalSec / 60 ;
        int sec = totalSec % 60;
        viewHolder.totalTimeView.setText(getTimeFormateString(min) + ":" + getTimeFormateString(sec));

        // Each branch sets all four views, because a recycled row may still carry the other state.
        if(position == mCurrPlayingIndex){
            viewHolder.playIcon.setVisibility(View.GONE);
            viewHolder.unSelectBlackCoverView.setVisibility(View.GONE);
            viewHolder.playingStatusBorder.setVisibility(View.VISIBLE);
            viewHolder.playingStatusIcon.setVisibility(View.VISIBLE);

        }else {
            viewHolder.playIcon.setVisibility(View.VISIBLE);
            viewHolder.unSelectBlackCoverView.setVisibility(View.VISIBLE);
            viewHolder.playingStatusBorder.setVisibility(View.GONE);
            viewHolder.playingStatusIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Values of 9 or less get a leading 0, so 5 becomes 05 while 12 stays 12.
     */
    private String getTimeFormateString(int time){
        if(time <= 9){
            return "0" + time;
        }
        return String.valueOf(time);
    }


    /**
     *
     * @param index
     * @return 返回的是 是否 合法的  , 即 返回true 时 , 是状态变化的时候
     */
    private boolean onItemSelect(int index){

        // Selecting the row that is already playing changes nothing, so no redraw and no listener
        // call follow.
        if(mCurrPlayingIndex == index){
            return false;
        }
        mCurrPlayingIndex = index;
        notifyDataSetChanged();
        return true;
    }

    private void bindEvent(ViewHolder viewHolder ,final int position) {
        ShortVideoItem item = dataList.get(position);
        // The listener is set again on every bind so that it captures this row's current position
        // rather than the one a recycled view had before.
        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemSelect(position)){
                    if(statudChangedListener != null){
                        statudChangedListener.onStatusChanged(mCurrPlayingIndex);
                    }
                }
            }
        });
    }




    private class ViewHolder{
        public RelativeLayout contentLayout ;
        public AutoAttachRecyclingImageView coverView;

        public ImageView playIcon ;


        public ImageView playingStatusIcon;
        public View playingStatusBorder;
        public View unSelectBlackCoverView ;

        public TextView totalTimeView;

    }

    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * don't reach it; null just leaves the list empty.
     */
    public void setData(List<ShortVideoItem> dataList){
        if(this.dataList == null){
            this.dataList = new ArrayList<>();
        }
        this.dataList.clear();
        if(dataList != null){
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }


    public void setOnVideoStatudChangedListener(OnVideoStatudChangedListener listener){
        this.statudChangedListener = listener;
    }

    /**
     * Told the new playing index after a click or playNext, and only when the index actually
     * moved.
     */
    private OnVideoStatudChangedListener statudChangedListener;
    public interface OnVideoStatudChangedListener{
        void onStatusChanged( int currPlayingVideoIndex);
    }

    /**
     * 自动切换到下一个视频
     */
    public void playNext() {

        // Stops at the last row. With nothing playing yet (-1) and rows present, selection starts
        // at row 0; with an empty list, size - 1 is also -1, so it returns.
        if(mCurrPlayingIndex == dataList.size() - 1){
            return;
        }

        if(onItemSelect(mCurrPlayingIndex + 1)){
            if(statudChangedListener != null){
                statudChangedListener.onStatusChanged(mCurrPlayingIndex);
            }
        }
    }

    public int getCurrPlayVideoIndex() {
        return mCurrPlayingIndex;
    }
}
