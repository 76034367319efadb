/*
 * Builds one fixed-size text tab per music type name. The tab at currentIndex is drawn white and
 * all others in the video_music_kind color. setCurrentIndex rebinds the list so the highlight
 * moves.
 */
package com.obvadex.renren.android.video.edit.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.at.view.AbsHListView;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Variables;

class VideoEditMusicTypeAdapter extends BaseAdapter {

    private String[] musicTypes;
    private Context context;

    VideoEditMusicTypeAdapter(Context context, String[] musicTypes) {
        this.context = context;
        this.musicTypes = musicTypes;
    }

    /**
     * Rebinds every tab so only the new index is drawn as current.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }

    private int currentIndex = 0;

    @Override
    public int getCount() {
        return musicTypes.length;
    }

    @Override
    public String getItem(int position) {
        return musicTypes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is never reused, so each bind inflates a fresh view.
        View view = mInflater.inflate(R.layout.video_music_type_item, parent, false);
        TextView textView = (TextView) view;
        textView.setText(getItem(position));
        // Each tab is a fifth of the portrait screen width by 45 dip, e.g. 216 px wide on a 1080
        // px screen.
        textView.setLayoutParams(new AbsHListView.LayoutParams(Variables.screenWidthForPortrait / 5, DisplayUtil.dip2px(45)));
        if (position == currentIndex) {
            textView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.video_music_kind));
        }
        return view;
    }
}
