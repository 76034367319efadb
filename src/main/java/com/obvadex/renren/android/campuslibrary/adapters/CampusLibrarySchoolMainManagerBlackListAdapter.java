/*
 * Shows blacklisted users as swipeable rows with an avatar, a name, an optional verified icon and
 * the time each user was added. Unlike the admin list, this adapter has no permission flag, and
 * every bind makes the swipe actions visible. The cancel action inside the swipe menu takes two
 * steps, cancel and then confirm, and closing the menu resets it. Row taps and confirmed cancels
 * go to the inherited item click listener with the item, its position and a code of 0 or 1.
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
import com.obvadex.base.utils.DateUtils;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.beans.ResponseBlackListBean;
import com.obvadex.renren.android.campuslibrary.views.SwipeMenuLayout;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;

/**
 * Holds no state of its own. All per-row state lives in the views, and setData2View resets it on
 * each bind.
 */
public class CampusLibrarySchoolMainManagerBlackListAdapter extends BaseRecycleViewAdapter<ResponseBlackListBean.BlacklistListBean, CampusLibrarySchoolMainManagerBlackListAdapter.MyHolder> {


    public CampusLibrarySchoolMainManagerBlackListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View itemView, int viewType) {
        return new MyHolder(itemView);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_campus_library_school_manager_black_list;
    }


    class MyHolder extends BaseViewHolder {
        @BindView(R.id.sml_item_campus_library_school_manager_blacklist_list)
        SwipeMenuLayout smlItemCampusLibrarySchoolManagerBlacklistList;
        @BindView(R.id.iv_item_campus_library_school_manager_blacklist_list_avatar)
        ImageView ivItemCampusLibrarySchoolManagerBlacklistListAvatar;
        @BindView(R.id.tv_item_campus_library_school_manager_blacklist_list_name)
        TextView tvItemCampusLibrarySchoolManagerBlacklistListName;
        @BindView(R.id.tv_item_campus_library_school_manager_blacklist_list_from_time)
        TextView tvItemCampusLibrarySchoolManagerBlacklistListFromTime;
        @BindView(R.id.rl_item_campus_library_school_manager_blacklist_list)
        ConstraintLayout rlItemCampusLibrarySchoolManagerBlacklistList;
        @BindView(R.id.tv_item_campus_library_school_manager_blacklist_list_swipe_change_blacklist)
        TextView tvItemCampusLibrarySchoolManagerBlacklistListSwipeChangeBlacklist;
        @BindView(R.id.tv_item_campus_library_school_manager_blacklist_list_swipe_cancel_blacklist)
        TextView tvItemCampusLibrarySchoolManagerBlacklistListSwipeCancelBlacklist;
        @BindView(R.id.tv_item_campus_library_school_manager_blacklist_list_swipe_cancel_blacklist_commit)
        TextView tvItemCampusLibrarySchoolManagerBlacklistListSwipeCancelBlacklistCommit;

        public MyHolder(View itemView) {
            super(itemView);
        }

        /**
         * Each bind first restores the default menu state and the listeners before it loads data,
         * because the holder may still show a pending confirm left over from an earlier position.
         */
        @Override
        public void setData2View(int position) {
            ResponseBlackListBean.BlacklistListBean blacklistListBean = getItem(position);
            // Default menu: change and cancel visible, confirm hidden.
            tvItemCampusLibrarySchoolManagerBlacklistListSwipeChangeBlacklist.setVisibility(View.VISIBLE);
            tvItemCampusLibrarySchoolManagerBlacklistListSwipeCancelBlacklist.setVisibility(View.VISIBLE);
            tvItemCampusLibrarySchoolManagerBlacklistListSwipeCancelBlacklistCommit.setVisibility(View.GONE);
            // The first tap hides both actions and shows confirm. Nothing is reported until
            // confirm is tapped.
            tvItemCampusLibrarySchoolManagerBlacklistListSwipeCancelBlacklist.setOnClickListener(v -> {
                tvItemCampusLibrarySchoolManagerBlacklistListSwipeChangeBlacklist.setVisibility(View.GONE);
                tvItemCampusLibrarySchoolManagerBlacklistListSwipeCancelBlacklist.setVisibility(View.GONE);
                tvItemCampusLibrarySchoolManagerBlacklistListSwipeCancelBlacklistCommit.setVisibility(View.VISIBLE);
            });
            // Closing the menu returns it to the default, so a half-finished cancel is dropped.
            // For example: tap cancel, swipe the menu shut, reopen it, and change and cancel show
            // again.
            smlItemCampusLibrarySchoolManagerBlacklistList.setOnSmoothOpenOrCloseListener(new SwipeMenuLayout.OnSmoothOpenOrCloseListener() {
                @Override
                public void onSmoothOpen() {

                }

                @Override
                public void onSmoothClose() {
                    tvItemCampusLibrarySchoolManagerBlacklistListSwipeChangeBlacklist.setVisibility(View.VISIBLE);
                    tvItemCampusLibrarySchoolManagerBlacklistListSwipeCancelBlacklist.setVisibility(View.VISIBLE);
                    tvItemCampusLibrarySchoolManagerBlacklistListSwipeCancelBlacklistCommit.setVisibility(View.GONE);
                }
            });
            // Code 0 means a tap on the row body.
            rlItemCampusLibrarySchoolManagerBlacklistList.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(blacklistListBean, position, 0);
                }
            });
            // The end drawable is cleared before the check, so a reused holder does not keep the
            // icon. For example, isIdentityUser 1 shows the icon, while 0 or any other value
            // leaves the name bare.
            tvItemCampusLibrarySchoolManagerBlacklistListName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (blacklistListBean.isIdentityUser == 1) {
                tvItemCampusLibrarySchoolManagerBlacklistListName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_campus_library_is_authentication, 0);
            }
            // Code 1 is sent only from the confirm view, after the two-step cancel.
            tvItemCampusLibrarySchoolManagerBlacklistListSwipeCancelBlacklistCommit.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(blacklistListBean, position, 1);
                }
            });
            // With a null userInfo the avatar and name are cleared in this bind.
            if (blacklistListBean.userInfo != null) {
                // Loads the avatar with a circle crop.
                Glide.with(context).load(blacklistListBean.userInfo.headUrl).apply(new RequestOptions().transform(new CircleCrop())).into(ivItemCampusLibrarySchoolManagerBlacklistListAvatar);
                tvItemCampusLibrarySchoolManagerBlacklistListName.setText(StringUtils.instance().formartEmptyString(blacklistListBean.userInfo.nickName));
            } else {
                // Clearing the request for this view keeps a load started for a previous item from
                // filling the avatar after it has been emptied.
                Glide.with(context).clear(ivItemCampusLibrarySchoolManagerBlacklistListAvatar);
                ivItemCampusLibrarySchoolManagerBlacklistListAvatar.setImageDrawable(null);
                tvItemCampusLibrarySchoolManagerBlacklistListName.setText("");
            }
            // Formats createTime with a year-month-day pattern and appends a fixed suffix. Unlike
            // the name and avatar, this line runs whether userInfo is null or not.
            tvItemCampusLibrarySchoolManagerBlacklistListFromTime.setText(DateUtils.instance().getStringDate(blacklistListBean.createTime, "yyyy年MM月dd日") + "被加入黑名单");
        }
    }


}
