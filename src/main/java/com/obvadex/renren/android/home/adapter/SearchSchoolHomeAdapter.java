/*
 * Shows school pages as rows with a round head image, the page name and an optional fans and
 * alumni line, and reports a tap on a row to the adapter's item listener. getItemLayout supplies
 * the row layout, onCreateDefaultViewHolder wraps each row view in a MyViewHolder, and its
 * setData2View fills the row for one position from getItem. The show flag is fixed at construction
 * and applies to every row, and both counts are shortened by setFollow before display.
 */
package com.obvadex.renren.android.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.home.bean.SearchSchoolHomePageBean;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;

public class SearchSchoolHomeAdapter extends BaseRecycleViewAdapter<SearchSchoolHomePageBean, SearchSchoolHomeAdapter.MyViewHolder> {
    private Context mContxt;
    /**
     * Fixed in the constructor; it decides for every row whether the fans and alumni line is
     * visible, while the counts are filled in either way.
     */
    private boolean mIsShowFansAndAlumni;

    public SearchSchoolHomeAdapter(Context context, boolean mIsShowFansAndAlumni) {
        super(context);
        this.mContxt = context;
        this.mIsShowFansAndAlumni = mIsShowFansAndAlumni;
    }

    @Override
    public MyViewHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new MyViewHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_search_home_page;
    }

    class MyViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_school_head)
        ImageView ivSchoolHead;
        @BindView(R.id.tv_school_name)
        TextView tvSchoolName;
        @BindView(R.id.tv_school_fans)
        TextView tvSchoolFans;
        @BindView(R.id.tv_school_alumni)
        TextView tvSchoolAlumni;
        @BindView(R.id.ll_fans_alumni_layout)
        LinearLayout llFansAlumni;
        @BindView(R.id.rl_item_layout)
        RelativeLayout rlItemLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            // Both branches set visibility so a reused holder never keeps the state of an earlier
            // row.
            if (mIsShowFansAndAlumni) {
                llFansAlumni.setVisibility(View.VISIBLE);
            } else {
                llFansAlumni.setVisibility(View.GONE);
            }
            SearchSchoolHomePageBean bean = getItem(position);
            // The head is cropped to a circle, with the default head drawable shown while loading
            // and kept if the load fails.
            Glide.with(mContxt).load(bean.pageHead).apply(new RequestOptions()
                    .transform(new CircleCrop())
                    .placeholder(R.drawable.common_default_head)
                    .error(R.drawable.common_default_head)).into(ivSchoolHead);
            tvSchoolName.setText(bean.pageName);
            // Both counts pass through setFollow, so a fans count of 2500 appears as "2.5k"
            // followed by the suffix.
            tvSchoolFans.setText(setFollow(bean.fansCount) + "个粉丝");
            tvSchoolAlumni.setText(setFollow(bean.mateCount) + "个校友");
            rlItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Action code 0 marks a tap on the whole row; the listener receives the bean
                    // captured for this position.
                    onItemClickListener.onItemClick(bean, position, 0);
                }
            });
        }
    }


    // Counts above 1000 are shown in thousands with one decimal digit, e.g. 1500 -> "1.5k".
    private String setFollow(long fansCount) {
        String othetFriendCount = fansCount + "";
        if (fansCount > 1000) {
            // Cutting the last three digits gives the whole thousands: 12345 yields "12".
            String proomCount = String.valueOf(fansCount).substring(0, othetFriendCount.length() - 3);
            // Only the hundreds digit is appended, so the value is cut, not rounded: 12345 becomes
            // "12.3k", 1999 becomes "1.9k", and 1000 itself stays "1000" because the test is
            // strict.
            othetFriendCount = proomCount + "." + (fansCount + "").substring((fansCount + "").length() - 3, (fansCount + "").length() - 2) + "k";

        }
        return othetFriendCount;
    }
}
