/*
 * Shows a user's jobs as list rows with a "company | position" line and a date range. The edit
 * flag picks between two row layouts. Both must carry the same three ids for the binding to
 * succeed. For each row, setData2View looks up the position name from the job's positionId through
 * WorkExperienceUtils and builds the name line. It then builds the date text from join and quit
 * year and month, and hooks up taps. Taps go to the base class's onItemClickListener with type 1.
 * If the position lookup fails, the row still shows, with the company alone.
 */
package com.obvadex.renren.android.profile.personal.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.info.NewWork;
import com.obvadex.renren.android.profile.personal.util.WorkExperienceUtils;
import com.obvadex.renren.common.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.common.adapters.BaseViewHolder;

import java.io.IOException;

/**
 * @Description 工作经验
 */
public class WorkExperienceAdapter extends BaseRecycleViewAdapter<NewWork,
        WorkExperienceAdapter.WorkExperienceViewHolder> {

    /**
     * Only read by getItemLayout. It is set once at construction, so one adapter never mixes the
     * two layouts.
     */
    private boolean isEdit = false;


    public WorkExperienceAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * Pass true to show rows in the edit layout. The other constructor leaves the flag false and
     * uses the plain layout.
     */
    public WorkExperienceAdapter(@NonNull Context context, boolean isEdit) {
        super(context);
        this.isEdit = isEdit;
    }

    @Override
    public WorkExperienceViewHolder onCreateDefaultViewHolder(View itemView) {
        return new WorkExperienceViewHolder(itemView);
    }

    @Override
    public int getItemLayout() {
        // Every holder binds the same fields, so both layouts must define tv_woke_experience_name,
        // tv_work_experience_date and rl_item_work_layout.
        return isEdit ? R.layout.item_work_experience_edit : R.layout.item_work_experience;
    }

    class WorkExperienceViewHolder extends BaseViewHolder {

        @BindView(R.id.tv_woke_experience_name)
        TextView tvWokeExperienceName;
        @BindView(R.id.tv_work_experience_date)
        TextView tvWorkExperienceDate;
        @BindView(R.id.rl_item_work_layout)
        RelativeLayout rlItemWorkLayout;

        public WorkExperienceViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            NewWork newWork = getItem(position);
            String datte = "";
            String name = "";
            String positionName = "";
            try {
                // The lookup goes through the context-bound helper and may throw IOException. In
                // that case positionName stays empty.
                positionName = WorkExperienceUtils.instance(context).getPositionName(newWork.positionId);
                if (!TextUtils.isEmpty(positionName)) {
                    // The separator is added only when a name was found, so a job with no known
                    // position shows no trailing bar.
                    positionName = " | " + positionName;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // For example, company "Acme" and position "Engineer" give "Acme | Engineer". An empty
            // position leaves just the formatted company text.
            name = StringUtils.instance().formartEmptyString(newWork.company) + (positionName);

            tvWokeExperienceName.setText(name);

            // A date line needs both a non-zero join year and a non-zero join month. Without them
            // the date text is empty. A zero quit year or month means the job is current:
            // 2018 and 3 with no quit date give "2018年3月 至今".
            if (newWork.joinYear != 0 && newWork.joinMonth != 0) {
                datte = newWork.joinYear + "年" + newWork.joinMonth + "月";
                if ((newWork.quitYear == 0 || newWork.quitMonth == 0)) {
                    datte += " 至今";
                } else {
                    datte += " 至 " + newWork.quitYear + "年" + newWork.quitMonth + "月";
                }
            }
            tvWorkExperienceDate.setText(datte);

            rlItemWorkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 marks a work entry for the shared listener. With no listener set, the
                    // tap does nothing.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(newWork, position, 1);
                    }
                }
            });
        }
    }
}
