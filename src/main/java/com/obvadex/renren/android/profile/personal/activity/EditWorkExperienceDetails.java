/*
 * Edits one work-experience entry (company, position, start and end month), or builds a new one,
 * inside the full list passed under "list". mIndex selects the entry. When mType is 1, the first
 * edit appends a blank entry and moves mIndex to it. Dates from the month picker go straight to
 * the presenter's updateWorkInfo with "1". Company and position are edited on separate screens
 * that return the updated list. Deleting removes the entry and sends the list with "2".
 * deleteWorkSuccess closes the screen, while deleteWorkFail puts the entry back. finish returns
 * the current list with RESULT_OK.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.info.NewWork;
import com.obvadex.renren.android.profile.personal.Presenter.EditWorkExperiencePresenter;
import com.obvadex.renren.android.profile.personal.interfaces.IEdieWorkExperienceView;
import com.obvadex.renren.android.profile.personal.util.WorkExperienceUtils;
import com.obvadex.renren.android.view.datepicker.CustomDatePicker;
import com.obvadex.renren.android.view.datepicker.DateFormatUtils;
import com.obvadex.renren.common.activitys.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;

public class EditWorkExperienceDetails extends BaseActivity<EditWorkExperiencePresenter> implements IEdieWorkExperienceView {
    @BindView(R.id.tv_edit_experience_name)
    TextView tvEditExperienceName;
    @BindView(R.id.et_the_company)
    TextView etTheCompany;
    @BindView(R.id.working_start_time)
    TextView workingStartTime;
    @BindView(R.id.et_post_name)
    TextView etPostName;
    @BindView(R.id.tv_del_experience)
    TextView tvDelExperience;
    @BindView(R.id.iv_start_time)
    ImageView ivStartTime;
    @BindView(R.id.tv_working_start_time)
    TextView tvWorkingStartTime;
    @BindView(R.id.tv_post_name)
    TextView tvPostName;
    /**
     * The whole list the entry belongs to. Edits change entries in it in place, and finish returns
     * it.
     */
    private ArrayList<NewWork> works;
    private NewWork newWork;
    /**
     * Holds the entry taken out by the delete click, so deleteWorkFail can reinsert it at mIndex.
     */
    private NewWork deleteWork;
    /**
     * Both ints read as 0 when their key is missing, so an add screen starts at index 0 until an
     * entry is appended.
     */
    private int mIndex;//当前经历在列表中的下标
    private int mType;//1是新增经历
    @BindView(R.id.tv_working_name)
    TextView tvWorkingName;
    @BindView(R.id.ck_edit_current_work_name)
    CheckBox ckEditCurrentWorkName;
    @BindView(R.id.tv_working_stop_time)
    TextView tvWorkingStopTime;
    @BindView(R.id.iv_stop_time)
    ImageView ivStopTime;
    @BindView(R.id.working_stop_time)
    TextView workingStopTime;
    private CustomDatePicker mDatePicker;
    @BindView(R.id.tv_edit_title)
    TextView tvEditTitle;
    /**
     * Set at the end of initData and used as the date each picker opens at.
     */
    private long endTimestamp;
    /**
     * The delete click assigns it the same list object as works, so removing from it also removes
     * from works.
     */
    ArrayList<NewWork> upWorks = new ArrayList<>();
    @Override
    protected EditWorkExperiencePresenter createPresenter() {
        return new EditWorkExperiencePresenter(this, this, initTag());
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_edit_work_experience_details;
    }

    @Override
    public void initData(Bundle bundle) {
        if (bundle != null) {
            works = (ArrayList<NewWork>) bundle.getSerializable("list");
            mIndex = bundle.getInt("index");
            mType = bundle.getInt("type");
            newWork = (NewWork) bundle.getSerializable("newWork");

            // An entry is passed only when editing an existing one. Only then are the fields
            // filled and the delete button made visible.
            if (newWork != null) {
                etTheCompany.setText(StringUtils.instance().formartEmptyString(newWork.company));
                String workTime = "";
                // Year and month must both be nonzero. For example, joinYear 2015 with joinMonth 0
                // leaves the start label as it was.
                if (newWork.joinYear != 0 && newWork.joinMonth != 0) {
                    workTime = newWork.joinYear + "年" + newWork.joinMonth + "月";
                    tvWorkingStartTime.setText(workTime);
                }

                workTime = "";
                // A quit year and month of 0 means the job is current, which is shown as 今.
                if (newWork.quitYear != 0 && newWork.quitMonth != 0) {
                    workTime = newWork.quitYear + "年" + newWork.quitMonth + "月";
                    tvWorkingStopTime.setText(workTime);
                } else {
                    tvWorkingStopTime.setText("今");
                }
                etTheCompany.setText(newWork.company);
                String postName = "";
                try {
                    // The position name is looked up from positionId. If the lookup throws
                    // IOException, the label stays empty.
                    postName = WorkExperienceUtils.instance(this).getPositionName(newWork.positionId);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                etPostName.setText(StringUtils.instance().formartEmptyString(postName));
                tvDelExperience.setVisibility(View.VISIBLE);
            }
        }
        initDatePicker();
        //选中为今
        ckEditCurrentWorkName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking the box shows 今, disables the end-date icon and clears the quit year
                // and month through type 3. Unchecking only re-enables the icon, so the end date
                // stays cleared until a new one is picked.
                if (b) {
                    tvWorkingStopTime.setText("今");
                    ivStopTime.setImageResource(R.drawable.icon_date_white);
                    ivStopTime.setClickable(false);
                    updateWokeTimer("今", 3);
                } else {
                    ivStopTime.setImageResource(R.drawable.icon_date_blue);
                    ivStopTime.setClickable(true);
                }
            }
        });
        // Set after initDatePicker, which uses its own local end time.
        endTimestamp = System.currentTimeMillis();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    private void initDatePicker() {
        // The picker's range runs from 2009-05-01 to the moment the screen is set up.
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = System.currentTimeMillis();
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(String time, int type) {
                // type echoes the value passed to show: 1 for the start button and 2 for the end
                // button.
                if (type == 1) {
                    tvWorkingStartTime.setText(StringUtils.instance().formartEmptyString(time));
                    updateWokeTimer(StringUtils.instance().formartEmptyString(time), 1);
                } else {
                    tvWorkingStopTime.setText(StringUtils.instance().formartEmptyString(time));
                    updateWokeTimer(StringUtils.instance().formartEmptyString(time), 2);
                }
            }
        }, beginTimestamp, endTimestamp);

        mDatePicker.setCancelable(false);
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the picker built in initDatePicker.
        mDatePicker.onDestroy();
    }

    @OnClick({R.id.et_the_company, R.id.et_post_name, R.id.tv_del_experience, R.id.iv_start_time, R.id.iv_stop_time, R.id.iv_back_view, 2131303145})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_view:
                // The list is set as the result here, and again by finish, which onBackPressed
                // calls.
                Intent intent = getIntent();
                intent.putExtra("list", works);
                setResult(RESULT_OK, intent);
                onBackPressed();
                break;
            case R.id.iv_start_time:
                // Both pickers open at the time recorded in initData.
                mDatePicker.show(DateFormatUtils.long2Str(endTimestamp, false), 1);
                break;
            case R.id.iv_stop_time:
                mDatePicker.show(DateFormatUtils.long2Str(endTimestamp, false), 2);
                break;
            case R.id.et_the_company:
                // The company screen gets the list, the index and mType as "status". Its reply is
                // handled under UPDATE_CONPANY.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 5);
                bundle.putSerializable("works", works);
                bundle.putInt("index", mIndex);
                bundle.putInt("status", mType);
                intent2Activity(HomeTownActivity.class, bundle, UPDATE_CONPANY);
                break;
            case R.id.et_post_name:
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("list", works);
                bundle2.putInt("index", mIndex);
                // The position screen gets the list and index but not mType.
                intent2Activity(EditAndAddPosition.class, bundle2, UPDATE_POSITION_NAME);
                break;
            case R.id.tv_del_experience:
                // A null or empty list leaves nothing to delete.
                if (ListUtils.isEmpty(this.works)) {
                    return;
                }
                this.upWorks = works;
                // Because upWorks is works, this removes the entry from works too. The presenter
                // is told "2", which comes back through deleteWorkSuccess.
                deleteWork = upWorks.remove(mIndex);
                getPresenter().updateWorkInfo(upWorks, "2");
            default:
                break;
        }
    }


    /**
     * Writes a picked month into the target entry and sends the whole list. For example, "2015年6月"
     * becomes "2015-6" and splits into ["2015","6"], so type 1 sets joinYear 2015 and joinMonth 6.
     * Type 2 sets the quit fields instead, and type 3 clears them.
     */
    private void updateWokeTimer(String value, int type) {
        // An empty value changes nothing and sends nothing.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // A local copy, so the code below uses the index as updated when a new entry is appended.
        int mIndex = this.mIndex;
        // For a new entry a blank one is appended and becomes the target; later changes edit it
        // in place.
        if (mType == 1) {
            if (works == null) {
                works = new ArrayList<>();
            }
            works.add(new NewWork());
            mIndex = this.mIndex = works.size() - 1;
            // Resetting mType makes later edits change the appended entry instead of adding
            // another one.
            mType = 0;
        }
        if (type == 3) {
            works.get(mIndex).quitYear = 0;
            works.get(mIndex).quitMonth = 0;
        } else {
            value = value.replace("年", "-").replace("月", "");
            String[] workTime = value.split("-");
            // When the value has a year and a month but the list is still empty, a one-entry list
            // is made so index 0 has a target.
            if (workTime.length == 2) {
                if (ListUtils.isEmpty(works)) {
                    works = new ArrayList<>();
                    works.add(new NewWork());
                }
            }
            if (type == 1) {
                works.get(mIndex).joinYear = Integer.parseInt(workTime[0]);
                works.get(mIndex).joinMonth = Integer.parseInt(workTime[1]);
            } else if (type == 2) {
                works.get(mIndex).quitYear = Integer.parseInt(workTime[0]);
                works.get(mIndex).quitMonth = Integer.parseInt(workTime[1]);
            }
        }
        // The entire list is sent, not just the edited entry.
        getPresenter().updateWorkInfo(works, "1");
    }

    /**
     * Request codes for the position and company screens.
     */
    private final int UPDATE_POSITION_NAME = 100;
    private final int UPDATE_CONPANY = 101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UPDATE_POSITION_NAME:
                    // The position screen returns the name under "position" and the updated list
                    // under "list".
                    etPostName.setText(StringUtils.instance().formartEmptyString(data.getStringExtra("position")));
                    works = (ArrayList<NewWork>) data.getExtras().getSerializable("list");
                    break;
                case UPDATE_CONPANY:
                    works = (ArrayList<NewWork>) data.getExtras().getSerializable("list");
                    // With no list returned, a one-entry list is built from the company name.
                    // Otherwise the name is written into the entry at mIndex; a new entry is the
                    // last one, which the company screen appended.
                    if (ListUtils.isEmpty(works)) {
                        works = new ArrayList<>();
                        NewWork workName = new NewWork();
                        workName.company = StringUtils.instance().formartEmptyString(data.getStringExtra("companyName"));
                        works.add(workName);
                        if (mType == 1) { mIndex = works.size() - 1; mType = 0; }
                    } else {
                        if (mType == 1) { mIndex = works.size() - 1; mType = 0; }
                        works.get(mIndex).company = StringUtils.instance().formartEmptyString(data.getStringExtra("companyName"));
                    }
                    // The label shows the returned name whichever branch ran.
                    etTheCompany.setText(StringUtils.instance().formartEmptyString(data.getStringExtra("companyName")));

                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void deleteWorkSuccess(String value) {
        // Only the delete code "2" closes the screen. works already holds the list with the entry
        // removed.
        if (TextUtils.equals("2", value)) {
            works = upWorks;
            finish();
        }
    }

    @Override
    public void finish() {
        // Reuses the launching intent and returns the current list to EditWorkExperienceActivity.
        Intent intent = getIntent();
        intent.putExtra("list", works);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through finish so the list is returned.
        finish();
    }

    @Override
    public void showRootLayoutStatus(int type) {

    }

    @Override
    public void deleteWorkFail() {
        // Reinserts the removed entry at its old index, which restores the list to its state
        // before the delete. Clearing deleteWork stops a second failure callback from inserting it
        // again.
        if (deleteWork != null) {
            works.add(mIndex, deleteWork);
        }
        deleteWork = null;
    }
}
