/*
 * Shows FriendInfoBean items as checkable rows, each with a circular avatar, the nickname, a check
 * mark driven by isCheck, and a header that appears where mAleph changes from the item above.
 * setData2View installs a click listener on every row. That listener reports the click through the
 * base adapter's onItemClickListener, flips isCheck in multi-pick mode, and rebinds the whole
 * list. setOnlyCheckOne switches to single-pick mode, which hides the check marks and leaves
 * isCheck unchanged here.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.lib.base.beans.FriendInfoBean;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.R2;

public class CheckFriendListAdapter extends BaseRecycleViewAdapter<FriendInfoBean, CheckFriendListAdapter.MyHolder> {

    /**
     * When this is true, rows hide their check mark and a click only reports action 1.
     */
    private boolean isOnlyCheckOne;

    public CheckFriendListAdapter(Context context) {
        super(context);
    }

    @Override
    public CheckFriendListAdapter.MyHolder onCreateDefaultViewHolder(View inflate, int viewType) {
        return new CheckFriendListAdapter.MyHolder(inflate);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_check_friend_friend_list;
    }

    private int mCheckPosition = -1;


    /**
     * Returns false because each row gets its own click listener in setData2View.
     */
    @Override
    public boolean isSetBaseItemViewClickListener() {
        return false;
    }

    public void setOnlyCheckOne(boolean onlyCheckOne) {
        isOnlyCheckOne = onlyCheckOne;
    }

    class MyHolder extends BaseViewHolder {

        @BindView(R2.id.iv_item_check_friend_friend_list_avatar)
        ImageView ivItemCheckFriendFriendListAvatar;
        @BindView(R2.id.tv_item_check_friend_friend_list_tag)
        TextView tvItemCheckFriendFriendListTag;
        @BindView(R2.id.iv_item_check_friend_friend_list_is_check)
        ImageView ivItemCheckFriendFriendListIsCheck;
        @BindView(R2.id.tv_item_check_friend_friend_list_name)
        TextView tvItemCheckFriendFriendListName;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            if (isOnlyCheckOne) {
                ivItemCheckFriendFriendListIsCheck.setVisibility(View.GONE);
            }
            FriendInfoBean model = getItem(position);
            tvItemCheckFriendFriendListName.setText(model.nickname);

            //加载图片
            ImageLoaderOptions options = new ImageLoaderOptions.
                    Builder(ivItemCheckFriendFriendListAvatar, model.headUrl).
                    isCircle().
                    error(R.drawable.icon_common_default_head).
                    placeholder(R.drawable.icon_common_default_head).
                    build();
            ImageLoaderManager.instance().showImage(context, options);

            // The selected state is cleared before isCheck is applied, because a recycled holder
            // may still show the previous item's check.
            ivItemCheckFriendFriendListIsCheck.setSelected(false);
            if (model.isCheck) {
                ivItemCheckFriendFriendListIsCheck.setSelected(true);
            }

            tvItemCheckFriendFriendListTag.setVisibility(View.GONE);
            if (position == 0) {
                tvItemCheckFriendFriendListTag.setVisibility(View.VISIBLE);
                tvItemCheckFriendFriendListTag.setText(model.mPinYin);
            }

            // A header appears wherever mAleph differs from the item above. With mAleph values A,
            // A, B, headers show at positions 0 and 2, each with that row's mPinYin, so the
            // grouping relies on the list being ordered by mAleph.
            if (position > 0) {
                FriendInfoBean prevModel = getItem(position - 1);
                if (model.mAleph != prevModel.mAleph) {
                    tvItemCheckFriendFriendListTag.setVisibility(View.VISIBLE);
                    tvItemCheckFriendFriendListTag.setText(model.mPinYin);
                }

            }

            // The lambda captures model and position from this bind, and each rebind replaces it
            // with a new listener.
            itemView.setOnClickListener(v -> {

                if (isOnlyCheckOne) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(model, position, 1);
                    }
                } else {
                    // Action 1 means the row was unchecked and is being checked, and action 2
                    // means it was checked and is being cleared. isCheck is flipped afterwards
                    // even when no listener is set.
                    if (!model.isCheck && onItemClickListener != null) {
                        onItemClickListener.onItemClick(model, position, 1);
                    } else if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(model, position, 2);
                    }
                    model.isCheck = !model.isCheck;
                }
                // Rebinding every row redraws the check marks from the updated isCheck values.
                notifyDataSetChanged();

            });
        }
    }
}
