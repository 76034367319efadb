/*
 * Fills the nested list of friends inside one university row. Each row shows a circular avatar,
 * the name with an optional verified icon, the enrollment year and a button reading 加好友 or 聊天.
 * Button taps reach onItemClickListener as type 2 for existing friends and type 1 otherwise. The
 * outer adapter turns those types into chat and add-friend requests.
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
import com.obvadex.renren.android.campuslibrary.beans.ResponseMajorDetailsClassListBean;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;

public class CampusLibraryMajorDetailsFindClassFriendListAdapter extends BaseRecycleViewAdapter<ResponseMajorDetailsClassListBean.UniversityInfoBeanX.FriendListBeanX, CampusLibraryMajorDetailsFindClassFriendListAdapter.MyHolder> {

    public CampusLibraryMajorDetailsFindClassFriendListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_campus_library_majors_details_find_class_friend_list;
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View itemView, int viewType) {
        return new MyHolder(itemView);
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
            ResponseMajorDetailsClassListBean.UniversityInfoBeanX.FriendListBeanX bean = getItem(position);
            // The non-friend text and background are set first and replaced only for friends, so a
            // recycled holder never keeps the previous row's button state.
            tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow.setText("加好友");
            tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow.setBackgroundResource(R.drawable.focus_select);
            if(bean.isFriends){
                tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow.setText("聊天");
                tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow.setBackgroundResource(R.drawable.newfriends_unselect);
            }

            // The end drawable is cleared first, and the verified icon is added only when
            // identityStatus equals exactly 1.
            tvItemCampusLibraryMajorDetailsFindClassFriendName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (bean.identityStatus == 1) {
                tvItemCampusLibraryMajorDetailsFindClassFriendName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_campus_library_is_authentication, 0);
            }
            // Avatar, name and year are set when userInfo is present, and cleared otherwise.
            if (bean.userInfo != null) {
                // circleCrop makes the avatar round.
                Glide.with(context).load(bean.userInfo.headUrl).apply(new RequestOptions().circleCrop()).into(ivItemCampusLibraryMajorDetailsFindClassFriendAvatar);
                tvItemCampusLibraryMajorDetailsFindClassFriendName.setText(StringUtils.instance().formartEmptyString(bean.userInfo.nickName));
                // The year is shown with a 届 suffix, so an enrollYear of 2015 shows "2015届".
                tvItemCampusLibraryMajorDetailsFindClassFriendFromYear.setText(bean.enrollYear + "届");
            } else {
                // Clearing cancels any pending load and removes the image a recycled holder may
                // still show from an earlier friend.
                Glide.with(context).clear(ivItemCampusLibraryMajorDetailsFindClassFriendAvatar);
                tvItemCampusLibraryMajorDetailsFindClassFriendName.setText("");
                tvItemCampusLibraryMajorDetailsFindClassFriendFromYear.setText("");
            }

            // isFriends is read again at tap time from the bean captured at bind time, so an
            // already-friend tap sends type 2 and any other tap sends type 1, both with this
            // friend's position.
            tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow.setOnClickListener(v -> {
                if(bean.isFriends){
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(bean, position, 2);
                    }
                }else {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(bean, position, 1);
                    }
                }
            });
        }
    }
}
