/*
 * Renders a flat list of majors grouped by major class. The first row of each run of equal classes
 * shows a class header with an icon, and later rows show only the major name, alumni count and an
 * inner divider. setData2View compares each entry's class with the previous entry's to choose the
 * row form. headerIconIndex counts class changes to pick one of sixteen icons. Entries of one
 * class must sit next to each other, since a class that reappears later starts a new header.
 */
package com.obvadex.renren.android.campuslibrary.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.beans.ResponseMajorListBean;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;

public class CampusLibraryMajorListAdapter extends BaseRecycleViewAdapter<ResponseMajorListBean.MajorListBean, CampusLibraryMajorListAdapter.MyHolder> {

    /**
     * Header icons in display order; the number of class changes before a header indexes this
     * array modulo its length.
     */
    private int[] drawableLefts = new int[]{R.drawable.icon_item_campus_library_school_majors_01, R.drawable.icon_item_campus_library_school_majors_02, R.drawable.icon_item_campus_library_school_majors_03, R.drawable.icon_item_campus_library_school_majors_04, R.drawable.icon_item_campus_library_school_majors_05
            , R.drawable.icon_item_campus_library_school_majors_06, R.drawable.icon_item_campus_library_school_majors_07, R.drawable.icon_item_campus_library_school_majors_08, R.drawable.icon_item_campus_library_school_majors_09, R.drawable.icon_item_campus_library_school_majors_10
            , R.drawable.icon_item_campus_library_school_majors_11, R.drawable.icon_item_campus_library_school_majors_12, R.drawable.icon_item_campus_library_school_majors_13, R.drawable.icon_item_campus_library_school_majors_14, R.drawable.icon_item_campus_library_school_majors_15
            , R.drawable.icon_item_campus_library_school_majors_16};
    /**
     * Shared by all holders and set during binding from the header's position, so a class header
     * always gets the same icon.
     */
    private int drawableleftPosition = 0;

    public CampusLibraryMajorListAdapter(Context context) {
        super(context);
    }


    @Override
    public MyHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new MyHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_campus_library_school_majors;
    }

    /**
     * Counts the positions from 1 to position whose class differs from the one before, then wraps
     * modulo 16. Classes A, A, B, B, C at positions 0 to 4 give 0 for position 0, 1 for position 2
     * and 2 for position 4. A seventeenth header gets 16 % 16 = 0. Each call walks all earlier
     * entries.
     */
    private int headerIconIndex(int position) {
        int index = 0;
        for (int i = 1; i <= position; i++) {
            // TextUtils.equals treats two null classes as equal, so consecutive entries without a
            // class form one run.
            if (!TextUtils.equals(getItem(i - 1).majorClass, getItem(i).majorClass)) {
                index++;
            }
        }
        return index % drawableLefts.length;
    }

    class MyHolder extends BaseViewHolder {

        @BindView(R.id.tv_item_campus_library_majors_name)
        TextView tvItemCampusLibraryMajorsName;
        @BindView(R.id.tv_item_campus_library_majors_classification_name)
        TextView tvItemCampusLibraryMajorsClassificationName;
        @BindView(R.id.tv_item_campus_library_majors_classification_count)
        TextView tvItemCampusLibraryMajorsClassificationCount;
        @BindView(R.id.tv_item_campus_library_majors_classification_line)
        View tvItemCampusLibraryMajorsClassificationLine;

        @BindView(R.id.v_item_campus_library_majors_line)
        View vItemCampusLibraryMajorsLine;

        MyHolder(View itemView) {
            super(itemView);
        }


        @Override
        public void setData2View(int position) {

            ResponseMajorListBean.MajorListBean majorListBean = getItem(position);
            // The three views are reset to the header state first because holders are reused. A
            // row last bound as a non-header would otherwise keep its header hidden.
            tvItemCampusLibraryMajorsName.setVisibility(View.VISIBLE);
            vItemCampusLibraryMajorsLine.setVisibility(View.VISIBLE);
            tvItemCampusLibraryMajorsClassificationLine.setVisibility(View.GONE);

            // The first row always shows its header and uses the first icon.
            if (position == 0) {//设置第一个
                drawableleftPosition = 0;
                tvItemCampusLibraryMajorsName.setCompoundDrawablesWithIntrinsicBounds(drawableLefts[drawableleftPosition], 0, 0, 0);
            }
            tvItemCampusLibraryMajorsName.setText(StringUtils.instance().formartEmptyString(majorListBean.majorClass));
            tvItemCampusLibraryMajorsClassificationName.setText(StringUtils.instance().formartEmptyString(majorListBean.majorName));
            // countFriend is concatenated straight into the label, so 12 shows as 12 followed by
            // the fixed suffix.
            tvItemCampusLibraryMajorsClassificationCount.setText(majorListBean.countFriend+"位校友");
            // Non-first rows start as members of a run, with the header name and outer line hidden
            // and the inner divider shown. The class comparison below turns them back into a
            // header when the class changes.
            if (position != 0) {
                String beforeMajorClass = getItem(position - 1).majorClass;
                String nowMajorClass = majorListBean.majorClass;
                tvItemCampusLibraryMajorsName.setVisibility(View.GONE);
                vItemCampusLibraryMajorsLine.setVisibility(View.GONE);
                tvItemCampusLibraryMajorsClassificationLine.setVisibility(View.VISIBLE);

                if (!TextUtils.equals(beforeMajorClass, nowMajorClass)) {//计算
                    tvItemCampusLibraryMajorsName.setVisibility(View.VISIBLE);
                    vItemCampusLibraryMajorsLine.setVisibility(View.VISIBLE);
                    tvItemCampusLibraryMajorsClassificationLine.setVisibility(View.GONE);
                    // Pick the icon from the number of class changes up to here, wrapping back to 0 after the sixteenth.
                    drawableleftPosition = headerIconIndex(position);
                    tvItemCampusLibraryMajorsName.setCompoundDrawablesWithIntrinsicBounds(drawableLefts[drawableleftPosition], 0, 0, 0);
                }
            }


        }
    }
}
