/*
 * Shows a list of admin entries as swipeable rows, each with an avatar, a name and a swipe menu of
 * permission actions. The adapter supplies only the row layout and the holder, and the per-row
 * work happens in setData2View. One adapter-wide flag decides whether the menu actions appear;
 * setIsAuthor changes it and rebinds the rows. Row taps and the confirm action go out through the
 * inherited item click listener, told apart by the third argument: 0 for a row tap and 1 for
 * confirm.
 */
package com.obvadex.renren.android.campuslibrary.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.beans.ResponseAdminListBean;
import com.obvadex.renren.android.campuslibrary.views.SwipeMenuLayout;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;

public class CampusLibrarySchoolMainManagerAdminListAdapter extends BaseRecycleViewAdapter<ResponseAdminListBean.AdminListBean, CampusLibrarySchoolMainManagerAdminListAdapter.MyHolder> {


    /**
     * Read at bind time and again inside the click and close callbacks, so a change made through
     * setIsAuthor also reaches callbacks of rows bound earlier. It is false by default, which
     * hides the permission actions until it is set.
     */
    private boolean isAuthor;//是否是馆长

    public CampusLibrarySchoolMainManagerAdminListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View itemView, int viewType) {
        return new MyHolder(itemView);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_campus_library_school_manager_admin_list;
    }

    /**
     * notifyDataSetChanged is needed because visibility is set only inside setData2View. Without
     * it, rows already on screen would keep the menu state of the old flag until they were
     * rebound.
     */
    public void setIsAuthor(boolean isAuthor) {
        this.isAuthor = isAuthor;
        notifyDataSetChanged();
    }


    class MyHolder extends BaseViewHolder {
        @BindView(R.id.sml_item_campus_library_school_manager_admin_list)
        SwipeMenuLayout smlItemCampusLibrarySchoolManagerAdminList;
        @BindView(R.id.iv_item_campus_library_school_manager_admin_list_avatar)
        ImageView ivItemCampusLibrarySchoolManagerAdminListAvatar;
        @BindView(R.id.tv_item_campus_library_school_manager_admin_list_name)
        TextView tvItemCampusLibrarySchoolManagerAdminListName;
        @BindView(R.id.rl_item_campus_library_school_manager_admin_list)
        RelativeLayout rlItemCampusLibrarySchoolManagerAdminList;
        @BindView(R.id.tv_item_campus_library_school_manager_admin_list_swipe_change_permission)
        TextView tvItemCampusLibrarySchoolManagerAdminListSwipeChangePermission;
        @BindView(R.id.tv_item_campus_library_school_manager_admin_list_swipe_cancel_permission)
        TextView tvItemCampusLibrarySchoolManagerAdminListSwipeCancelPermission;
        @BindView(R.id.tv_item_campus_library_school_manager_admin_list_swipe_cancel_permission_commit)
        TextView tvItemCampusLibrarySchoolManagerAdminListSwipeCancelPermissionCommit;

        public MyHolder(View itemView) {
            super(itemView);
        }

        /**
         * Each call resets every piece of row state it touches, because a holder is reused for
         * other positions. It also replaces all listeners, so none of them keeps a previous item.
         */
        @Override
        public void setData2View(int position) {
            ResponseAdminListBean.AdminListBean adminListBean = getItem(position);
            // Sets the default state: change and cancel visible, confirm hidden. For example, with
            // isAuthor false the block below hides the other two as well, so no action shows in
            // the menu.
            tvItemCampusLibrarySchoolManagerAdminListSwipeChangePermission.setVisibility(View.VISIBLE);
            tvItemCampusLibrarySchoolManagerAdminListSwipeCancelPermission.setVisibility(View.VISIBLE);
            tvItemCampusLibrarySchoolManagerAdminListSwipeCancelPermissionCommit.setVisibility(View.GONE);
            if (!isAuthor){
                tvItemCampusLibrarySchoolManagerAdminListSwipeCancelPermission.setVisibility(View.GONE);
                tvItemCampusLibrarySchoolManagerAdminListSwipeChangePermission.setVisibility(View.GONE);
            }
            // Clears every compound drawable on the name; nothing below adds one back, so admin
            // names show no icon.
            tvItemCampusLibrarySchoolManagerAdminListName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            int isIdentityUser = adminListBean.isIdentityUser;
            // First step of a two-step action: tapping cancel swaps both actions for the confirm
            // view, and only a tap on that view reports the item. The check reads the current
            // flag, not the value it had at bind time.
            tvItemCampusLibrarySchoolManagerAdminListSwipeCancelPermission.setOnClickListener(v -> {
                if (isAuthor){
                    tvItemCampusLibrarySchoolManagerAdminListSwipeChangePermission.setVisibility(View.GONE);
                    tvItemCampusLibrarySchoolManagerAdminListSwipeCancelPermission.setVisibility(View.GONE);
                    tvItemCampusLibrarySchoolManagerAdminListSwipeCancelPermissionCommit.setVisibility(View.VISIBLE);
                }
            });
            // Reports a plain row tap with code 0. The item and position are the ones captured
            // during this bind.
            rlItemCampusLibrarySchoolManagerAdminList.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(adminListBean, position, 0);
                }
            });
            // Closing the swipe menu undoes the first step, so a row that is reopened shows change
            // and cancel again instead of a pending confirm. Opening the menu does nothing.
            smlItemCampusLibrarySchoolManagerAdminList.setOnSmoothOpenOrCloseListener(new SwipeMenuLayout.OnSmoothOpenOrCloseListener() {
                @Override
                public void onSmoothOpen() {

                }

                @Override
                public void onSmoothClose() {
                    if (isAuthor){
                        tvItemCampusLibrarySchoolManagerAdminListSwipeChangePermission.setVisibility(View.VISIBLE);
                        tvItemCampusLibrarySchoolManagerAdminListSwipeCancelPermission.setVisibility(View.VISIBLE);
                        tvItemCampusLibrarySchoolManagerAdminListSwipeCancelPermissionCommit.setVisibility(View.GONE);
                    }
                }
            });
            // Code 1 marks the confirmed cancel; what happens to the item is left to the listener.
            tvItemCampusLibrarySchoolManagerAdminListSwipeCancelPermissionCommit.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(adminListBean, position, 1);
                }
            });
            // With a null userInfo the avatar and name are cleared in this bind.
            if (adminListBean.userInfo != null) {
                // CircleCrop crops the loaded avatar into a circle.
                Glide.with(context).load(adminListBean.userInfo.headUrl).apply(new RequestOptions().transform(new CircleCrop())).into(ivItemCampusLibrarySchoolManagerAdminListAvatar);
                tvItemCampusLibrarySchoolManagerAdminListName.setText(StringUtils.instance().formartEmptyString(adminListBean.userInfo.nickName));
            } else {
                // Clearing the Glide request for this view stops a load started for the holder's
                // previous item from landing in this row after the image has been removed.
                Glide.with(context).clear(ivItemCampusLibrarySchoolManagerAdminListAvatar);
                ivItemCampusLibrarySchoolManagerAdminListAvatar.setImageDrawable(null);
                tvItemCampusLibrarySchoolManagerAdminListName.setText("");
            }

        }
    }


}
