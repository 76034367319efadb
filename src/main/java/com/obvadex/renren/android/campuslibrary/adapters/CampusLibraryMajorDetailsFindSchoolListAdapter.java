/*
 * Fills a list of universities, one row each with its logo and name, using the item layout
 * returned by getItemLayout. Rows have no click handling of their own here.
 */
package com.obvadex.renren.android.campuslibrary.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.beans.ResponseUniversityListBean;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;

public class CampusLibraryMajorDetailsFindSchoolListAdapter extends BaseRecycleViewAdapter<ResponseUniversityListBean.UniversityListBean, CampusLibraryMajorDetailsFindSchoolListAdapter.MyHolder> {

    public CampusLibraryMajorDetailsFindSchoolListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_campus_library_school_majors_find_school_list;
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View itemView, int viewType) {
        return new MyHolder(itemView);
    }

    class MyHolder extends BaseViewHolder {

        @BindView(R.id.iv_item_campus_library_major_details_find_school_list_school_avatar)
        ImageView ivItemCampusLibraryMajorDetailsFindSchoolListSchoolAvatar;
        @BindView(R.id.tv_item_campus_library_major_details_find_school_list_school_name)
        TextView tvItemCampusLibraryMajorDetailsFindSchoolListSchoolName;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(final int position) {
            ResponseUniversityListBean.UniversityListBean bean = getItem(position);
            // The logo is loaded with default RequestOptions, so unlike the friend avatars it is
            // not cropped into a circle.
            Glide.with(context).load(bean.universityLogo).apply(new RequestOptions()).into(ivItemCampusLibraryMajorDetailsFindSchoolListSchoolAvatar);
            // The university name goes through the shared StringUtils formatter before it is
            // displayed.
            tvItemCampusLibraryMajorDetailsFindSchoolListSchoolName.setText(StringUtils.instance().formartEmptyString(bean.universityName));

        }
    }


}
