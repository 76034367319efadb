/*
 * Looks up the views of an expandable friends list screen once from a root view: the floating
 * section title with its name, count and arrow, the floating letter title with its grid, expand
 * icon and text, and the right-side letter bar. init must run before any field is read. It also
 * keeps the LayoutParams of both floating title layouts, which must sit in a RelativeLayout for
 * those casts to succeed.
 */
package com.obvadex.renren.android.friends;

import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;

public class ExpandableFriendsListLayoutHolder {

    RelativeLayout mListViewLayout;

    //一级悬浮
    LinearLayout mGroupTitleLayout;
    TextView mGroupTitleText;
    TextView mGroupTitleCount;
    ImageView mGroupTitleArrow;
    //二级悬浮
    LinearLayout mTitleLayout;
    LinearLayout mTitleRightLayout;
    GridView mTitleGridView;
    ImageView mTitleExpandImv;
    TextView mTitleTv;
    ExpandableFirstNameAdapter mGridAdapter;
    MyLetterListView mRightLetterBar;
    RelativeLayout.LayoutParams mGroupTitleLp;
    RelativeLayout.LayoutParams mTitleLp;

    /**
     * Each cast assumes the root's layout defines that id with that view type. A missing title
     * layout makes findViewById return null, so the getLayoutParams calls at the end fail.
     */
    void init(ViewGroup root) {
        mListViewLayout = (RelativeLayout) root.findViewById(R.id.expandable_friend_list_layout);
        //一级组标题
        mGroupTitleLayout = (LinearLayout) root.findViewById(R.id.expandable_friend_group_title_layout);
        mGroupTitleText = (TextView) root.findViewById(R.id.friend_list_group_item_name);
        mGroupTitleCount = (TextView) root.findViewById(R.id.friend_list_group_item_count);
        mGroupTitleArrow = (ImageView) root.findViewById(R.id.friend_list_item_arrow);
        //二级标题
        mTitleLayout = (LinearLayout) root.findViewById(R.id.expandable_friend_child_title_layout);
        mTitleRightLayout = (LinearLayout) root.findViewById(R.id.title_right_layout);
        mTitleExpandImv = (ImageView) root.findViewById(R.id.friend_item_open_icon);
        mTitleGridView = (GridView) root.findViewById(R.id.grid);
        mTitleTv = (TextView) root.findViewById(R.id.textSeparator);
        //右侧字母列表
        mRightLetterBar = (MyLetterListView) root.findViewById(R.id.expandable_friend_letter_bar);

        mGroupTitleLp = (RelativeLayout.LayoutParams)mGroupTitleLayout.getLayoutParams();
        mTitleLp = (RelativeLayout.LayoutParams)mTitleLayout.getLayoutParams();
    }
}
