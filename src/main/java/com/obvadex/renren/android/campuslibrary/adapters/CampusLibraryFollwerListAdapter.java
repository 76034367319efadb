/*
 * RecyclerView adapter listing followers as UserInfoBean items in the shared friend-row layout.
 * MyHolder gets its views through @BindView and the matching ViewBinding class, and setData2View
 * shows a circle-cropped avatar and the nickname.
 */
package com.obvadex.renren.android.campuslibrary.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.beans.UserInfoBean;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;

/**
 * Items are UserInfoBean, and rows are MyHolder.
 */
public class CampusLibraryFollwerListAdapter extends BaseRecycleViewAdapter<UserInfoBean, CampusLibraryFollwerListAdapter.MyHolder> {
    public CampusLibraryFollwerListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new MyHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        // Uses the same row layout and view ids as the class-friend adapter.
        return R.layout.item_campus_library_main_friends;
    }

    class MyHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_campus_library_main_friends_avatar)
        ImageView ivItemCampusLibraryMainFriendsAvatar;
        @BindView(R.id.tv_item_campus_library_main_friends_name)
        TextView tvItemCampusLibraryMainFriendsName;
        @BindView(R.id.cl_item_campus_library_main_friends)
        ConstraintLayout clItemCampusLibraryMainFriends;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            // Despite its name, the local holds a UserInfoBean.
            UserInfoBean friendListBean = getItem(position);
            // A null item leaves the row's views as they were.
            if (friendListBean != null) {
                // The avatar is loaded from headUrl and circle-cropped.
                Glide.with(context)
                        .load(friendListBean.headUrl)
                        .apply(new RequestOptions().transform(new CircleCrop()))
                        .into(ivItemCampusLibraryMainFriendsAvatar);
                tvItemCampusLibraryMainFriendsName.setText(StringUtils.instance().formartEmptyString(friendListBean.nickName));
            }
        }
    }
}
