/*
 * Fills each row of a friend list from AllFriendListBean.FriendListBean items: avatar and nickname
 * from userInfo, the major name, a verified icon when identityStatus is 1, and a button that reads
 * 加好友 or 聊天 depending on isFriends. Taps on the button go to the base adapter's
 * onItemClickListener with code 1 for a non-friend and 2 for a friend; the adapter changes no data
 * itself. After the caller updates a bean, reFreshItemIsFriendStatus redraws the list.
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
import com.obvadex.renren.android.campuslibrary.beans.AllFriendListBean;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;

/**
 * 全部好友数据填充适配器
 *
 */
public class CampusLibraryMainAllFriendAdapter extends BaseRecycleViewAdapter<AllFriendListBean.FriendListBean, CampusLibraryMainAllFriendAdapter.MyHolder> {


    public CampusLibraryMainAllFriendAdapter(Context context) {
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
        public void setData2View(int position) {

            AllFriendListBean.FriendListBean friendListBeanX=getItem(position);

            // Each view that is set only under a condition is reset first, because RecyclerView
            // reuses holders. Otherwise a recycled row could keep the previous item's major text,
            // button state or verified icon.
            tvItemCampusLibraryMajorDetailsFindClassFriendFromYear.setText("");

            tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow.setText("加好友");
            tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow.setBackgroundResource(R.drawable.focus_select);

            if(friendListBeanX.isFriends){
                tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow.setText("聊天");
                tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow.setBackgroundResource(R.drawable.newfriends_unselect);
            }

            // Passing 0 for all four sides removes any compound drawable, so the icon added for
            // identityStatus 1 does not carry over to an unverified row.
            tvItemCampusLibraryMajorDetailsFindClassFriendName.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            if(friendListBeanX.identityStatus==1){
                tvItemCampusLibraryMajorDetailsFindClassFriendName.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_campus_library_is_authentication,0);
            }

            if(friendListBeanX.userInfo!=null) {
                //加载头像
                Glide.with(context).load(friendListBeanX.userInfo.headUrl)
                        .apply(new RequestOptions().circleCrop())
                        .into(ivItemCampusLibraryMajorDetailsFindClassFriendAvatar);
                //设置名称
                tvItemCampusLibraryMajorDetailsFindClassFriendName.setText(StringUtils.instance().formartEmptyString(friendListBeanX.userInfo.nickName));
                // majorName is shown only in this branch; with null userInfo the line stays empty
                // from the reset above.
                tvItemCampusLibraryMajorDetailsFindClassFriendFromYear.setText(StringUtils.instance().formartEmptyString(friendListBeanX.majorName));
            }else{
                // Clearing the Glide request cancels any avatar load still pending for this view.
                // This stops an earlier item's image from landing after the row is rebound without
                // user info.
                Glide.with(context).clear(ivItemCampusLibraryMajorDetailsFindClassFriendAvatar);
                ivItemCampusLibraryMajorDetailsFindClassFriendAvatar.setImageDrawable(null);
                tvItemCampusLibraryMajorDetailsFindClassFriendName.setText("");
            }


            tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow.setOnClickListener(v -> {
                // isFriends is read at tap time from the bean bound to this row: code 2 for an
                // existing friend (button shows 聊天) and code 1 otherwise (加好友). No redraw happens
                // here.
                if(friendListBeanX.isFriends){
                    if(onItemClickListener!=null){
                        onItemClickListener.onItemClick(friendListBeanX,position,2);
                    }
                }else{
                    if(onItemClickListener!=null){
                        onItemClickListener.onItemClick(friendListBeanX,position,1);
                    }
                }
            });

        }

    }



    /**
     * position and isFriend are not used. The method only redraws all rows, which then show
     * whatever isFriends the beans already hold.
     */
    public void reFreshItemIsFriendStatus(int position,boolean isFriend){
        notifyDataSetChanged();
    }


}
