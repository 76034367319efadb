/*
 * Expandable friends list that keeps two pinned headers above its rows: a group title and, for
 * friend groups, a first-letter title. On each scroll the listener calls `changeGroupTitle` and
 * then `changeChildTitle` with the first visible flat position. These methods look at the packed
 * position of that row and its neighbours, show or hide the pinned layouts held in
 * `mFriendListLayout`, and set a negative top margin so the next header pushes the pinned one up.
 * `setAdapter`, `setAllFriendsListLayoutHolder`, `setFriendsData` and `setOnScrollListener` supply
 * the shared state these methods read.
 */
package com.obvadex.renren.android.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.view.ScrollOverExpandableListView;

public class ExpandableFriendListView extends ScrollOverExpandableListView {
    /** What getPackedPositionGroup/Child answer for a position that is no group/child. */
    private static final int PACKED_POSITION_GROUP_NULL = -1;
    /**
     * -1 is the value `ExpandableListView` returns for the group or child part of a position that
     * has none.
     */
    private static final int PACKED_POSITION_CHILD_NULL = -1;
    Context context;
    //与listview对应的adapter。
    private ExpandableFriendsListAdapter mAdapter;
    /**
     * Set only when the scroll listener given is the friend-specific one. `changeChildTitle` uses
     * it to rebuild the letter title.
     */
    private ExpandableFriendOnscrollListener mScrollListener;
    private ExpandableFriendsDataHolder mFriendsData;
    ExpandableFriendsListLayoutHolder mFriendListLayout;

    public ExpandableFriendListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ExpandableFriendListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpandableFriendListView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 添加必要的属性值等。
     *
     * @param context
     */
    private void init(Context context) {
        // The fading edge, scroll cache, dividers, cache colour hint and group indicator are all
        // turned off.
        this.context = context;
        this.setVerticalFadingEdgeEnabled(false);
        this.setScrollingCacheEnabled(false);
        this.setDividerHeight(0);
        this.setCacheColorHint(0);
        setGroupIndicator(null);
    }

    @Override
	public boolean onTouchEvent(MotionEvent ev) {
        // Each touch restyles the letter title through the adapter. This needs
        // `setAllFriendsListLayoutHolder` to have been called first, or the holder fields are
        // null.
        if(this.mAdapter!=null) {
            this.mAdapter.titleStyle(true, mFriendListLayout.mTitleRightLayout, mFriendListLayout.mTitleLayout, 0);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 重写系统的setAdapter，保存转换后的adapter。
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any adapter given here must be an `ExpandableFriendsListAdapter`, or the cast throws
        // `ClassCastException`.
        mAdapter = (ExpandableFriendsListAdapter) adapter;
        super.setAdapter(adapter);
    }


    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        super.setOnScrollListener(l);
        // The listener is always passed to the base class, but only the friend listener is kept
        // here.
        if (l instanceof ExpandableFriendOnscrollListener) {
            mScrollListener = (ExpandableFriendOnscrollListener) l;
        }
    }

    public void setAllFriendsListLayoutHolder(ExpandableFriendsListLayoutHolder holder) {
        mFriendListLayout = holder;
    }

    public void setFriendsData(ExpandableFriendsDataHolder holder) {
        mFriendsData = holder;
    }

    public void changeGroupTitle(int firstVisibleItem) {
        // Turns the flat position into a packed group/child position so the row kind can be
        // checked.
        long visiablePackedPosition = getExpandableListPosition(firstVisibleItem);
        int visibleType = ExpandableListView.getPackedPositionType(visiablePackedPosition);
        // For a group row, the pinned group title is shown only while that group is expanded. For
        // a child row it is always shown. Any other position, such as a header or footer, hides
        // it.
        if(visibleType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
            int group = ExpandableListView.getPackedPositionGroup(visiablePackedPosition);
            if(isGroupExpanded(group)){
                mFriendListLayout.mGroupTitleLayout.setVisibility(View.VISIBLE);
            }else{
                mFriendListLayout.mGroupTitleLayout.setVisibility(View.GONE);
            }
            updateGroupTitle(group);
        } else if(visibleType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            mFriendListLayout.mGroupTitleLayout.setVisibility(View.VISIBLE);
            int group = ExpandableListView.getPackedPositionGroup(visiablePackedPosition);
            updateGroupTitle(group);
        } else {
            mFriendListLayout.mGroupTitleLayout.setVisibility(View.GONE);
        }
        // 调整group title的上边距
        int top = 0;
        // The flat position of the first attached child view, so that `position - headerPosition`
        // gives the index among the visible views.
        int headerPosition = getPositionForView(getChildAt(0));
        int titlePosition = firstVisibleItem + 1;
        long titlePackedPosition = getExpandableListPosition(titlePosition);
        // The push-up offset applies only when the row after the first visible one is a group
        // header that is currently on screen.
        if((ExpandableListView.getPackedPositionType(titlePackedPosition) == ExpandableListView.PACKED_POSITION_TYPE_GROUP)
                && (titlePosition > headerPosition) && ((titlePosition - headerPosition) < getChildCount())) {
            View nextTitleView = getChildAt(titlePosition-headerPosition);
            final int titleHeight = mFriendListLayout.mGroupTitleLayout.getHeight();
            // When the next group header comes within the title's height of the top, the pinned
            // title moves up by the overlap, and never by more than its full height. With a height
            // of 60 and a next top of 20, top is max(-40, -60), which is -40.
            if (nextTitleView.getTop() < titleHeight) {
                top = Math.max(nextTitleView.getTop() - titleHeight, -titleHeight);
            }
        }
        // Setting the margin is not enough on its own; the parent layout must be laid out again
        // for the offset to show.
        mFriendListLayout.mGroupTitleLp.setMargins(0, top, 0, 0);
        mFriendListLayout.mListViewLayout.requestLayout();
    }

    public void updateGroupTitle(int group) {
        if(mFriendsData != null) {
            final int groupPosition = group;
            // Nothing is updated when there is no data holder or no model for this group index.
            ExpandableFriendGroupModel groupModel = mFriendsData.getGroupModel(group);
            if(groupModel != null) {
                String title = "";
                // A type that matches no case leaves the title as an empty string.
                switch(groupModel.getType()) {
                case ExpandableFriendGroupModel.TYPE_DIS_GROUP:
                    title = context.getResources().getString(R.string.friend_list_dis_group_tag);
                    break;
                case ExpandableFriendGroupModel.TYPE_LBS_GROUP:
                    title = context.getResources().getString(R.string.friend_list_lbs_group_tag);
                    break;
                case ExpandableFriendGroupModel.TYPE_FRIEND:
                    // The friend group title puts the user's name in front of the tag text.
                    title = mFriendsData.getUserName() + context.getResources().getString(R.string.friend_list_friend_group_tag);
                    break;
                case ExpandableFriendGroupModel.TYPE_PUBLIC_ACCOUNT:
                    title = context.getResources().getString(R.string.friend_list_public_account_group_tag);
                    break;
                }
                mFriendListLayout.mGroupTitleText.setText(title);
                // The count shown is the model's stored count, not the number of children it
                // holds.
                String count = String.format(context.getResources().getString(R.string.friend_list_tag_count), groupModel.getCount());
                mFriendListLayout.mGroupTitleCount.setText(count);
                // Tapping the pinned title collapses or expands the group it currently names. The
                // final `groupPosition` copy is captured for the listener.
                mFriendListLayout.mGroupTitleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isGroupExpanded(groupPosition)){
                            collapseGroup(groupPosition);
                        }else{
                            expandGroup(groupPosition);
                        }
                    }
                });
            }
        }
    }

    public void changeChildTitle(int firstVisibleItem) {
        int top = 0;
        // Uses the same visible-index arithmetic as `changeGroupTitle`.
        int headerPosition = getPositionForView(getChildAt(0));
        int nextPosition = firstVisibleItem + 1;
        int nextNextPosition = nextPosition + 1;
        // The row after the first visible one and the row after that are both checked, because
        // either may push the letter title.
        long nextPackedPosition = getExpandableListPosition(nextPosition);
        long nextNextPackedPosition = getExpandableListPosition(nextNextPosition);

        int nextType = ExpandableListView.getPackedPositionType(nextPackedPosition);
        if(nextType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            final int group = ExpandableListView.getPackedPositionGroup(nextPackedPosition);
            final int nextChild = ExpandableListView.getPackedPositionChild(nextPackedPosition);
            // The letter title is used only for groups the data holder marks as friend groups;
            // otherwise it is hidden.
            if(group != PACKED_POSITION_GROUP_NULL && mFriendsData.isFriendItemGroup(group)) {
                // The letter title is first rebuilt for the child index of the next row.
                if(mScrollListener != null) {
                    mScrollListener.generateTitle(nextChild, 0, 0, 0);
                }
                // The push-up logic runs only for children with `viewType` 1 that lie inside the
                // child list.
                if((nextChild != PACKED_POSITION_CHILD_NULL)
                        && (nextChild < mFriendsData.getGroupModel(group).getChildList().size())
                        && mFriendsData.getGroupModel(group).getChildList().get(nextChild).viewType == 1) {
                    if((nextPosition > headerPosition) && ((nextPosition - headerPosition) < getChildCount())) {
                        View nextTitleView = getChildAt(nextPosition-headerPosition);
                        final int titleHeight = CommonFriendListLayoutHolder.FRIEND_LIST_GROUP_TITLE_HEIGHT;
                        final int heightSum = CommonFriendListLayoutHolder.FRIEND_LIST_TOTAL_TITLE_HEIGHT;
                        // A `viewType` 1 row that has reached the group title's height keeps the
                        // letter title visible and rebuilds it. A row still above the combined
                        // height of both titles instead offsets it upward.
                        if (nextTitleView.getTop() <= titleHeight) {
                            mFriendListLayout.mTitleLayout.setVisibility(View.VISIBLE);
                            if(mScrollListener != null) {
                                mScrollListener.generateTitle(nextChild, 0, 0, 0);
                            }
                        } else if (nextTitleView.getTop() < heightSum) {
                            // For example, with a combined height of 100 and a row top of 70, top
                            // becomes -30.
                            top = Math.max(nextTitleView.getTop() - heightSum, -heightSum);
                        }
                    }
                }else{
                    // When the next child is not a `viewType` 1 row, the letter title just stays
                    // visible.
                    mFriendListLayout.mTitleLayout.setVisibility(View.VISIBLE);
                }
                final int nextNextChild = ExpandableListView.getPackedPositionChild(nextNextPackedPosition);
                // A `viewType` 1 row two positions down can also set the offset, and it overrides
                // any value set above.
                if((nextNextChild != PACKED_POSITION_CHILD_NULL)
                        && (nextNextChild < mFriendsData.getGroupModel(group).getChildList().size())
                        && mFriendsData.getGroupModel(group).getChildList().get(nextNextChild).viewType == 1) {
                    if((nextNextPosition > headerPosition) && ((nextNextPosition - headerPosition) < getChildCount())) {
                        View nextTitleView = getChildAt(nextNextPosition-headerPosition);
                        final int heightSum = CommonFriendListLayoutHolder.FRIEND_LIST_TOTAL_TITLE_HEIGHT;
                        if (nextTitleView.getTop() < heightSum) {
                            top = Math.max(nextTitleView.getTop() - heightSum, -heightSum);
                        }
                    }
                }
            }else{
                // A child in a non-friend group hides the letter title.
                mFriendListLayout.mTitleLayout.setVisibility(View.GONE);
            }
        } else if(nextType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
            // A group row next, or a position that is neither group nor child, hides the letter
            // title.
            mFriendListLayout.mTitleLayout.setVisibility(View.GONE);
        } else {
            mFriendListLayout.mTitleLayout.setVisibility(View.GONE);
        }
        // The letter title always sits just below the group title and is moved up by any push-up
        // offset found above.
        mFriendListLayout.mTitleLp.setMargins(0, top + CommonFriendListLayoutHolder.FRIEND_LIST_GROUP_TITLE_HEIGHT, 0, 0);
    }

}
