/*
 * Lists a school's locations, one text line per entry. The base adapter holds the items and drives
 * binding. This class supplies the row layout and a MyHolder whose setData2View writes the line.
 */
package com.obvadex.renren.android.campuslibrary.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.beans.PageUnivDetailBean;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;

/**
 * 学校位置 adapter
 */
public class CampusLibraryMainSchoolLocationsAdapter extends BaseRecycleViewAdapter<PageUnivDetailBean.LocationInfoBean.LocationListBean, CampusLibraryMainSchoolLocationsAdapter.MyHolder> {
    public CampusLibraryMainSchoolLocationsAdapter(Context context) {
        super(context);
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new MyHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        // Every viewType maps to this one layout.
        return R.layout.item_campus_library_main_school_locations;
    }

    class MyHolder extends BaseViewHolder {
        @BindView(R.id.tv_item_campus_library_main_school_locations_name)
        TextView tvItemCampusLibraryMainSchoolLocationsName;

        MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            PageUnivDetailBean.LocationInfoBean.LocationListBean locationInfoBean = getItem(position);
            // The line is schoolNature and addr joined by a full-width colon, and each part goes
            // through formartEmptyString first. For example, parts that come back as "A" and "B"
            // give "A：B".
            tvItemCampusLibraryMainSchoolLocationsName.setText(StringUtils.instance().formartEmptyString(locationInfoBean.schoolNature) + "：" + StringUtils.instance().formartEmptyString(locationInfoBean.addr));
        }
    }
}
