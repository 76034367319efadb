/*
 * Collects one education entry (school type, school, enrollment year, study status and, for
 * graduates, an end year) and hands it to AddEducationPresenter. Every click arrives in
 * onViewClicked, which opens one of three lazily built ConditionPickerView dialogs, launches
 * SearchSchoolActivity for a result, or switches the status. Each picker callback and the search
 * result write into the activity's fields and then call isEnableBottomButton to re-check the
 * submit button. initEducationData2View loads all fields at once and also resets the form when the
 * type changes. An id other than -1 locks the school type, and updateSchoolInfoSuccess closes the
 * screen with RESULT_OK.
 */
package com.obvadex.renren.android.login.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.DateUtils;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.common.views.picker.view.ConditionPickerView;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.login.iviews.IAddEducationView;
import com.obvadex.renren.android.login.presenters.AddEducationPresenter;
import com.obvadex.renren.android.login.utils.LoginActivityAnimUtil;
import com.obvadex.renren.login.beans.SchoolBean;

import java.util.ArrayList;

/**
 * 添加教育经历
 */
public class AddEducationActivity extends BaseActivity<AddEducationPresenter> implements IAddEducationView {

    @BindView(R.id.tv_add_education_school_type)
    TextView tvAddEducationSchoolType;
    @BindView(R.id.tv_add_education_school_name)
    TextView tvAddEducationSchoolName;
    @BindView(R.id.et_add_education_school_enrollment_year)
    TextView etAddEducationSchoolEnrollmentYear;
    @BindView(R.id.tv_add_education_status_study)
    TextView tvAddEducationStatusStudy;
    @BindView(R.id.tv_add_education_status_graduated)
    TextView tvAddEducationStatusGraduated;
    @BindView(R.id.bt_add_education_next)
    Button btAddEducationNext;
    @BindView(R.id.cl_add_education)
    ConstraintLayout clAddEducation;
    @BindView(R.id.cl_add_education_school_end_year)
    ConstraintLayout clAddEducationSchoolEndYear;
    @BindView(R.id.et_add_education_school_end_year)
    TextView etAddEducationSchoolEndYear;
    //最终选择的学校类型
    private int schoolType = 0;
    //入学年份
    private int graduationYear = 2012;
    //毕业状态;
    private int school_status = 1;

    /**
     * Each picker is created on first use and reused afterwards; mConditionPickerView3 is the only
     * one whose data is rebuilt every time it is shown.
     */
    private ConditionPickerView mConditionPickerView;// 学校类型
    private ConditionPickerView mConditionPickerView2;// 入学年
    private ConditionPickerView mConditionPickerView3;// 毕业年

    /**
     * Request code for SearchSchoolActivity; onActivityResult reads a result only when this code
     * and RESULT_OK both match.
     */
    private final int SEARCH_SCHOOL_CODE = 1001;
    //学校id
    private long schoolId;
    //学校名字
    private String schoolName;
    /**
     * Zero means no end year has been chosen; isEnableBottomButton blocks a graduated entry while
     * it is zero.
     */
    private int endYear; // 毕业年份
    //编辑教育经历ID,-1为创建，否则为更新
    private long id = -1;

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    protected AddEducationPresenter createPresenter() {
        return new AddEducationPresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        LoginActivityAnimUtil.startEnterAnim(clAddEducation,R.id.ic_add_education);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_add_education;
    }

    @OnClick({R.id.cl_add_education_school_type, R.id.cl_add_education_school_name, R.id.cl_add_education_school_end_year,
            R.id.cl_add_education_school_enrollment_year, R.id.tv_add_education_status_study,
            R.id.tv_add_education_status_graduated, R.id.bt_add_education_next, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cl_add_education_school_type:
                showCheckSchoolTypePicker();
                break;
            case R.id.cl_add_education_school_name:
                startSearchSchoolActivity();
                break;
            case R.id.cl_add_education_school_enrollment_year:
                showCheckSchoolEnrollmentYearPicker();
                break;
            case R.id.cl_add_education_school_end_year:
                showCheckSchoolEndYearPicker();
                break;
            case R.id.tv_add_education_status_study:
                // Studying needs no end year, so the row is hidden. endYear keeps its old value
                // and is still passed on submit, but isEnableBottomButton ignores it while status
                // is 1.
                clAddEducationSchoolEndYear.setVisibility(View.GONE);
                checkEducationStatus(tvAddEducationStatusStudy, 1);
                // checkEducationStatus only highlights the view it is given, so the other option
                // has to be unchecked here.
                tvAddEducationStatusGraduated.setBackgroundResource(R.drawable.bg_add_education_status_uncheck);
                isEnableBottomButton();
                break;
            case R.id.tv_add_education_status_graduated:
                // Graduated is status 2 and shows the end-year row; the button stays disabled
                // until an end year is picked.
                checkEducationStatus(tvAddEducationStatusGraduated, 2);
                clAddEducationSchoolEndYear.setVisibility(View.VISIBLE);
                tvAddEducationStatusStudy.setBackgroundResource(R.drawable.bg_add_education_status_uncheck);
                isEnableBottomButton();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.bt_add_education_next:
                // Passes the current selections in this order: name, school id, status, type,
                // enrollment year (held in graduationYear), end year and record id.
                getPresenter().addEducation(schoolName, schoolId, school_status, schoolType,
                        graduationYear, endYear, id);
                break;

        }

    }

    @Override
    public void showRootLayoutStatus(int status) {

    }

    @Override
    public void showCheckSchoolTypePicker() {
        // The type is fixed while editing an existing entry; initEducationData2View also removes
        // the type label's drawables in that case.
        if (id != -1) {
            return;
        }
        if (mConditionPickerView == null) {
            // The list order defines the type codes 0 to 4 that initEducationData2View maps back
            // to labels.
            ArrayList<String> list = new ArrayList<>();
            list.add("大学");
            list.add("高中");
            list.add("中专");
            list.add("初中");
            list.add("小学");
            mConditionPickerView = new ConditionPickerView(this, "学校类型");
            mConditionPickerView.setData(list);
            mConditionPickerView.setOnItemClickListener(position -> {
                // Picking the type that is already selected does nothing, so the form is not
                // wiped.
                if (schoolType == position) {
                    return;
                }
                String schoolTypeName = list.get(position);
                tvAddEducationSchoolType.setText(schoolTypeName);
                schoolType = position;
                isVisibleSchoolStatusButton();
                // Changing the type resets the whole form to id -1, no school, enrollment 0, end 0
                // and status 1. E.g. switching from 大学 (0) to 高中 (1) clears the school name, hides
                // the status options and disables the button because the enrollment year is 0.
                initEducationData2View(-1,0,"",0,0,1,schoolType);
            });
        }
        if (!mConditionPickerView.isShowing()) {
            // Reopening the picker highlights the stored type.
            mConditionPickerView.setDefaultCheck(schoolType);
            mConditionPickerView.showAtLocation(getContentLayout());
        }
    }

    private ArrayList<String> mEnrollmentYearList;
    // 毕业年份列表，从入学年份开始
    private ArrayList<String> mEndYearList;

    @Override
    public void showCheckSchoolEnrollmentYearPicker() {
        if (mConditionPickerView2 == null) {
            // The list is built once, from 1970 through DateUtils' current year, so position p is
            // year 1970 + p.
            if (ListUtils.isEmpty(mEnrollmentYearList)) {
                SPUtil.putlong("SYSTEM_TIME", System.currentTimeMillis());
                mEnrollmentYearList = new ArrayList<>();
                int year = DateUtils.instance().getNowYear();
                for (int index = 1970; index <= year; index++) {
                    mEnrollmentYearList.add(index + "");
                }
            }
            mConditionPickerView2 = new ConditionPickerView(this, "入学年份");
            mConditionPickerView2.setData(mEnrollmentYearList);
            mConditionPickerView2.setOnItemClickListener(position -> {
                String schoolEnrollmentYear = mEnrollmentYearList.get(position);
                // The picked enrollment year goes into graduationYear, which the end-year picker
                // also uses as its first year.
                graduationYear = Integer.parseInt(schoolEnrollmentYear);
                // An end year earlier than the new enrollment year is cleared. E.g. end 2014 with
                // enrollment changed to 2016 sets endYear back to 0 and blocks a graduated entry.
                if (endYear != 0 && endYear < graduationYear) {
                    endYear = 0;
                    etAddEducationSchoolEndYear.setText("");
                }
                etAddEducationSchoolEnrollmentYear.setText(schoolEnrollmentYear);
                isEnableBottomButton();
            });
        }
        if (!mConditionPickerView2.isShowing()) {
            // The default 2012 is found at index 42 (2012 - 1970). After a form reset
            // graduationYear is 0, indexOf returns -1 and no default is set.
            int checkIndex = mEnrollmentYearList.indexOf(graduationYear + "");
            if (checkIndex != -1) {
                mConditionPickerView2.setDefaultCheck(checkIndex);
            }
            mConditionPickerView2.showAtLocation(getContentLayout());
        }
    }

    @Override
    public void showCheckSchoolEndYearPicker() {
        // Created only once, but its data is refilled on every show because the first year depends
        // on the current enrollment year.
        if (mConditionPickerView3 == null) {
            mConditionPickerView3 = new ConditionPickerView(this, "毕业年份");
            mConditionPickerView3.setOnItemClickListener(position -> {
                // mEndYearList is read at click time, so the position maps into the list built
                // when this picker was last shown.
                String schoolEnrollmentYear = mEndYearList.get(position);
                endYear = Integer.parseInt(schoolEnrollmentYear);
                etAddEducationSchoolEndYear.setText(schoolEnrollmentYear);
                isEnableBottomButton();
            });
        }
        if (!mConditionPickerView3.isShowing()) {
            mEndYearList = new ArrayList<>();
            int year = DateUtils.instance().getNowYear();
            // Starts at the enrollment year, or at 1970 when that is 0. E.g. enrollment 2015 with
            // a current year of 2020 gives 2015..2020, six entries.
            for (int index = Math.max(graduationYear, 1970); index <= year; index++) {
                mEndYearList.add(index + "");
            }
            mConditionPickerView3.setData(mEndYearList);
            // A stored end year inside the range is preselected (2018 in that example is index 3);
            // otherwise the first year is selected.
            int checkIndex = mEndYearList.indexOf(endYear + "");
            if (checkIndex != -1) {
                mConditionPickerView3.setDefaultCheck(checkIndex);
            } else {
                mConditionPickerView3.setDefaultCheck(0);
            }
            mConditionPickerView3.showAtLocation(getContentLayout());
        }
    }

    @Override
    public void checkEducationStatus(TextView view, int status) {
        // Only records the status and highlights the given view; callers unhighlight the other
        // option and manage the end-year row.
        school_status = status;
        view.setBackgroundResource(R.drawable.bg_add_education_status_check);
    }

    @Override
    public void startSearchSchoolActivity() {
        Bundle bundle = new Bundle();
        // The current type is sent under the key "schoolType"; the chosen school comes back
        // through onActivityResult.
        bundle.putInt("schoolType", schoolType);
        intent2Activity(SearchSchoolActivity.class, bundle, SEARCH_SCHOOL_CODE);
    }

    @Override
    public void initEducationData2View(long id, long schoolId, String schoolName, int enroll_year, int endYear, int status, int type) {
        // Overwrites every form field, then redraws type, name, years and status and re-checks the
        // button. The id set here also decides whether the type stays editable.
        this.id = id;
        this.schoolType = type;
        this.schoolName = schoolName;
        this.schoolId = schoolId;
        this.graduationYear = enroll_year;
        this.endYear = endYear;
        this.school_status = status;
        // Runs before the status block, so for a non-university type school_status is already
        // forced to 1 and the options are hidden whatever status was passed in.
        isVisibleSchoolStatusButton();
        // Codes 0 to 4 follow the order of the type picker's list; any other value leaves the
        // label unchanged.
        if (this.schoolType == 0) {
            tvAddEducationSchoolType.setText("大学");
        } else if (this.schoolType == 1) {
            tvAddEducationSchoolType.setText("高中");
        } else if (this.schoolType == 2) {
            tvAddEducationSchoolType.setText("中专");
        } else if (this.schoolType == 3) {
            tvAddEducationSchoolType.setText("初中");
        } else if (this.schoolType == 4) {
            tvAddEducationSchoolType.setText("小学");
        }

        tvAddEducationSchoolName.setText(this.schoolName);
        // Zero means no year has been chosen, so the label is left as it is.
        if (this.graduationYear != 0){
            etAddEducationSchoolEnrollmentYear.setText(this.graduationYear+"");
        }

        if (this.school_status == 1) {
            // Status 1 keeps school_status at 1 and shows the graduated option unchecked.
            checkEducationStatus(tvAddEducationStatusGraduated, 1);
            tvAddEducationStatusGraduated.setBackgroundResource(R.drawable.bg_add_education_status_uncheck);
        } else if (this.school_status == 2) {
            checkEducationStatus(tvAddEducationStatusGraduated, 2);
            tvAddEducationStatusStudy.setBackgroundResource(R.drawable.bg_add_education_status_uncheck);

            clAddEducationSchoolEndYear.setVisibility(View.VISIBLE);
            if (endYear != 0){
                etAddEducationSchoolEndYear.setText(endYear+"");
            }
        }
        // Removing the label's drawables matches the edit-mode lock in showCheckSchoolTypePicker.
        if (id != -1) {
            tvAddEducationSchoolType.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        isEnableBottomButton();
    }

    @Override
    public void isVisibleSchoolStatusButton() {
        // Only 大学 (type 0) offers the choice between studying and graduated. Every other type is
        // forced to studying, with the end-year row and both options hidden.
        if (schoolType == 0) {
            tvAddEducationStatusStudy.setVisibility(View.VISIBLE);
            tvAddEducationStatusGraduated.setVisibility(View.VISIBLE);
        } else {
            checkEducationStatus(tvAddEducationStatusStudy, 1);
            tvAddEducationStatusGraduated.setBackgroundResource(R.drawable.bg_add_education_status_uncheck);
            clAddEducationSchoolEndYear.setVisibility(View.GONE);
            tvAddEducationStatusStudy.setVisibility(View.GONE);
            tvAddEducationStatusGraduated.setVisibility(View.GONE);
        }
    }

    @Override
    public void isEnableBottomButton() {
        // Enabled only when there is an enrollment year and a non-empty school name, plus an end
        // year when status is 2. E.g. enrollment 2012, a school name, status 2 and endYear 0
        // disable it; picking 2016 enables it.
        if (graduationYear != 0 && !TextUtils.isEmpty(schoolName)){
            if (school_status == 2){
                if (endYear == 0){
                  btAddEducationNext.setEnabled(false);
                }else {
                    btAddEducationNext.setEnabled(true);
                }
            }else {
                btAddEducationNext.setEnabled(true);
            }
        }else {
            btAddEducationNext.setEnabled(false);
        }
    }

    @Override
    public void updateSchoolInfoSuccess() {
        // No data is attached, so the caller only learns that the save succeeded.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == SEARCH_SCHOOL_CODE) {
            SchoolBean searchSchoolBean = data.getParcelableExtra("schoolBean");
            // The id arrives as a string in SchoolBean; a non-numeric value makes Long.parseLong
            // throw NumberFormatException.
            schoolId = Long.parseLong(searchSchoolBean.id);
            schoolName = searchSchoolBean.name;
            tvAddEducationSchoolName.setText(searchSchoolBean.name);
            isEnableBottomButton();
        }
    }
}
