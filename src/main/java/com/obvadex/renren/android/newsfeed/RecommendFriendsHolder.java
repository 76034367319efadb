/*
 * Caches the views of a recommended-friends feed row: the constructor looks up the horizontal
 * list, label text, more icon and delete icon by id once, so callers can reuse them.
 */
package com.obvadex.renren.android.newsfeed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.at.view.HListView;

public class RecommendFriendsHolder {
    public HListView hListView;
    public TextView plugText;//推荐好友的标签文字
    public ImageView moreIcon;
    public ImageView deleteIcon;


    /**
     * convertView must contain all four ids; any missing one leaves its field null.
     */
    public RecommendFriendsHolder(View convertView) {
        hListView = (HListView) convertView.findViewById(R.id.recommendFriendList);
        plugText = (TextView) convertView.findViewById(R.id.plug_bar_text);
        moreIcon = (ImageView) convertView.findViewById(R.id.newsfeed_recommend_friend_more);
        deleteIcon = (ImageView)convertView.findViewById(R.id.deleteIcon);
    }
}
