/*
 * Shows a horizontally scrolling row of short-video thumbnails and tracks which one is playing.
 * setData replaces the row and addData appends to it; each entry gets an inflated child view whose
 * tag holds a ViewHolder, so the list index and the child index stay the same. A tap or selectNext
 * moves the playing state: the old holder is unselected, the new one is selected and its animation
 * started, the row scrolls, and the listener gets the index and item. The playing index is shared
 * by all of these paths.
 */
package com.obvadex.renren.android.video.play.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.play.entity.ShortVideoItem;

import java.util.ArrayList;
import java.util.List;

public class VideoListView extends HorizontalScrollView {
    private final int VIDEO_ITEM_WIDTH = Methods.computePixelsTextSize(90);
    private final int VIDEO_ITEM_DIVIDER_WIDTH = Methods.computePixelsTextSize(10);
    private LinearLayout mContentView;
    private List<ShortVideoItem> dataList;
    /**
     * Index of the playing item in both dataList and mContentView's children; -1 means none, which
     * is the state after construction and after setData.
     */
    private int mCurrPlayingIndex = -1;
    private OnVideoItemClickListener mVideoClickListener;


    public VideoListView(Context context) {
        this(context, null);
    }

    public VideoListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        dataList = new ArrayList<ShortVideoItem>(20);
        mContentView = new LinearLayout(getContext());
        mContentView.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(mContentView, layoutParams);
    }

    /**
     * Null input leaves the current row untouched; otherwise the data, views and selection are all
     * reset before the new items are built in order.
     */
    public void setData(List<ShortVideoItem> datas) {
        if (datas == null) {
            return;
        }
        dataList.clear();
        mCurrPlayingIndex = -1;
        mContentView.removeAllViews();
        dataList.addAll(datas);
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            View itemView = createVideoItemView(i);
            mContentView.addView(itemView);
        }
    }

    /**
     * New items take indices after the existing ones, so a row of 5 given 3 more builds items 5, 6
     * and 7; the current selection is kept.
     */
    public void addData(List<ShortVideoItem> datas) {
        if (datas == null) {
            return;
        }
        int start = dataList.size();
        dataList.addAll(datas);
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            mContentView.addView(createVideoItemView(start + i));
        }
    }

    /**
     * Advances the selection by one as if the next item were tapped, so the listener is notified
     * the same way.
     */
    public void selectNext() {
        // With no selection and an empty list, -1 equals size - 1, so this also returns without
        // doing anything.
        if(mCurrPlayingIndex == dataList.size() - 1) {
            return;
        }
        if (mCurrPlayingIndex >= 0 && mCurrPlayingIndex < dataList.size()) {
            ViewHolder viewHolder = ((ViewHolder) mContentView.getChildAt(mCurrPlayingIndex).getTag());
            viewHolder.performUnselectStatus();
        }
        mCurrPlayingIndex++;
        ViewHolder viewHolder = (ViewHolder) mContentView.getChildAt(mCurrPlayingIndex).getTag();
        viewHolder.performSelectStatus();
        performSwitchItemAnim(mCurrPlayingIndex);
        if (mVideoClickListener != null) {
            mVideoClickListener.onClick(mCurrPlayingIndex, dataList.get(mCurrPlayingIndex));
        }
    }

    /**
     * Also true for an empty list with no selection, since -1 equals size - 1.
     */
    public boolean isLastVideoSelect() {
        return mCurrPlayingIndex == dataList.size() -1;
    }

    public void setOnVideoItemClickListener(OnVideoItemClickListener listener) {
        this.mVideoClickListener = listener;
    }

    private View createVideoItemView(int index) {
        View itemView = View.inflate(getContext(), R.layout.short_video_list_item_layout, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.contentLayout = (RelativeLayout) itemView.findViewById(R.id.short_video_item_content);
        viewHolder.coverView = (AutoAttachRecyclingImageView) itemView.findViewById(R.id.short_video_cover);
        viewHolder.playIcon = (ImageView) itemView.findViewById(R.id.short_video_play_icon);
        viewHolder.playingStatusIcon = (ImageView) itemView.findViewById(R.id.short_video_playing_status_icon);
        // The layout's status icon must hold an AnimationDrawable, or this cast fails while
        // building the item.
        viewHolder.animationDrawable = (AnimationDrawable) viewHolder.playingStatusIcon.getDrawable();
        viewHolder.playingStatusBorder = itemView.findViewById(R.id.short_video_playing_status_border);
        viewHolder.totalTimeView = (TextView) itemView.findViewById(R.id.short_video_total_time);
        viewHolder.blackCoverView = itemView.findViewById(R.id.short_video_unselect_black_cover);
        // The holder is stored as the tag so selection code can later reach it through
        // mContentView.getChildAt(index).
        itemView.setTag(viewHolder);
        initVideoItemData(viewHolder, index);
        bindVideoItemEvent(viewHolder, index);
        return itemView;
    }

    /**
     * Every item starts in the unselected look; the selected look is applied only by the holder's
     * select method.
     */
    private void initVideoItemData(ViewHolder itemHolder, int index) {
        ShortVideoItem data = dataList.get(index);
        LoadOptions loadOptions = new LoadOptions();
        loadOptions.imageOnFail = R.drawable.news_list_thumb_ddfault;
        loadOptions.stubImage = R.drawable.news_list_thumb_ddfault;
        loadOptions.setSize(Methods.computePixelsWithDensity(90), Methods.computePixelsWithDensity(70));
        itemHolder.coverView.loadImage(data.coverUrl, loadOptions, null);
        // totalTime is in milliseconds: 125000 gives 125 seconds, 2 minutes and 5 seconds, shown
        // as "02 : 05".
        int totalMinute = (data.totalTime / 1000) / 60;
        int secondeRemaining = (data.totalTime / 1000) % 60;
        itemHolder.totalTimeView.setText(getTimeFormateString(totalMinute) + " : " + getTimeFormateString(secondeRemaining));
        itemHolder.playIcon.setVisibility(View.VISIBLE);
        itemHolder.blackCoverView.setVisibility(View.VISIBLE);
        itemHolder.playingStatusBorder.setVisibility(View.GONE);
        itemHolder.playingStatusIcon.setVisibility(View.GONE);
    }

    private void bindVideoItemEvent(final ViewHolder viewHolder, final int videoIndex) {
        viewHolder.contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already playing item unselects and reselects the same holder,
                // restarting its animation, and notifies the listener again.
                if(mCurrPlayingIndex >= 0 && mCurrPlayingIndex < dataList.size()) {
                    ViewHolder holder = ((ViewHolder) mContentView.getChildAt(mCurrPlayingIndex).getTag());
                    holder.performUnselectStatus();
                }
                mCurrPlayingIndex = videoIndex;
                viewHolder.performSelectStatus();
                performSwitchItemAnim(videoIndex);
                if (mVideoClickListener != null) {
                    mVideoClickListener.onClick(mCurrPlayingIndex, dataList.get(mCurrPlayingIndex));
                }
            }
        });

    }

    /**
     * Pads single digits with a leading zero, so 7 gives "07" and 12 gives "12".
     */
    private String getTimeFormateString(int nums) {
        if (nums <= 9) {
            return "0" + nums;
        }
        return String.valueOf(nums);
    }

    /**
     * The first two positions scroll to the start and the last two scroll to the end; any other
     * item is centred on the portrait screen width.
     */
    private void performSwitchItemAnim(int position) {
        Log.d("Corwin ", "position = " + position + "   mList.Size = " + dataList.size());
        if (position <= 1) {
            smoothScrollTo(0, 0);
        } else if (dataList != null && position >= (dataList.size() - 2)) {
            // 滚动到列表末尾
            smoothScrollTo(dataList.size() * (VIDEO_ITEM_DIVIDER_WIDTH + VIDEO_ITEM_WIDTH) - Variables.screenWidthForPortrait, 0);
        } else {
            //滚动tab到合适位置
            smoothScrollTo(position * (VIDEO_ITEM_WIDTH + VIDEO_ITEM_DIVIDER_WIDTH) + VIDEO_ITEM_WIDTH / 2 + VIDEO_ITEM_DIVIDER_WIDTH - Variables.screenWidthForPortrait / 2, 0);

        }
    }

    /**
     * Called with the index and item that became selected, by a tap or by selectNext.
     */
    public interface OnVideoItemClickListener {
        void onClick(int index, ShortVideoItem item);
    }

    /**
     * Holds the views of one item and switches it between the playing and idle looks.
     */
    private class ViewHolder {
        public RelativeLayout contentLayout;
        public AutoAttachRecyclingImageView coverView;
        public ImageView playIcon;
        public View playingStatusBorder;
        public ImageView playingStatusIcon;
        public AnimationDrawable animationDrawable;
        public View blackCoverView;
        public TextView totalTimeView;

        /**
         * Hides the play icon and dark cover, shows the border and status icon, and starts its
         * animation.
         */
        public void performSelectStatus() {
            playIcon.setVisibility(View.GONE);
            blackCoverView.setVisibility(View.GONE);
            playingStatusBorder.setVisibility(View.VISIBLE);
            playingStatusIcon.setVisibility(View.VISIBLE);
            animationDrawable.start();
        }

        /**
         * Reverses the select look and stops the status animation.
         */
        public void performUnselectStatus() {
            playIcon.setVisibility(View.VISIBLE);
            blackCoverView.setVisibility(View.VISIBLE);
            playingStatusBorder.setVisibility(View.GONE);
            playingStatusIcon.setVisibility(View.GONE);
            animationDrawable.stop();
        }
    }
}
