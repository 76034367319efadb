/*
 * Fills the outer list of the major-details screen, where each row shows a university title and
 * that university's friends in a nested list run by
 * CampusLibraryMajorDetailsFindClassFriendListAdapter. Each bind builds a fresh nested adapter and
 * sends its clicks on: type 0 opens the personal page, type 1 goes to onAddFriend and type 2 goes
 * to onStartChatActivity. The row's own "change batch" and "look all" taps go to
 * onItemClickListener with types 1 and 2. setData swaps one row's friend list and redraws every
 * row.
 */
package com.obvadex.renren.android.campuslibrary.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.beans.ResponseMajorDetailsClassListBean;
import com.obvadex.renren.android.campuslibrary.fragments.SchoolMateFriendListBean;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;

public class CampusLibraryMajorDetailsFindClassFriendAdapter extends BaseRecycleViewAdapter<ResponseMajorDetailsClassListBean.UniversityInfoBeanX, CampusLibraryMajorDetailsFindClassFriendAdapter.MyHolder> {
    /**
     * Receives the add-friend and chat requests from the nested lists; while it is null, those
     * taps do nothing.
     */
    private OnAddFriendClickListener onAddFriendClickListener;

    public CampusLibraryMajorDetailsFindClassFriendAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_campus_library_majors_details_find_class_friends;
    }


    @Override
    public MyHolder onCreateDefaultViewHolder(View itemView, int viewType) {
        return new MyHolder(itemView);
    }

    class MyHolder extends BaseViewHolder {

        @BindView(R.id.tv_item_campus_library_major_details_find_class_friends_list_title)
        TextView tvItemCampusLibraryMajorDetailsFindClassFriendsListTitle;
        @BindView(R.id.tv_item_campus_library_major_details_find_class_friends_list_change_batches)
        TextView tvItemCampusLibraryMajorDetailsFindClassFriendsListChangeBatches;
        @BindView(R.id.tv_item_campus_library_major_details_find_class_friends_list)
        RecyclerView tvItemCampusLibraryMajorDetailsFindClassFriendsList;
        @BindView(R.id.tv_item_campus_library_major_details_find_class_friends_list_look_all)
        TextView tvItemCampusLibraryMajorDetailsFindClassFriendsListLookAll;
        @BindView(R.id.tv_item_campus_library_major_details_find_class_friends_list_line)
        View tvItemCampusLibraryMajorDetailsFindClassFriendsListLine;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(final int position) {
            ResponseMajorDetailsClassListBean.UniversityInfoBeanX bean = getItem(position);
            // The nested list is made non-focusable and disabled on each bind before its layout
            // manager is replaced.
            tvItemCampusLibraryMajorDetailsFindClassFriendsList.setFocusable(false);
            tvItemCampusLibraryMajorDetailsFindClassFriendsList.setEnabled(false);
            tvItemCampusLibraryMajorDetailsFindClassFriendsList.setLayoutManager(new LinearLayoutManager(context));
            // Title, change-batch button and divider are made visible first, because a recycled
            // holder may still have them hidden from an earlier row with no friends.
            tvItemCampusLibraryMajorDetailsFindClassFriendsListTitle.setVisibility(View.VISIBLE);
            tvItemCampusLibraryMajorDetailsFindClassFriendsListChangeBatches.setVisibility(View.VISIBLE);
            tvItemCampusLibraryMajorDetailsFindClassFriendsListLine.setVisibility(View.VISIBLE);
            // For a row whose friend list counts as empty, the header parts are hidden again,
            // while the nested list still gets an adapter below.
            if (ListUtils.isEmpty(bean.friendList)) {
                tvItemCampusLibraryMajorDetailsFindClassFriendsListTitle.setVisibility(View.GONE);
                tvItemCampusLibraryMajorDetailsFindClassFriendsListChangeBatches.setVisibility(View.GONE);
                tvItemCampusLibraryMajorDetailsFindClassFriendsListLine.setVisibility(View.GONE);
            }
            // A new nested adapter is created on every bind, so its click lambda captures this
            // row's position and the friend list of the current bean.
            CampusLibraryMajorDetailsFindClassFriendListAdapter friendListAdapter = new CampusLibraryMajorDetailsFindClassFriendListAdapter(context);
            tvItemCampusLibraryMajorDetailsFindClassFriendsList.setAdapter(friendListAdapter);
            friendListAdapter.setData(bean.friendList);
            // For example, tapping 加好友 in the third friend of row 1 arrives here as type 1 with
            // childPosition 2, and the listener is called with that friend's isFollow, userId, 1
            // and 2.
            friendListAdapter.setOnItemClickListener((item, childPosition, type) -> {
                if (type == 0) {
                    //跳转个人主页
                    PersonalActivity.startPersonalActivity(context, item.userId, item.userInfo == null ? null : item.userInfo.nickName,
                            item.userInfo == null ? null : item.userInfo.headUrl);
                } else if (type == 1) {
                    //加好友
                    if (onAddFriendClickListener != null) {
                        // The listener receives isFollow rather than isFriends, together with the
                        // outer row index and the friend's index within the row.
                        onAddFriendClickListener.onAddFriend(item.isFollow, item.userId, position, childPosition);
                    }
                } else if (type == 2) {
                    //聊天
                    if (onAddFriendClickListener != null && item.userInfo != null) {
                        // Chat is only requested when userInfo exists, because the nickname is
                        // read from it.
                        onAddFriendClickListener.onStartChatActivity(item.userId, item.userInfo.nickName, position, childPosition);
                    }
                }
            });
            // The title is blanked first so that a recycled holder does not keep the previous
            // university's name when universityInfo is null.
            tvItemCampusLibraryMajorDetailsFindClassFriendsListTitle.setText("");
            if (bean.universityInfo != null) {
                tvItemCampusLibraryMajorDetailsFindClassFriendsListTitle.setText(StringUtils.instance().formartEmptyString(bean.universityInfo.universityName));
            }

            // Type 1 reports the change-batch tap with this row's bean and position as captured at
            // bind time.
            tvItemCampusLibraryMajorDetailsFindClassFriendsListChangeBatches.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(bean, position, 1);
                }
            });


            //查看全部xx位校友
            tvItemCampusLibraryMajorDetailsFindClassFriendsListLookAll.setText("查看全部" + bean.friendCount + "位校友");
            // Type 2 reports the look-all tap with this row's bean and position.
            tvItemCampusLibraryMajorDetailsFindClassFriendsListLookAll.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(bean, position, 2);
                }
            });

            // The look-all link is hidden by default and shown only when friendCount is over 5, so
            // a count of 5 keeps it hidden and 6 shows "查看全部6位校友".
            tvItemCampusLibraryMajorDetailsFindClassFriendsListLookAll.setVisibility(View.GONE);
            //超过5个，显示查看全部
            if (bean.friendCount > 5) {
                tvItemCampusLibraryMajorDetailsFindClassFriendsListLookAll.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces the friend list of the row at position with the given schoolMateList, then redraws
     * all rows, which rebuilds the nested adapters. Nothing happens while the adapter holds no
     * data, and position must be a valid row index.
     */
    public void setData(SchoolMateFriendListBean schoolMateFriendListBean, int position) {
        if (ListUtils.isEmpty(data)) {
            return;
        }
        ResponseMajorDetailsClassListBean.UniversityInfoBeanX bean = getItem(position);
        bean.friendList = schoolMateFriendListBean.schoolMateList;
        notifyDataSetChanged();
    }

    /**
     * 刷新好友状态
     *
     * @param isFriends
     * @param position
     * @param childPosition
     */
    public void refreshItemIsFriendStatus(boolean isFriends, int position, int childPosition) {
        // Redraws every row, so each nested friend button is rebuilt from the current state of its
        // bean.
        notifyDataSetChanged();
    }

    public void setOnAddFriendClickListener(OnAddFriendClickListener onAddFriendClickListener) {
        this.onAddFriendClickListener = onAddFriendClickListener;
    }

    /**
     * Callbacks for the nested friend buttons, where position is the outer university row and
     * childPosition is the friend's index inside that row's list.
     */
    public interface OnAddFriendClickListener {

        void onAddFriend(boolean isFollow, long userId, int position, int childPosition);

        void onStartChatActivity(long userId, String userName, int position, int childPosition);
    }

}
