/*
 * Shows a school page's friend list as rows, each with a round avatar and a nickname. The base
 * adapter supplies the items, the context and the holder lifecycle. This class only names the row
 * layout and builds a MyHolder for each created view. That holder's setData2View fills one row
 * from the item at its position. Avatars load through Glide with a circle crop, and names pass
 * through StringUtils before display.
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
import com.obvadex.renren.android.campuslibrary.beans.PageUnivDetailBean;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;

/**
 * 好友列表
 */
public class CampusLibraryMainFriendAdapter extends BaseRecycleViewAdapter<PageUnivDetailBean.FriendsInfoBean.FriendListBean, CampusLibraryMainFriendAdapter.MyHolder> {
    public CampusLibraryMainFriendAdapter(Context context) {
        super(context);
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new MyHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        // The same layout is returned for every viewType, so all rows share one holder type.
        return R.layout.item_campus_library_main_friends;
    }

    class MyHolder extends BaseViewHolder {
        @BindView(R.id.cl_item_campus_library_main_friends)
        ConstraintLayout clItemCampusLibraryMainFriends;
        @BindView(R.id.iv_item_campus_library_main_friends_avatar)
        ImageView ivItemCampusLibraryMainFriendsAvatar;
        @BindView(R.id.tv_item_campus_library_main_friends_name)
        TextView tvItemCampusLibraryMainFriendsName;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            PageUnivDetailBean.FriendsInfoBean.FriendListBean friendListBean = getItem(position);
            // Rows without userInfo are cleared, because headUrl and nickName are read from
            // userInfo.
            if (null == friendListBean.userInfo) {
                // Clearing the Glide target cancels any pending load for this recycled view and
                // removes an avatar left from an earlier row.
                Glide.with(context).clear(ivItemCampusLibraryMainFriendsAvatar);
                tvItemCampusLibraryMainFriendsName.setText("");
                return;
            }
            // RequestOptions with CircleCrop makes the loaded image round before it is placed in
            // the view.
            Glide.with(context).load(friendListBean.userInfo.headUrl).apply(new RequestOptions().transform(new CircleCrop())).into(ivItemCampusLibraryMainFriendsAvatar);
            tvItemCampusLibraryMainFriendsName.setText(StringUtils.instance().formartEmptyString(friendListBean.userInfo.nickName));
        }
    }
}
