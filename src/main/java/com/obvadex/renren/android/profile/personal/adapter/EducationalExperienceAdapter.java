/*
 * Shows a user's schools as list rows, each with the school name and a line made from the
 * enrolment year and course type. The base adapter inflates item_edecational_experience for each
 * row and builds a holder from it. Butter Knife fills the holder's fields from the ids in
 * @BindView. setData2View then fills the views for a position and hooks up the edit area of the
 * row. Taps go to the base class's onItemClickListener with type 0.
 */
package com.obvadex.renren.android.profile.personal.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.info.NewSchool;
import com.obvadex.renren.common.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.common.adapters.BaseViewHolder;

/**
 * @Description 院校学历
 */
public class EducationalExperienceAdapter extends BaseRecycleViewAdapter<NewSchool,
        EducationalExperienceAdapter.EducationalExperienceViewHolder> {
    public EducationalExperienceAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public EducationalExperienceViewHolder onCreateDefaultViewHolder(View itemView) {
        return new EducationalExperienceViewHolder(itemView);
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_edecational_experience;
    }

    /**
     * Inner, not static, so it can read the adapter's getItem and onItemClickListener.
     */
    class EducationalExperienceViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_university_school)
        ImageView ivUniversitySchool;
        @BindView(R.id.tv_university_school_name)
        TextView tvUniversitySchoolName;
        @BindView(R.id.tv_university_school_date)
        TextView tvUniversitySchoolDate;
        @BindView(R.id.rl_edit_school_layout)
        RelativeLayout rlEditSchoolLayout;

        public EducationalExperienceViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            NewSchool newSchool = getItem(position);
            String year = "";
            String course = "";
            tvUniversitySchoolName.setText(newSchool.schoolName);
            // A zero year counts as unset and gives no text. Otherwise the year is followed by 届
            // and a space, so 2015 gives "2015届 " with the course text after it.
            year = newSchool.enrollYear == 0 ? "" : newSchool.enrollYear + "届 ";
            course = StringUtils.instance().formartEmptyString(newSchool.typeOfCourse);
            tvUniversitySchoolDate.setText(year + course);

            // A new listener is set on every bind, so a recycled row always reports the school and
            // position it is showing now.
            rlEditSchoolLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener registered the tap is ignored. Type 0 tells the shared
                    // listener that the tap came from a school entry.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(newSchool, position, 0);
                    }
                }
            });
        }
    }
}
