/*
 * Shows each SearchSchoolHomePageBean in a row inflated from item_search_school_home_page: a
 * circular head image loaded with Glide, the page name, fan and alumni counts and a follow label.
 * The adapter owns the show-counts flag and the item listener. Each SchoolPageViewHolder reads
 * them when setData2View binds a position, and taps go back through that listener with the bean,
 * its position and an action code.
 */
package com.obvadex.renren.android.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.home.bean.SearchSchoolHomePageBean;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;

/**
 * School home pages found by a search, each with a follow button: a tap on the row reports
 * action 0 (open the page), a tap on the button action 1 (follow or unfollow by isFans).
 */
public class SearchSchoolHomePageAdapter extends BaseRecycleViewAdapter<SearchSchoolHomePageBean, SearchSchoolHomePageAdapter.SchoolPageViewHolder> {

    /**
     * Set once in the constructor and applied to every row, so all rows either show or hide the
     * fan and alumni line together.
     */
    private final boolean mIsShowFansAndAlumni;

    public SearchSchoolHomePageAdapter(Context context, boolean isShowFansAndAlumni) {
        super(context);
        mIsShowFansAndAlumni = isShowFansAndAlumni;
    }

    @Override
    public SchoolPageViewHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new SchoolPageViewHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_search_school_home_page;
    }

    /**
     * Returns false; the row's clicks come from the two listeners set in setData2View instead.
     */
    @Override
    public boolean isSetBaseItemViewClickListener() {
        return false;
    }

    class SchoolPageViewHolder extends BaseViewHolder {
        final ImageView ivSchoolHead;
        final TextView tvSchoolName;
        final TextView tvSchoolFans;
        final TextView tvSchoolAlumni;
        final LinearLayout llFansAlumni;
        final TextView tvFollow;

        SchoolPageViewHolder(View itemView) {
            super(itemView);
            ivSchoolHead = itemView.findViewById(R.id.iv_school_head);
            tvSchoolName = itemView.findViewById(R.id.tv_school_name);
            tvSchoolFans = itemView.findViewById(R.id.tv_school_fans);
            tvSchoolAlumni = itemView.findViewById(R.id.tv_school_alumni);
            llFansAlumni = itemView.findViewById(R.id.ll_fans_alumni_layout);
            tvFollow = itemView.findViewById(R.id.tv_follow);
        }

        @Override
        public void setData2View(final int position) {
            final SearchSchoolHomePageBean bean = getItem(position);
            llFansAlumni.setVisibility(mIsShowFansAndAlumni ? View.VISIBLE : View.GONE);
            // CircleCrop rounds the image; the default head drawable shows while loading and
            // replaces a pageHead that fails to load.
            Glide.with(context).load(bean.pageHead).apply(new RequestOptions()
                    .transform(new CircleCrop())
                    .placeholder(R.drawable.common_default_head)
                    .error(R.drawable.common_default_head)).into(ivSchoolHead);
            tvSchoolName.setText(bean.pageName);
            // Counts are appended as plain numbers with no formatting, so 0 shows as 0 and 12000
            // as 12000.
            tvSchoolFans.setText(bean.fansCount + "个粉丝");
            tvSchoolAlumni.setText(bean.mateCount + "个校友");
            // Only isFans equal to 1 shows the followed label; any other value, 0 included, shows
            // the follow label.
            tvFollow.setText(bean.isFans == 1 ? "已关注" : "关注");
            // A new listener replaces the previous one on each bind and captures this bind's bean
            // and position; it does nothing while no item listener is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(bean, position, 0);
                    }
                }
            });
            tvFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(bean, position, 1);
                    }
                }
            });
        }
    }
}
