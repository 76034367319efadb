/*
 * Lists classmates found for a major. Each row has an avatar, a nickname, a verification badge,
 * the school name and a button that reads 加好友 or 聊天 depending on friend status. The base adapter
 * owns the items, the context and onItemClickListener. MyHolder.setData2View rebuilds the whole
 * row from its item on every bind, setting defaults first so a recycled row never keeps another
 * item's label, badge or avatar. Button taps go to onItemClickListener with a code for the action,
 * and refreshItemIsFriendStatus asks for the rows to be redrawn.
 */
package com.obvadex.renren.android.campuslibrary.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.beans.ResponseAllMajorClassFriendListBean;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;

/**
 * 圈内朋友adapter
 */
public class CampusLibraryMajorDetailsFindClassAllFriendListAdapter extends BaseRecycleViewAdapter<ResponseAllMajorClassFriendListBean.SchoolMateListBean, CampusLibraryMajorDetailsFindClassAllFriendListAdapter.MyHolder> {
    public CampusLibraryMajorDetailsFindClassAllFriendListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new MyHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_campus_library_majors_details_find_class_friend_list;
    }

    /**
     * 刷新item是否是好友的状态
     *
     * @param isFriend       是否成为好友关系
     * @param position position
     */
    public void refreshItemIsFriendStatus(boolean isFriend, int position) {
        // notifyDataSetChanged rebinds every visible row, so each button is redrawn from its
        // item's isFriends value. The item must already hold the new status for the label to
        // change.
        notifyDataSetChanged();
    }

    class MyHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_campus_library_major_details_find_class_friend_avatar)
        ImageView ivItemCampusLibraryMajorDetailsFindClassFriendAvatar;
        @BindView(R.id.tv_item_campus_library_major_details_find_class_friend_name)
        TextView tvItemCampusLibraryMajorDetailsFindClassFriendName;
        @BindView(R.id.tv_item_campus_library_major_details_find_class_friend_from_year)
        TextView tvItemCampusLibraryMajorDetailsFindClassFriendFromYear;
        @BindView(R.id.tv_item_campus_library_major_details_find_class_friend_is_follow)
        TextView tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow;


        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(final int position) {
            ResponseAllMajorClassFriendListBean.SchoolMateListBean friendListBeanX = getItem(position);
            // The add-friend label and background are the defaults. They are set before the check
            // so that a recycled row that showed 聊天 is reset.
            tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow.setText("加好友");
            tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow.setBackgroundResource(R.drawable.focus_select);
            if (friendListBeanX.isFriends) {
                tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow.setText("聊天");
                tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow.setBackgroundResource(R.drawable.newfriends_unselect);
            }

            // Badges are cleared first for the same reason. Only identityStatus 1 puts the
            // verification icon at the end of the name; any other value leaves none.
            tvItemCampusLibraryMajorDetailsFindClassFriendName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (friendListBeanX.identityStatus == 1) {
                tvItemCampusLibraryMajorDetailsFindClassFriendName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_campus_library_is_authentication, 0);
            }

            // Avatar, name and school text are set when userInfo is present, and cleared otherwise.
            if (null != friendListBeanX.userInfo) {
                Glide.with(context).load(friendListBeanX.userInfo.headUrl).apply(new RequestOptions().circleCrop()).into(ivItemCampusLibraryMajorDetailsFindClassFriendAvatar);
                tvItemCampusLibraryMajorDetailsFindClassFriendName.setText(StringUtils.instance().formartEmptyString(friendListBeanX.userInfo.nickName));
                // schoolName is shown only in this branch, so a row with no userInfo shows no
                // school text even when schoolName is set.
                tvItemCampusLibraryMajorDetailsFindClassFriendFromYear.setText(friendListBeanX.schoolName);
            } else {
                Glide.with(context).clear(ivItemCampusLibraryMajorDetailsFindClassFriendAvatar);
                tvItemCampusLibraryMajorDetailsFindClassFriendName.setText("");
                tvItemCampusLibraryMajorDetailsFindClassFriendFromYear.setText("");
            }
            // The listener captures this item and position and reads isFriends at tap time. A
            // friend sends code 2 and anyone else sends code 1. With no listener set, the tap does
            // nothing.
            tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow.setOnClickListener(v -> {
                //如果已经是好友关系
                if (friendListBeanX.isFriends) {
                    if (null != onItemClickListener) {
                        onItemClickListener.onItemClick(friendListBeanX, position, 2);
                    }
                } else {
                    if (null != onItemClickListener) {
                        onItemClickListener.onItemClick(friendListBeanX, position, 1);
                    }
                }
            });
        }
    }
}
