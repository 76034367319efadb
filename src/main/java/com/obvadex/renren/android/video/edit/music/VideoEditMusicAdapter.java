/*
 * Binds music items into a list. The selected item gets a rotating cover, an original-sound toggle
 * and a VideoMusicSeekLayout tied to the shared ShortVideoPlayManager. Clicks on the row or the
 * toggle go through one VideoClickListener per bind. A row click records selectMusicId and sets
 * isClick, then hands the position to IItemClickListener and sets up the seek layout itself. On
 * the next bind of a selected row, isClick tells setView to skip that setup once. The toggle flips
 * sourceSoundOpen on the item, resets the player and rebinds all rows.
 */
package com.obvadex.renren.android.video.edit.music;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.video.editvideoplayer.ShortVideoPlayManager;

import java.util.ArrayList;
import java.util.List;

class VideoEditMusicAdapter extends BaseAdapter {
    private List<VideoMusicItem> musicLists = new ArrayList<>();
    private BaseActivity activity;
    /**
     * musicId of the last clicked row. It is 0 until a row is clicked.
     */
    private int selectMusicId = 0;
    /**
     * True between a row click and the next bind of a selected row. It stops setView from redoing
     * the seek layout setup the click handler already did.
     */
    private boolean isClick = false;

    public VideoEditMusicAdapter(BaseActivity activity) {
        this.activity = activity;
        musicLists.clear();
    }

    private ShortVideoPlayManager shortVideoPlayManager;

    public void setPlayerManager(ShortVideoPlayManager shortVideoPlayManager) {
        this.shortVideoPlayManager = shortVideoPlayManager;
    }

    public void setData(List<VideoMusicItem> list) {
        // A null or empty list is ignored, so the previous items stay on screen.
        if (list == null || list.size() < 1) {
            return;
        }
        musicLists.clear();
        musicLists.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return musicLists.size();
    }

    @Override
    public VideoMusicItem getItem(int position) {
        return musicLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        EditMusicHolder holder;
        if (convertView == null) {
            holder = new EditMusicHolder();
            view = activity.getLayoutInflater().inflate(R.layout.video_edit_music_item, null);
            holder.layout = (FrameLayout) view.findViewById(R.id.music_item_layout);
            holder.musicBg = (RoundedImageView) view.findViewById(R.id.music_bg);
            holder.musicName = (TextView) view.findViewById(R.id.music_name);
            holder.videoOriginalSwitch = (TextView) view.findViewById(R.id.video_original_switch);
            holder.singleName = (TextView) view.findViewById(R.id.singer_name);
            holder.scheduleLayout = (VideoMusicSeekLayout) view.findViewById(R.id.schedule_layout);
            view.setTag(holder);
        } else {
            view = convertView;
            // The holder was attached by setTag when the row was first inflated.
            holder = (EditMusicHolder) convertView.getTag();
        }
        setView(holder, position);
        return view;
    }

    private void setView(EditMusicHolder holder, int position) {
        VideoMusicItem item = getItem(position);
        holder.musicBg.loadImage(item.picUrl);
        holder.musicName.setText(item.musicName);
        holder.musicName.setSelected(true);
        holder.musicName.setFocusable(true);
        holder.singleName.setText(item.author);
        if (item.isSelected) {
            holder.videoOriginalSwitch.setVisibility(View.VISIBLE);
            Animation operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.short_video_music_rotate);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            holder.musicBg.startAnimation(operatingAnim);
            // Holds a color resource id, resolved to a color only after the open/closed branch.
            int color = R.color.white;
            if (item.sourceSoundOpen) {
                color = R.color.flash_chat_watch_seek_bar;
                holder.videoOriginalSwitch.setText("视频原声：开");
            } else {
                holder.videoOriginalSwitch.setText("视频原声：关");
            }
            holder.videoOriginalSwitch.setTextColor(activity.getResources().getColor(color));
            holder.scheduleLayout.setVisibility(View.VISIBLE);

            // Only the row whose id matches the last click is set up again. isClick skips the
            // first rebind after that click, then is cleared.
            if (selectMusicId == item.musicId && !isClick) {
                holder.scheduleLayout.setData(item, shortVideoPlayManager);
                holder.scheduleLayout.setSeekAnimUI(true);
            }
            isClick = false;
        } else {
            // Unselected rows reset the model's seekBarProgress to 0, so reselecting a song starts
            // its seek bar from the beginning.
            item.seekBarProgress = 0;
            holder.musicBg.clearAnimation();
            holder.videoOriginalSwitch.setVisibility(View.GONE);
            holder.scheduleLayout.setVisibility(View.GONE);
        }
        // A new listener is made on every bind because recycled holders move to other positions.
        VideoClickListener videoClickListener = new VideoClickListener(holder, position);
        holder.videoOriginalSwitch.setOnClickListener(videoClickListener);
        holder.layout.setOnClickListener(videoClickListener);
    }

    private class VideoClickListener implements View.OnClickListener {

        private int position = 0;
        private EditMusicHolder holder;

        VideoClickListener(EditMusicHolder holder, int position) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Clicks that Methods.isQuickClick reports as too fast are dropped.
            if (Methods.isQuickClick()) {
                return;
            }
            VideoMusicItem musicItem = getItem(position);
            switch (v.getId()) {
                case R.id.music_item_layout:
                    // A click on a row whose seek layout is already showing (the selected row)
                    // does nothing.
                    if (holder.scheduleLayout.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    selectMusicId = musicItem.musicId;
                    isClick = true;
                    musicItem.seekBarProgress = 0;
                    // iItemClickListener must be set before any row click. It is called before the
                    // seek layout is filled here.
                    iItemClickListener.onItemClick(position);
                    holder.scheduleLayout.setData(musicItem, shortVideoPlayManager);
                    holder.scheduleLayout.setSeekAnimUI(false);
                    break;
                case R.id.video_original_switch:
                    if (musicItem.isSelected) {
                        // The toggle only acts on the selected item. reset receives true when
                        // original sound has just been turned off.
                        musicItem.sourceSoundOpen = !musicItem.sourceSoundOpen;
                        shortVideoPlayManager.reset(!(musicItem.sourceSoundOpen));
                        // Rebinds every row so the toggle text and color show the new state.
                        notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private final class EditMusicHolder {
        RoundedImageView musicBg;
        TextView musicName;
        TextView singleName;
        TextView videoOriginalSwitch;
        FrameLayout layout;
        VideoMusicSeekLayout scheduleLayout;
    }

    /**
     * Receives the position of a clicked row, and only for rows not already expanded.
     */
    private IItemClickListener iItemClickListener;

    interface IItemClickListener {
        void onItemClick(int position);
    }

    public void setIItemClickListener(IItemClickListener iItemClickListener) {
        this.iItemClickListener = iItemClickListener;
    }
}
