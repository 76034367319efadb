/*
 * Lists university entries for the major details screen, showing only each school's name and at
 * most three rows. The layout and holder come from getItemLayout and onCreateDefaultViewHolder.
 * setData2View writes the name of the entry at the holder's position.
 */
package com.obvadex.renren.android.campuslibrary.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.beans.ResponseMajorDetailsBean;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;

public class CampusLibraryMajorDetailsSchoolListAdapter extends BaseRecycleViewAdapter<ResponseMajorDetailsBean.UniversityListBeanX.UniversityListBean, CampusLibraryMajorDetailsSchoolListAdapter.MyHolder> {

    public CampusLibraryMajorDetailsSchoolListAdapter(Context context) {
        super(context);
    }


    @Override
    public MyHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new MyHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_campus_library_majors_details_school_list;
    }


    /**
     * Caps the count at three: five entries give 3, two give 2, and an empty list gives 0.
     */
    @Override
    public int getItemCount() {
        if (ListUtils.isEmpty(data)) {
            return 0;
        }
        if (data.size() < 3) {
            return data.size();
        }
        return 3;
    }

    class MyHolder extends BaseViewHolder {

        @BindView(R.id.tv_item_campus_library_majors_details_school_name)
        TextView tvItemCampusLibraryMajorsDetailsSchoolName;
        @BindView(R.id.v_item_campus_library_majors_details_school_name_line)
        View vItemCampusLibraryMajorsDetailsSchoolNameLine;

        public MyHolder(View itemView) {
            super(itemView);
        }

        /**
         * Only the name text is set here. The bound separator line is never touched, so every row,
         * including the last, keeps the visibility the layout gives it.
         */
        @Override
        public void setData2View(int position) {

            ResponseMajorDetailsBean.UniversityListBeanX.UniversityListBean universityListBean = getItem(position);
            tvItemCampusLibraryMajorsDetailsSchoolName.setText(StringUtils.instance().formartEmptyString(universityListBean.universityName));

        }
    }
}
