/*
 * Collects the views of an indexed friend list screen: the list, a floating section title with a
 * grid of name initials, and a right-hand letter bar. initView looks the views up in a root view
 * and passes this holder to the list view, which moves mTitleLayout through mTitleLp while
 * scrolling. initContent has to come after initView, because it uses mTitleGridView and mListView,
 * and it builds the grid adapter on top of the same list adapter.
 */
package com.obvadex.renren.android.friends;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.ui.SearchEditText;
import com.obvadex.renren.android.ui.base.BaseActivity;

/**
 * FriendsList列表中各种带索引的列表的容器
 */
public class CommonFriendListLayoutHolder {
	public CommonFriendListView mListView;
	public SelectedEditText mSelectedEditText;
	public LinearLayout mTitleLayout;
	public LinearLayout mTitleRightLayout;
	public ImageView mTitleExpandImv;
	public GridView mTitleGridView;
	public TextView mTitleTv;
	public RelativeLayout mListViewLayout;
	public MyLetterListView mRightLetterBar;
	public SearchEditText mSearchEditText;
	public CommonFirstNameAdapter mGridAdapter;
	public RelativeLayout.LayoutParams mTitleLp;
	
	/**
	 * These are read from application resources once, when the class loads, so the application
	 * context must already exist. Two of the heights add 2 px to the resource value.
	 */
	public final static int FRIEND_LIST_TITLE_LINE_HEIGHT = (int)RenrenApplication.getContext().getResources().getDimension(R.dimen.friend_list_title_line_height) + 2;
    public final static int FRIEND_LIST_GROUP_TITLE_HEIGHT = (int)RenrenApplication.getContext().getResources().getDimension(R.dimen.friend_list_group_title_height);
    public final static int FRIEND_LIST_TOTAL_TITLE_HEIGHT = (int)RenrenApplication.getContext().getResources().getDimension(R.dimen.friend_list_total_title__height) + 2;

    public void initView(View v) {
    	mListViewLayout = (RelativeLayout) v.findViewById(R.id.common_friend_list_layout);
        mListView = (CommonFriendListView) v.findViewById(R.id.common_friend_list_view);
        mTitleLayout = (LinearLayout) v.findViewById(R.id.common_friend_child_title_layout);
        mTitleRightLayout = (LinearLayout) v.findViewById(R.id.title_right_layout);
        mTitleExpandImv = (ImageView) v.findViewById(R.id.friend_item_open_icon);
        mTitleGridView = (GridView) v.findViewById(R.id.grid);
        mTitleTv = (TextView) v.findViewById(R.id.textSeparator);
        mRightLetterBar = (MyLetterListView) v.findViewById(R.id.common_friend_letter_bar);
        // This is the title's own layout params object. CommonFriendListView changes its top
        // margin to slide the title.
        mTitleLp = (RelativeLayout.LayoutParams)mTitleLayout.getLayoutParams(); 
        mListView.setFriendsListLayoutHolder(this);
    }
    
    public void initContent(BaseActivity context, CommonFriendListAdapter listAdapter) {
    	
    	mGridAdapter = new CommonFirstNameAdapter(context, listAdapter);
    	mTitleGridView.setAdapter(mGridAdapter);
    	mListView.setAdapter(listAdapter);
    }
    
}
