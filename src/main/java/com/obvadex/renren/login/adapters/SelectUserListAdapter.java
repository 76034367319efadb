/*
 * Shows a list of friend candidates, one row per SelectUserListBean.FriendsBean, and lets the user
 * tick one of them. Each bind copies the avatar, name, id and network text into the row and
 * chooses the check icon from the item's isCheck and isOldCheck flags. A tap on the icon changes
 * isCheck on the data item itself, so the selection lives in the shared data list and not in the
 * views. A tap that selects first clears every item through resetAllCheck, reports the item to the
 * listener and redraws the whole list.
 */
package com.obvadex.renren.login.adapters;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.R;
import com.obvadex.renren.common.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.common.adapters.BaseViewHolder;
import com.obvadex.renren.login.beans.SelectUserListBean;

public class SelectUserListAdapter extends BaseRecycleViewAdapter<SelectUserListBean.FriendsBean, SelectUserListAdapter.MyHolder> {
    public SelectUserListAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View view) {
        return new MyHolder(view);
    }

    @Override
    public int getItemLayout() {
        // Every row is inflated from this layout, so it must contain each id that MyHolder binds.
        return R.layout.renrenwang_item_select_user_list;
    }

    class MyHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_select_user_list_avatar)
        ImageView ivItemSelectUserListAvatar;
        @BindView(R.id.tv_item_select_user_list_name)
        TextView tvItemSelectUserListName;
        @BindView(R.id.tv_item_select_user_list_id)
        TextView tvItemSelectUserListId;
        @BindView(R.id.tv_item_select_user_list_school)
        TextView tvItemSelectUserListSchool;
        @BindView(R.id.iv_item_select_user_list_is_check)
        ImageView ivItemSelectUserListIsCheck;
        @BindView(R.id.v_item_select_user_list_line)
        View vItemSelectUserListLine;
        @BindView(R.id.cl_item_select_user_list)
        ConstraintLayout clItemSelectUserList;
        @BindView(R.id.tv_item_select_user_list_name_is_old_check)
        TextView tvItemSelectUserListNameIsOldCheck;

        public MyHolder(View itemView) {
            super(itemView);

        }

        /**
         * Every view is first set to its default state and then changed by the item's flags.
         * Without this, a recycled row would keep what the previous item set.
         */
        @Override
        public void setData2View(int position) {
            SelectUserListBean.FriendsBean item = getItem(position);
            //分割线，第一条数据不需要显示
            vItemSelectUserListLine.setVisibility(View.VISIBLE);
            // The divider is hidden only on the row at position 0. Every other row shows it.
            if (position == 0) {
                vItemSelectUserListLine.setVisibility(View.GONE);
            }
            //头像
            ImageLoaderOptions loaderOptions = new ImageLoaderOptions.Builder(ivItemSelectUserListAvatar, item.head_url)
                    .placeholder(R.drawable.icon_renrenwang_recall_default_avatar)
                    .error(R.drawable.icon_renrenwang_recall_default_avatar)
                    .isCircle()
                    .build();
            // The default avatar is shown while head_url loads and also if loading fails. The
            // image is cropped to a circle.
            ImageLoaderManager.instance().showImage(context, loaderOptions);
            //昵称
            tvItemSelectUserListName.setText(StringUtils.instance().formartEmptyString(item.user_name));
            //用户ID
            tvItemSelectUserListId.setText(StringUtils.instance().formartEmptyString(String.valueOf(item.user_id)));
            //学校
            tvItemSelectUserListSchool.setText(StringUtils.instance().formartEmptyString(String.valueOf(item.network)));
            //是否选中
            ivItemSelectUserListIsCheck.setImageResource(R.drawable.icon_renrenwang_recall_user_list_uncheck);
            // An item with isCheck set shows the checked icon instead of the unchecked default.
            if (item.isCheck) {
                ivItemSelectUserListIsCheck.setImageResource(R.drawable.icon_renrenwang_recall_user_list_check);
            }
            tvItemSelectUserListNameIsOldCheck.setVisibility(View.GONE);
            // isOldCheck overrides the icon whatever isCheck says, and it also shows the marker
            // text.
            if (item.isOldCheck) {
                tvItemSelectUserListNameIsOldCheck.setVisibility(View.VISIBLE);
                ivItemSelectUserListIsCheck.setImageResource(R.drawable.icon_renrenwang_recall_user_list_old_check);
            }

            // The listener captures item and position from this bind, so a tap acts on the item
            // that was bound at that moment.
            ivItemSelectUserListIsCheck.setOnClickListener(view -> {
                // Old-checked items cannot be toggled. The tap is ignored, with no listener call
                // and no redraw.
                if (item.isOldCheck) {
                    return;
                }
                // A tap on the checked item unchecks it, which leaves no item selected.
                if (item.isCheck) {
                    item.isCheck = false;
                    ivItemSelectUserListIsCheck.setImageResource(R.drawable.icon_renrenwang_recall_user_list_uncheck);
                    if (onItemClickListener != null) {
                        // Both branches report the same action code 1, so the listener must read
                        // item.isCheck to tell select from deselect.
                        onItemClickListener.onItemClick(item, position, 1);
                    }
                } else {
                    // Clearing every item first means that after this tap only this item has
                    // isCheck set.
                    resetAllCheck();
                    item.isCheck = true;
                    ivItemSelectUserListIsCheck.setImageResource(R.drawable.icon_renrenwang_recall_user_list_check);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(item, position, 1);
                    }
                }
                // Redraws every row so rows whose flags were cleared show the unchecked icon
                // again.
                notifyDataSetChanged();
            });
        }
    }

    /**
     * Sets isCheck to false on every item, including old-checked ones, and leaves isOldCheck as it
     * is. When ListUtils.isEmpty reports the list empty, the loop is skipped, but the list is
     * still redrawn.
     */
    public void resetAllCheck(){
        if (!ListUtils.isEmpty(data)) {
            for (SelectUserListBean.FriendsBean item : data) {
                item.isCheck = false;
            }
        }
        notifyDataSetChanged();
    }
}
