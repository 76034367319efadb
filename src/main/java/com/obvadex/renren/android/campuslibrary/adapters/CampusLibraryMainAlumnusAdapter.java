/*
 * Fills each row of an alumni list from ResponseAlumnusBean.SchoolMateListBean items, reusing the
 * friend-list row layout. Avatar, nickname, verified icon and the 加好友/聊天 button work as in the
 * friend list. The second text line depends on the type set with setType: major name, enrollment
 * year or common-friend count. Button taps go to onItemClickListener with code 1 for a non-friend
 * and 2 for a friend, and reFreshItemIsFriendStatus redraws the list once the caller has updated
 * the beans.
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
import com.obvadex.renren.android.campuslibrary.beans.ResponseAlumnusBean;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;

/**
 * 校友数据填充适配器
 *
 */
public class CampusLibraryMainAlumnusAdapter extends BaseRecycleViewAdapter<ResponseAlumnusBean.SchoolMateListBean, CampusLibraryMainAlumnusAdapter.MyHolder> {


    /**
     * 1规定类型：直接显示专业
     * 2同届校友：显示同届校友入学年份
     * 3共同好友：显示共同好友数量
     */
    private int type;

    /**
     * type is not set here, so it starts at 0 until setType is called. With 0, none of the type
     * branches in setData2View runs and the second text line stays empty.
     */
    public CampusLibraryMainAlumnusAdapter(Context context) {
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

            ResponseAlumnusBean.SchoolMateListBean friendListBeanX=getItem(position);

            // The second line and the button are reset on every bind because RecyclerView reuses
            // holders. Without the reset, a row could keep text from the previous item or from a
            // type that has no branch.
            tvItemCampusLibraryMajorDetailsFindClassFriendFromYear.setText("");

            tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow.setText("加好友");
            tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow.setBackgroundResource(R.drawable.focus_select);

            if(friendListBeanX.isFriends){
                tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow.setText("聊天");
                tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow.setBackgroundResource(R.drawable.newfriends_unselect);
            }

            // Zero for all sides drops any earlier compound drawable, so only rows with
            // identityStatus 1 show the verified icon.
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

                /**
                 * 1规定类型：直接显示专业
                 * 2同届校友：显示同届校友入学年份
                 * 3共同好友：显示共同好友数量
                 */
                if(type==1){
                    tvItemCampusLibraryMajorDetailsFindClassFriendFromYear.setText(StringUtils.instance().formartEmptyString(friendListBeanX.majorName));
                }else if(type==2){
                    tvItemCampusLibraryMajorDetailsFindClassFriendFromYear.setText(friendListBeanX.enrollYear+"届");
                }else  if(type==3){
                    // For example, commonFriend 3 gives 3位共同好友. A type outside 1 to 3, or a null
                    // userInfo, leaves the empty text from the reset.
                    tvItemCampusLibraryMajorDetailsFindClassFriendFromYear.setText(friendListBeanX.commonFriend+"位共同好友");
                }


            }else{
                // Cancels any avatar request still pending for this view, so a recycled row cannot
                // receive an earlier item's image.
                Glide.with(context).clear(ivItemCampusLibraryMajorDetailsFindClassFriendAvatar);
                tvItemCampusLibraryMajorDetailsFindClassFriendName.setText("");
            }


            tvItemCampusLibraryMajorDetailsFindClassFriendIsFollow.setOnClickListener(v -> {
                // isFriends is read from the row's bean when the tap happens: code 2 for a friend
                // and code 1 otherwise. No redraw follows the tap.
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
     *
     * @param type
     * 1规定类型：直接显示专业
     * 2同届校友：显示同届校友入学年份
     * 3共同好友：显示共同好友数量
     */
    public void setType(int type) {
        // Only changes the field. Rows already on screen keep their old second line until they are
        // bound again, for example after reFreshItemIsFriendStatus.
        this.type = type;
    }

    public void reFreshItemIsFriendStatus(int position,boolean isFriend){
        // Both arguments are ignored. Every row is rebound from the beans as they are now, using
        // the current type.
        notifyDataSetChanged();
    }
}
