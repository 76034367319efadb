/*
 * Fills each row of a RecyclerView list of activities from DayActivityListBean.ActivityListBean
 * items: the name, a start-end date range, and a follow button whose label and colours depend on
 * ifFollow and on CampusLibraryDateUtils.isPlusNowDate(endTime). Button taps go to the base
 * adapter's onItemClickListener with code 1 to follow or 2 to unfollow; a tap does not change
 * ifFollow itself. The caller feeds the result back through changeItem, which sets ifFollow or
 * removes the row, and then the list redraws.
 */
package com.obvadex.renren.android.campuslibrary.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.obvadex.base.utils.DateUtils;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.beans.DayActivityListBean;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryDateUtils;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;

/**
 * 校园库活动列表
 *
 */
public class CampusLibraryMainActivityListAadapter extends BaseRecycleViewAdapter<DayActivityListBean.ActivityListBean, CampusLibraryMainActivityListAadapter.MyHolder> {

    public CampusLibraryMainActivityListAadapter(Context context) {
        super(context);
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new MyHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_campus_library_activity_list;
    }

    class MyHolder extends BaseViewHolder {

        @BindView(R.id.iv_item_campus_library_activity_list_left)
        ImageView ivItemCampusLibraryActivityListLeft;
        @BindView(R.id.tv_item_campus_library_activity_list_title)
        TextView tvItemCampusLibraryActivityListTitle;
        @BindView(R.id.tv_item_campus_library_activity_list_date)
        TextView tvItemCampusLibraryActivityListDate;
        @BindView(R.id.tv_item_campus_library_activity_list_is_follow)
        TextView tvItemCampusLibraryActivityListIsFollow;
        @BindView(R.id.cl_item_campus_library_activity_list)
        ConstraintLayout clItemCampusLibraryActivityList;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {


            DayActivityListBean.ActivityListBean activityListBean = getItem(position);

            tvItemCampusLibraryActivityListTitle.setText(StringUtils.instance().formartEmptyString(activityListBean.activityName));
            // Both ends use the MM月dd日 pattern, so the date line shows month and day joined by a
            // dash, with no year.
            String startTime = DateUtils.instance().getStringDate(activityListBean.startTime, "MM月dd日");
            String endTime = DateUtils.instance().getStringDate(activityListBean.endTime, "MM月dd日");
            tvItemCampusLibraryActivityListDate.setText(startTime + "-" + endTime);

            // The default not-followed look is reset on every bind because RecyclerView reuses
            // holders. Without the reset, a recycled row would keep the previous item's 已关注 or 已结束
            // state.
            tvItemCampusLibraryActivityListIsFollow.setText("关注");
            tvItemCampusLibraryActivityListIsFollow.setTextColor(Color.WHITE);
            tvItemCampusLibraryActivityListIsFollow.setBackgroundResource(R.drawable.bg_item_campus_library_activity_list_follow);

            if (activityListBean.ifFollow == 1) {
                tvItemCampusLibraryActivityListIsFollow.setText("已关注");
                tvItemCampusLibraryActivityListIsFollow.setTextColor(context.getResources().getColor(R.color.c_3580f9));
                tvItemCampusLibraryActivityListIsFollow.setBackgroundResource(R.drawable.bg_item_campus_library_activity_list_unfollow);
            }

            // This check runs after the follow check, so it wins: an item with ifFollow 1 whose
            // endTime fails isPlusNowDate still shows 已结束.
            if (CampusLibraryDateUtils.isPlusNowDate(activityListBean.endTime) == false) {
                tvItemCampusLibraryActivityListIsFollow.setText("已结束");
                tvItemCampusLibraryActivityListIsFollow.setTextColor(Color.WHITE);
                tvItemCampusLibraryActivityListIsFollow.setBackgroundResource(R.drawable.bg_item_campus_library_activity_list_end);
            }


            tvItemCampusLibraryActivityListIsFollow.setOnClickListener(v -> {
                // This is the same test as the label, re-evaluated at tap time, so a row showing
                // 已结束 ignores taps and sends nothing.
                if (CampusLibraryDateUtils.isPlusNowDate(activityListBean.endTime) == false) {
                    return;
                }

                // Code 2 asks to unfollow an item already followed and code 1 asks to follow;
                // these match the type values changeItem accepts.
                if (activityListBean.ifFollow == 1) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(activityListBean, position, 2);
                    }
                } else {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(activityListBean, position, 1);
                    }
                }

                // Runs even when no listener is set. Because ifFollow is unchanged here, the
                // rebind redraws the same state until changeItem updates it.
                notifyDataSetChanged();
            });
        }
    }


    /**
     * Applies the outcome of a follow action: type 1 sets ifFollow to 1, type 2 sets it to 0, type
     * 3 calls removeDataByPosition, and any other type does nothing. For example, after a tap on
     * an unfollowed row sends code 1, changeItem(position, 1) makes that row redraw as 已关注.
     */
    public void changeItem(int position, int type) {
        if (type == 1) {
            getItem(position).ifFollow = 1;
            notifyDataSetChanged();
        } else if (type == 2) {
            getItem(position).ifFollow = 0;
            notifyDataSetChanged();
        } else if (type == 3) {
            removeDataByPosition(position);
        }
    }

}
