/*
 * Shows avatar images as circle-cropped pictures, of which at most one can be selected. The
 * selection is kept in each item's isCheck flag inside the adapter's data list, not in the views.
 * Binding reads that flag to draw a highlight ring and a check mark. A click flips the flag,
 * clears the other items first when selecting, and reports to the listener with code 1 for select
 * or 2 for deselect. It then redraws every row so the old and new highlights both update.
 */
package com.obvadex.renren.android.login.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.login.bean.ResponseAuthenticationBean;

public class AuthenticationByAvatarListAdapter extends BaseRecycleViewAdapter<ResponseAuthenticationBean.ConfusedHeadDataBean.HeadListBean, AuthenticationByAvatarListAdapter.MyHolder> {
    public AuthenticationByAvatarListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View itemView, int viewType) {
        return new MyHolder(itemView);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_authentication_avatar;
    }

    class MyHolder extends BaseViewHolder {
        @BindView(R.id.rl_item_authentication_avatar)
        ConstraintLayout rlItemAuthenticationAvatar;
        @BindView(R.id.iv_item_authentication_avatar_background)
        ImageView ivItemAuthenticationAvatarBackground;
        @BindView(R.id.iv_item_authentication_avatar_avatar)
        ImageView ivItemAuthenticationAvatarAvatar;
        @BindView(R.id.iv_item_authentication_avatar_is_check)
        ImageView ivItemAuthenticationAvatarIsCheck;

        MyHolder(View itemView) {
            super(itemView);
        }

        /**
         * Binds the item at position: loads its head_url into the avatar view with a circular
         * crop, then applies the checked or unchecked look.
         */
        @Override
        public void setData2View(int position) {
            ResponseAuthenticationBean.ConfusedHeadDataBean.HeadListBean headListBean = getItem(position);
            Glide.with(context).load(headListBean.head_url).apply(new RequestOptions().circleCrop()).into(ivItemAuthenticationAvatarAvatar);
            // The row is reset to transparent with no check mark before the flag is read.
            // Otherwise a row last drawn as checked would keep its ring when bound to an unchecked
            // item.
            ivItemAuthenticationAvatarBackground.setBackgroundColor(Color.TRANSPARENT);
            ivItemAuthenticationAvatarIsCheck.setVisibility(View.GONE);
            if (headListBean.isCheck) {
                ivItemAuthenticationAvatarBackground.setBackground(context.getResources().getDrawable(R.drawable.circle_7900ff));
                ivItemAuthenticationAvatarIsCheck.setVisibility(View.VISIBLE);
            }
            // Clicks are taken on the background image behind the avatar. The lambda keeps this
            // binding's item and position.
            ivItemAuthenticationAvatarBackground.setOnClickListener(v -> {
                // Tapping the already selected avatar deselects it and reports code 2.
                if (headListBean.isCheck) {
                    if (onItemClickListener != null) {
                        headListBean.isCheck = false;
                        onItemClickListener.onItemClick(headListBean, position, 2);
                    }
                    // The whole list is redrawn rather than one row, because the flags of other
                    // rows may have changed too.
                    notifyDataSetChanged();
                    return;
                }
                // Every flag is cleared before this one is set, so at most one avatar stays
                // checked. For example, with item 0 checked, tapping item 2 clears item 0 and then
                // checks item 2.
                clearCheckAll();
                if (onItemClickListener != null) {
                    headListBean.isCheck = true;
                    onItemClickListener.onItemClick(headListBean, position, 1);
                }
                notifyDataSetChanged();
            });
        }
    }

    /**
     * 取消所有的选中
     */
    private void clearCheckAll() {
        // When ListUtils reports the data as empty, there is nothing to clear.
        if (ListUtils.isEmpty(data)) {
            return;
        }
        for (ResponseAuthenticationBean.ConfusedHeadDataBean.HeadListBean datum : data) {
            datum.isCheck = false;
        }
    }
}
