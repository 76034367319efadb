/*
 * Feeds a list of hot major entries where each row shows only the major name, capped at four rows.
 * getItemLayout and onCreateDefaultViewHolder supply the row layout and holder to the base
 * adapter. setData2View then fills a holder with the name of the entry at its position.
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

public class CampusLibraryMajorDetailsMajorListAdapter extends BaseRecycleViewAdapter<ResponseMajorDetailsBean.HotMasterMajorBean, CampusLibraryMajorDetailsMajorListAdapter.MyHolder> {

    public CampusLibraryMajorDetailsMajorListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new MyHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_campus_library_majors_details_major_list;
    }

    /**
     * Shows at most the first four entries even when data holds more. For example, seven entries
     * give 4 and two give 2, so positions past index 3 are never bound. An empty list, as
     * ListUtils reports it, gives 0.
     */
    @Override
    public int getItemCount() {
        if (ListUtils.isEmpty(data)) {
            return 0;
        }
        if (data.size() < 4) {
            return data.size();
        }
        return 4;
    }

    class MyHolder extends BaseViewHolder {

        @BindView(R.id.tv_item_campus_library_major_details_major_name)
        TextView tvItemCampusLibraryMajorDetailsMajorName;

        public MyHolder(View itemView) {
            super(itemView);
        }


        @Override
        public void setData2View(int position) {

            ResponseMajorDetailsBean.HotMasterMajorBean majorInfoBean = getItem(position);
            tvItemCampusLibraryMajorDetailsMajorName.setText(StringUtils.instance().formartEmptyString(majorInfoBean.majorName));

        }

    }
}
