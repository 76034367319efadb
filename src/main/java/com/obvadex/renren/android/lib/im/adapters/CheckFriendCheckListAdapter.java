/*
 * Binds a list of FriendInfoBean items to rows whose only bound content is a circular avatar, plus
 * a spacer view that appears before the first row and no other. The base adapter supplies getItem,
 * context and the row view, while this class names the row layout and builds a MyHolder per row.
 * That holder's setData2View fills the views for one position.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.lib.base.beans.FriendInfoBean;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.R2;

public class CheckFriendCheckListAdapter extends BaseRecycleViewAdapter<FriendInfoBean, CheckFriendCheckListAdapter.MyHolder> {

    public CheckFriendCheckListAdapter(Context context) {
        super(context);
    }

    @Override
    public CheckFriendCheckListAdapter.MyHolder onCreateDefaultViewHolder(View inflate, int viewType) {
        return new CheckFriendCheckListAdapter.MyHolder(inflate);
    }

    @Override
    public int getItemLayout(int viewType) {
        // Every view type shares this one layout, and viewType is ignored.
        return R.layout.item_check_friend_check_list;
    }

    class MyHolder extends BaseViewHolder {

        @BindView(R2.id.iv_item_check_friend_check)
        ImageView ivItemCheckFriendCheck;
        @BindView(R2.id.v_item_check_friend_check_first_space)
        View vItemCheckFriendCheckFirstSpace;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {

            FriendInfoBean model = getItem(position);
            // Holders are reused, so the spacer is hidden first and shown only at position 0;
            // otherwise a holder that once drew row 0 would keep its spacer when it is rebound to,
            // say, row 5.
            vItemCheckFriendCheckFirstSpace.setVisibility(View.GONE);
            if (position == 0) {
                vItemCheckFriendCheckFirstSpace.setVisibility(View.VISIBLE);
            }

            //加载图片
            ImageLoaderOptions options = new ImageLoaderOptions.
                    Builder(ivItemCheckFriendCheck, model.headUrl).
                    isCircle().
                    error(R.drawable.icon_common_default_head).
                    placeholder(R.drawable.icon_common_default_head).
                    build();

            ImageLoaderManager.instance().showImage(context, options);
        }
    }
}
