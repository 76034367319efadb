/*
 * Shows a school's hot majors as short rows, one per HotListBean, capped at three. The base
 * adapter holds the list and drives binding. This class gives the row layout and overrides
 * getItemCount to cut the visible count. Its MyHolder's setData2View writes the major path and how
 * many schoolmates study it.
 */
package com.obvadex.renren.android.campuslibrary.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.beans.HotMajorListBean;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;

/**
 * 学校专业adapter
 */
public class CampusLibraryMainSchoolMajorsAdapter extends BaseRecycleViewAdapter<HotMajorListBean.HotListBean, CampusLibraryMainSchoolMajorsAdapter.MyHolder> {
    public CampusLibraryMainSchoolMajorsAdapter(Context context) {
        super(context);
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new MyHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_campus_library_main_school_majors;
    }

    /**
     * At most three rows are laid out, and never more than the list holds.
     */
    @Override
    public int getItemCount() {
        //最多显示三条
        return Math.min(3, super.getItemCount());
    }

    class MyHolder extends BaseViewHolder {
        @BindView(R.id.cl_item_campus_library_main_school_majors)
        ConstraintLayout clItemCampusLibraryMainSchoolMajors;
        @BindView(R.id.tv_item_campus_library_main_school_majors_name)
        TextView tvItemCampusLibraryMainSchoolMajorsName;
        @BindView(R.id.tv_item_campus_library_main_school_majors_total_count)
        TextView tvItemCampusLibraryMainSchoolMajorsTotalCount;
        @BindView(R.id.iv_item_campus_library_main_school_majors_right_arrow)
        ImageView ivItemCampusLibraryMainSchoolMajorsRightArrow;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            HotMajorListBean.HotListBean majorInfoBean = getItem(position);
            // The three levels are joined with "/" before formartEmptyString sees them, so the
            // helper gets one string, such as "A/B/C" for class A, subject B and name C.
            tvItemCampusLibraryMainSchoolMajorsName.setText(StringUtils.instance().formartEmptyString(majorInfoBean.majorClass + "/" +
                    majorInfoBean.majorSubject + "/" + majorInfoBean.majorName));
            // countFriend is put before the count suffix, so a value of 12 shows as "12位同学".
            tvItemCampusLibraryMainSchoolMajorsTotalCount.setText(majorInfoBean.countFriend + "位同学");
        }
    }
}
